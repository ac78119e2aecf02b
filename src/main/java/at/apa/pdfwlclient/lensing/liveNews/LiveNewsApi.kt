/*
 * Declares the Retrofit GET call that fetches the live news JSON feed.
 */
package at.apa.pdfwlclient.lensing.liveNews

import retrofit2.Response
import retrofit2.http.GET

interface LiveNewsApi {


@GET("examplemedia/examplepaper_wp.json")
suspend fun fetchLiveNews(): Response<LiveNewsResponse>



}

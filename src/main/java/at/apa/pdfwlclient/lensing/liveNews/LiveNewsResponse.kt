/*
 * Holds the list Moshi reads from the JSON key live_news.
 */
package at.apa.pdfwlclient.lensing.liveNews

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class LiveNewsResponse(
    @Json(name = "live_news") val results: List<LiveNews>
)

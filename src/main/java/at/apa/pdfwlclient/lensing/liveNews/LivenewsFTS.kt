/*
 * Holds one full-text search hit on live news. Moshi's @Json annotations map each field to the
 * JSON key of the same name. Of all the fields, only paidcontent can be reassigned.
 */
package at.apa.pdfwlclient.lensing.liveNews

import com.squareup.moshi.Json

data class LivenewsFTS(

    @Json(name = "caption") val caption: String,
    @Json(name = "category") val category: String,
    @Json(name = "paidcontent") var paidcontent: Int,
    @Json(name = "guid") val guid: String,
    @Json(name = "published") val published: String,
    @Json(name = "authors") val authors: String,
    @Json(name = "location") val location: String,
    @Json(name = "headline") val headline: String,
    @Json(name = "content") val content: String,
    @Json(name = "title") val title: String
) {

}

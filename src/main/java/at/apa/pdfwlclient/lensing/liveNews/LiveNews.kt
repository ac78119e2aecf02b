/*
 * Holds one live news item as parsed from JSON by a Moshi-generated adapter, using the names in
 * the @Json annotations. @Keep stops code shrinking from removing or renaming the class.
 * Parcelable is written by hand: writeToParcel and createFromParcel must handle the fields in the
 * same order, or values land in the wrong properties. userBookmarked takes no part in JSON, but it
 * is still written to and read back from a Parcel.
 */
package at.apa.pdfwlclient.lensing.liveNews

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LiveNews(
    @Json(name = "caption") val caption: String,
    @Json(name = "image") val image: String,
    @Json(name = "category") val category: String,
    @Json(name = "guid") val guid: String,
    @Json(name = "link") val link: String,
    @Json(name = "paidcontent") var paidcontent: Int,
    @Transient var userBookmarked: Int = 0,
    @Json(name = "published") val published: String,
    @Json(name = "source") val source: String,
    @Json(name = "authors") val authors: String,
    @Json(name = "location") val location: String,
    @Json(name = "sticky") val sticky: String,
    @Json(name = "breaking") val breaking: String,
    @Json(name = "headline") val headline: String,
    @Json(name = "webstoryId") val webstoryId: String,
    @Json(name = "readingTime") val readingTime: String,
    @Json(name = "content") val content: String,
    @Json(name = "title") val title: String,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the argument order in createFromParcel.
        dest.writeString(caption)
        dest.writeString(image)
        dest.writeString(category)
        dest.writeString(guid)
        dest.writeString(link)
        dest.writeInt(paidcontent)
        dest.writeInt(userBookmarked)
        dest.writeString(published)
        dest.writeString(source)
        dest.writeString(authors)
        dest.writeString(location)
        dest.writeString(sticky)
        dest.writeString(breaking)
        dest.writeString(headline)
        dest.writeString(webstoryId)
        dest.writeString(readingTime)
        dest.writeString(content)
        dest.writeString(title)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Parcelable
     * framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<LiveNews> {
        override fun createFromParcel(parcel: Parcel): LiveNews {
            // Arguments are positional and are read in write order; the sixth and seventh are
            // paidcontent and userBookmarked. Each !! throws if a string is null, which cannot
            // happen for data written by writeToParcel, since all properties are non-null.
            return LiveNews(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LiveNews?> {
            return arrayOfNulls(size)
        }
    }
}

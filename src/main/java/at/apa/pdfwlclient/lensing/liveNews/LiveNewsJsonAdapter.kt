/*
 * Converts LiveNews objects to and from JSON objects with Moshi. fromJson matches each key against
 * a fixed name table and reads values through one shared String adapter and one Int adapter. It
 * then builds the object through a constructor that is looked up by reflection on the first call
 * and cached for later calls. fromJson rejects a null or absent value for every key it reads.
 * toJson writes the same seventeen keys in table order.
 */
package at.apa.pdfwlclient.lensing.liveNews

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class LiveNewsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LiveNews>() {
  /**
   * The capacity 30 equals the length of the result, GeneratedJsonAdapter(LiveNews), so the
   * builder never has to grow.
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("LiveNews").append(')')
     }

  /**
   * selectName returns the position of a matched key in this list, so this order must match the
   * numbered branches in fromJson; for example title, the seventeenth name, is index 16.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("caption", "image", "category",
      "guid", "link", "paidcontent", "published", "source", "authors", "location", "sticky",
      "breaking", "headline", "webstoryId", "readingTime", "content", "title")

  /**
   * One adapter instance serves all sixteen string keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "caption")

  /**
   * Resolved from the primitive int class and used only for paidcontent.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "paidcontent")

  @Volatile
  private var constructorRef: Constructor<LiveNews>? = null

  /**
   * Each local stays null until its key is seen, and a repeated key overwrites the earlier value,
   * so the last occurrence wins.
   */
  public override fun fromJson(reader: JsonReader): LiveNews {
    var caption: String? = null
    var image: String? = null
    var category: String? = null
    var guid: String? = null
    var link: String? = null
    var paidcontent: Int? = null
    var published: String? = null
    var source: String? = null
    var authors: String? = null
    var location: String? = null
    var sticky: String? = null
    var breaking: String? = null
    var headline: String? = null
    var webstoryId: String? = null
    var readingTime: String? = null
    var content: String? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null on any known key throws at once through unexpectedNull, before the
      // rest of the object is read.
      when (reader.selectName(options)) {
        0 -> caption = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("caption",
            "caption", reader)
        1 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        2 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "category", reader)
        3 -> guid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("guid", "guid",
            reader)
        4 -> link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
            reader)
        5 -> paidcontent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paidcontent",
            "paidcontent", reader)
        6 -> published = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("published",
            "published", reader)
        7 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source",
            reader)
        8 -> authors = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authors",
            "authors", reader)
        9 -> location = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location",
            "location", reader)
        10 -> sticky = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sticky",
            "sticky", reader)
        11 -> breaking = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("breaking",
            "breaking", reader)
        12 -> headline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline",
            "headline", reader)
        13 -> webstoryId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("webstoryId",
            "webstoryId", reader)
        14 -> readingTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readingTime",
            "readingTime", reader)
        15 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        16 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Missing keys are only reported after the whole object has been consumed here.
    reader.endObject()
    // Every mask bit is set, so constructor parameters that have a default value take it.
    val mask0 = -1
    // The parameter list is the nineteen values plus the int mask and the marker, 21 in all, and
    // it must mirror the order of the arguments given to newInstance, or getDeclaredConstructor
    // throws NoSuchMethodException.
    val localConstructor: Constructor<LiveNews> = this.constructorRef
        ?: LiveNews::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Concurrent first calls may each do the lookup, and each stores an equivalent
          // constructor.
          this.constructorRef = it }
    // Keys absent from the JSON throw missingProperty here in argument order, so for input that
    // lacks both guid and title the error names guid.
    return localConstructor.newInstance(
        caption ?: throw Util.missingProperty("caption", "caption", reader),
        image ?: throw Util.missingProperty("image", "image", reader),
        category ?: throw Util.missingProperty("category", "category", reader),
        guid ?: throw Util.missingProperty("guid", "guid", reader),
        link ?: throw Util.missingProperty("link", "link", reader),
        paidcontent ?: throw Util.missingProperty("paidcontent", "paidcontent", reader),
        // Not read from JSON; replaced by the constructor's default value.
        0,
        published ?: throw Util.missingProperty("published", "published", reader),
        source ?: throw Util.missingProperty("source", "source", reader),
        authors ?: throw Util.missingProperty("authors", "authors", reader),
        location ?: throw Util.missingProperty("location", "location", reader),
        sticky ?: throw Util.missingProperty("sticky", "sticky", reader),
        breaking ?: throw Util.missingProperty("breaking", "breaking", reader),
        headline ?: throw Util.missingProperty("headline", "headline", reader),
        webstoryId ?: throw Util.missingProperty("webstoryId", "webstoryId", reader),
        readingTime ?: throw Util.missingProperty("readingTime", "readingTime", reader),
        content ?: throw Util.missingProperty("content", "content", reader),
        title ?: throw Util.missingProperty("title", "title", reader),
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Fields are written in the same order as the options table; the seventh constructor argument,
   * passed as 0 in fromJson, has no key here.
   */
  public override fun toJson(writer: JsonWriter, value: LiveNews?) {
    // Nullable values must go through nullSafe(), which writes a JSON null itself; this adapter
    // refuses them.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("caption")
    stringAdapter.toJson(writer, value.caption)
    writer.name("image")
    stringAdapter.toJson(writer, value.image)
    writer.name("category")
    stringAdapter.toJson(writer, value.category)
    writer.name("guid")
    stringAdapter.toJson(writer, value.guid)
    writer.name("link")
    stringAdapter.toJson(writer, value.link)
    writer.name("paidcontent")
    intAdapter.toJson(writer, value.paidcontent)
    writer.name("published")
    stringAdapter.toJson(writer, value.published)
    writer.name("source")
    stringAdapter.toJson(writer, value.source)
    writer.name("authors")
    stringAdapter.toJson(writer, value.authors)
    writer.name("location")
    stringAdapter.toJson(writer, value.location)
    writer.name("sticky")
    stringAdapter.toJson(writer, value.sticky)
    writer.name("breaking")
    stringAdapter.toJson(writer, value.breaking)
    writer.name("headline")
    stringAdapter.toJson(writer, value.headline)
    writer.name("webstoryId")
    stringAdapter.toJson(writer, value.webstoryId)
    writer.name("readingTime")
    stringAdapter.toJson(writer, value.readingTime)
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.endObject()
  }
}

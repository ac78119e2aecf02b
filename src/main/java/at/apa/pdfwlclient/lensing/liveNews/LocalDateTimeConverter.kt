package at.apa.pdfwlclient.lensing.liveNews

import androidx.room.TypeConverter
import org.threeten.bp.LocalDateTime

/**
 * Room type converters of LiveNewsRoomDatabase: a LocalDateTime is stored as its ISO text.
 */
class LocalDateTimeConverter {
    @TypeConverter
    fun fromText(value: String?): LocalDateTime? = value?.let { LocalDateTime.parse(it) }

    @TypeConverter
    fun toText(date: LocalDateTime?): String? = date?.toString()
}

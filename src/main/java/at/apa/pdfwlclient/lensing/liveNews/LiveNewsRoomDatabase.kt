package at.apa.pdfwlclient.lensing.liveNews

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.FavouriteCategoryRepository
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.UserFavouriteCategories

/**
 * Bumping version needs a matching migration (LensingModule adds 4 to 5, 5 to 6 and 6 to 7), and
 * exportSchema keeps the schema files that AutoMigration compares.
 */
@Database(version = 7, autoMigrations = [AutoMigration(from = 5, to = 6)], entities = [LiveNews::class, UserFavouriteCategories::class], exportSchema = true)
@TypeConverters(LocalDateTimeConverter::class)
abstract class LiveNewsRoomDatabase : RoomDatabase() {
    abstract fun newsDao(): LiveNewsDao
    /**
     * Access to UserFavouriteCategories rows, which live in the same database file as LiveNews.
     */
    abstract fun categoryDao(): FavouriteCategoryRepository

    companion object
}

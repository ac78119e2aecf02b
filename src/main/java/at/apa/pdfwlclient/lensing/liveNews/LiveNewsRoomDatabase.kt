package at.apa.pdfwlclient.lensing.liveNews

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.FavouriteCategory
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.FavouriteCategoryRepository

/**
 * Bumping version needs a matching migration; only the step from 5 to 6 is declared, and
 * exportSchema keeps the schema files that AutoMigration compares.
 */
@Database(version = 6, autoMigrations = [AutoMigration(from = 5, to = 6)], entities = [LiveNews::class, FavouriteCategory::class], exportSchema = true)
@TypeConverters(LocalDateTimeConverter::class)
abstract class LiveNewsRoomDatabase : RoomDatabase() {
    abstract fun newsDao(): LiveNewsDao
    /**
     * Access to FavouriteCategory rows, which live in the same database file as LiveNews.
     */
    abstract fun categoryDao(): FavouriteCategoryRepository

    companion object
}

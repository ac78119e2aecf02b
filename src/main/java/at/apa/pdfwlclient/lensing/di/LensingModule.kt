/*
 * Builds the live-news Retrofit API and the Room database for the lensing feature.
 * provideLiveNewsApi points a supplied Retrofit builder at a base URL read from reader
 * preferences. provideRoomDatabase opens the livenews_database file with a chain of schema
 * migrations from version four to seven, each a small Migration subclass that runs fixed SQL.
 */
package at.apa.pdfwlclient.lensing.di

import android.app.Application

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsApi
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRoomDatabase

import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.L

import retrofit2.Retrofit

class LensingModule {

    fun provideLiveNewsApi(retrofitBuilder: Retrofit.Builder): LiveNewsApi {
        // Sets the base URL on the passed builder itself, and a stored preference value overrides
        // the built-in default. Retrofit rejects a base URL whose path lacks a trailing slash, so
        // a stored value needs one.
        retrofitBuilder.baseUrl(ReaderPreferenceUtilities.getString("live_news_base_url", "http://device.feeds.example/cache/feed/"))
        return retrofitBuilder
            .build()
            .create(
                LiveNewsApi::class.java
            )
    }


    class Migration4To5 constructor(startVersion: Int, endVersion: Int) :
        Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            L.log("Migration", "LensingModule Migrate from version 4 to version 5")
            // Keeps only the lowest-rowid row for each category. This must run before the unique
            // index below, which cannot be created while duplicate categories remain.
            database.execSQL("DELETE FROM user_favourite_table WHERE rowid NOT IN (SELECT min(rowid) FROM user_favourite_table GROUP BY category)");
            database.execSQL("ALTER TABLE user_favourite_table ADD guid TEXT")
            // SQLite adds a NOT NULL column only when it has a non-null default, and that default
            // also fills the existing rows with 0.
            database.execSQL(
                "ALTER TABLE user_favourite_table ADD startpage_checked INTEGER NOT NULL  DEFAULT 0 "
            )
            database.execSQL(
                "ALTER TABLE user_favourite_table ADD sorting_priority INTEGER NOT NULL DEFAULT 0 "
            )
            database.execSQL(
                "CREATE UNIQUE INDEX index_user_favourite_table_category   ON user_favourite_table (category)"
            )
            // Order matters: the old checked value is copied into startpage_checked before checked
            // is set to 1 on every row.
            database.execSQL("UPDATE user_favourite_table  SET startpage_checked = checked")
            database.execSQL("UPDATE user_favourite_table  SET checked = 1")

        }
    }

    class Migration5To6 constructor(startVersion: Int, endVersion: Int) :
        Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "ALTER TABLE livenews_table ADD COLUMN userbookmarked INTEGER NOT NULL DEFAULT 0 "
            )
        }
    }

    class Migration6To7 constructor(startVersion: Int, endVersion: Int) :
        Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing rows get the text 'False', not a number.
            database.execSQL(
                "ALTER TABLE livenews_table ADD COLUMN breaking TEXT NOT NULL DEFAULT 'False' "
            )
        }
    }

    fun provideRoomDatabase(app: Application): LiveNewsRoomDatabase {

        L.log("Migration", "LensingModule provideRoomDb")

        // The numbers passed must match each class's intended from and to versions, because Room
        // picks migrations by these values, not by class.
        val MIGRATION_4_5 = Migration4To5(4, 5)
        val MIGRATION_5_6 = Migration5To6(5, 6)
        val MIGRATION_6_7 = Migration6To7(6, 7)

        val builder = Room.databaseBuilder(
            app,
            LiveNewsRoomDatabase::class.java,
            "livenews_database"
        )

        // Room chains these steps, so a version 4 database runs 4→5, 5→6 and 6→7 in that order; a
        // version 5 database runs only the last two. An older one has no path and is recreated empty.
        builder.addMigrations(MIGRATION_4_5).addMigrations(MIGRATION_5_6).addMigrations(MIGRATION_6_7).fallbackToDestructiveMigration()

        return builder.build()
    }
}

/*
 * Writes a version-4 live news database by hand with the plain SQLite API and then lets the
 * repository open it. The hand-written database has an article table, an external-content FTS4
 * table, and a category table with a duplicated row. The assertions cover the new article columns
 * with their defaults and the merged categories with the old checked value moved to the start page
 * flag. They also check that the file reports version 7 afterwards.
 */
package at.apa.pdfwlclient.lensing.liveNews

import android.database.sqlite.SQLiteDatabase
import at.apa.pdfwlclient.lensing.current
import at.apa.pdfwlclient.lensing.StubFeed
import org.junit.Rule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    @get:Rule
    val feed = StubFeed()

    @Test
    fun version4DatabaseOpensAtVersion7Migrated() = runBlocking {
        val file = RuntimeEnvironment.getApplication().getDatabasePath("livenews_database")
        // A fresh Robolectric app may have no databases directory, and openOrCreateDatabase needs
        // the parent to exist.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE livenews_table (caption TEXT NOT NULL, image TEXT NOT NULL, category TEXT NOT NULL, guid TEXT NOT NULL, link TEXT NOT NULL, paidcontent INTEGER NOT NULL, published TEXT NOT NULL, source TEXT NOT NULL, authors TEXT NOT NULL, location TEXT NOT NULL, sticky TEXT NOT NULL, headline TEXT NOT NULL, webstoryId TEXT NOT NULL, readingTime TEXT NOT NULL, content TEXT NOT NULL, title TEXT NOT NULL, PRIMARY KEY(guid))")
            // The FTS4 table takes its text from livenews_table through content=, as an
            // external-content index.
            execSQL("CREATE VIRTUAL TABLE livenews_fts USING FTS4(caption TEXT NOT NULL, category TEXT NOT NULL, paidcontent INTEGER NOT NULL, guid TEXT NOT NULL, published TEXT NOT NULL, authors TEXT NOT NULL, location TEXT NOT NULL, headline TEXT NOT NULL, content TEXT NOT NULL, title TEXT NOT NULL, content=`livenews_table`)")
            execSQL("CREATE TABLE user_favourite_table (id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, checked INTEGER NOT NULL)")
            // The values are positional and follow the column order of the CREATE TABLE above.
            execSQL("INSERT INTO livenews_table VALUES ('c','','Sport','s1','l',0,'2026-12-01 10:00','s','a','o','0','h','1234567890','2','x','Titel')")
            // Sport appears twice, first checked and then unchecked, to test how duplicates are
            // merged.
            execSQL("INSERT INTO user_favourite_table (category, checked) VALUES ('Sport', 1), ('Politik', 0), ('Sport', 0)")
            // Setting version writes the database's user_version. The opening code compares this
            // with its own version to choose the migrations to run.
            version = 4
            // The file must be closed before the repository opens it.
            close()
        }
        val repository = feed.repository()

        val news = repository.getLiveNewsByGuid("s1")!!
        // The article row gains userBookmarked 0 and breaking "False".
        assertEquals(listOf(0, "False"), listOf(news.userBookmarked, news.breaking))
        val categories = repository.userCategoriesLiveData.current()
        // The two Sport rows collapse into one, and the first row's checked value 1 becomes the
        // start page flag. Politik's 0 becomes false.
        assertEquals(listOf("Sport" to true, "Politik" to false), categories.map { it.category to it.isStartPageChecked })
        // After migration, every category is checked as a tab, whatever its old value was.
        assertEquals(listOf(true, true), categories.map { it.isChecked })
        // A separate read-only open confirms the stored version, and use closes it.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { assertEquals(7, it.version) }
    }
}

/*
 * Drives the live news repository against the feed served by the StubFeed rule. setUp stores a
 * push topic list in the push library's preferences before the repository is created. This lets
 * the derived Sport category carry that topic's id. The tests load the feed and then read it back
 * by category, by full-text search, by guid and through the category live data. They also check
 * that bookmarks and category choices survive a reload and a failed load.
 */
package at.apa.pdfwlclient.lensing.liveNews

import android.content.Context
import at.apa.pdfwlclient.lensing.current
import at.apa.pdfwlclient.lensing.StubFeed
import org.junit.Rule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LiveNewsFeedTest {
    @get:Rule
    val feed = StubFeed()
    private lateinit var repository: LiveNewsRepository

    @Before
    fun setUp() {
        // commit() writes synchronously, so the topic list is in place before the repository below
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("cleverpush", Context.MODE_PRIVATE).edit()
            .putString("channel_topics", """[{"id":"topic-sport","name":"Sport"}]""").commit()
        repository = feed.repository()
    }

    @Test
    fun feedIsStoredIndexedAndItsCategoriesDerived() = runBlocking {
        repository.getLiveNewsFeed()
        assertEquals(5, repository.getLiveNewsByCategory("Lokales").size)
        // "Landtag*" is an FTS prefix query, and it matches only politik-1.
        assertEquals(listOf("politik-1"), repository.searchLiveNewsFts("Landtag*").map { it.guid })
        val categories = repository.userCategoriesLiveData.current()
        assertEquals(listOf("Lokales", "Politik", "Sport", "Wirtschaft"), categories.map { it.category!! }.sorted())
        assertTrue(categories.all { it.isChecked })
        assertEquals("topic-sport", categories.first { it.category == "Sport" }.guid)
    }

    @Test
    fun laterLoadsKeepBookmarkAndCategoryChoiceAndAFailedOneKeepsWhatIsStored() = runBlocking {
        repository.getLiveNewsFeed()
        repository.bookmarkLiveNews("sport-1")
        // Only Sport is unchecked. categoryId is assigned onto the copy so that it keeps the id of
        // the stored entry.
        repository.insertUserCategories(repository.userCategoriesLiveData.current().map {
            if (it.category == "Sport") it.copy(isChecked = false).also { c -> c.categoryId = it.categoryId } else it
        })
        // The second load must keep the bookmark on sport-1 and the unchecked Sport choice, not
        // reset them from the feed.
        repository.getLiveNewsFeed()
        assertEquals(1, repository.getLiveNewsByGuid("sport-1")!!.userBookmarked)
        assertEquals(0, repository.getLiveNewsByGuid("sport-2")!!.userBookmarked)
        val stored = repository.userCategoriesLiveData.current { categories -> categories.any { it.category == "Sport" && !it.isChecked } }
        assertEquals(false, stored.first { it.category == "Sport" }.isChecked)
        // With the server stopped, the next load throws, and the rows stored earlier must stay
        // readable.
        feed.server.stop()
        assertTrue(runCatching { repository.getLiveNewsFeed() }.isFailure)
        assertEquals(5, repository.getLiveNewsByCategory("Lokales").size)
        assertEquals(1, repository.getLiveNewsByGuid("sport-1")!!.userBookmarked)
    }
}

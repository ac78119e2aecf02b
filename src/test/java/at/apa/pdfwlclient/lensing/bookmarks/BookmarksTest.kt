/*
 * Tests the bookmarks list, LiveNewsBookmarksActivity, and its article pager,
 * LiveNewsBookmarksArticlesActivity, against the repository the feed is loaded into before each
 * test. Bookmarks are set directly through the repository, and the open list and pager must follow
 * those changes. Each check therefore waits with idleMainUntil. The shown page is the resumed
 * LiveNewsBookmarkedArticleWebView fragment.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository
import at.apa.pdfwlclient.lensing.rows
import at.apa.pdfwlclient.lensing.StubFeed
import org.junit.Rule
import de.herternerallgemeine.areader.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {
    @get:Rule
    val feed = StubFeed()
    private lateinit var repository: LiveNewsRepository

    @Before
    fun setUp() {
        repository = feed.load()
    }

    @Test
    fun listShowsBookmarksAfterAFeedReloadOpensThemAndFollowsUnbookmarkingInThePager() {
        // No bookmarks exist yet, so the list has to show its empty prompt.
        val list = Robolectric.buildActivity(LiveNewsBookmarksActivity::class.java).setup().get()
        val empty = list.findViewById<View>(R.id.tv_empty_bookmarks_list)
        idleMainUntil { empty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, empty.visibility)

        // Bookmarks are set and the feed is fetched again. Both must still be listed after this
        // reload.
        runBlocking {
            repository.bookmarkLiveNews("lokales-1")
            repository.bookmarkLiveNews("sport-1")
            repository.getLiveNewsFeed()
        }
        val rv = list.findViewById<RecyclerView>(R.id.rv_bookmarks)
        idleMainUntil { rv.adapter!!.itemCount == 2 }
        val rows = rows(rv)
        assertEquals(listOf("Stadt baut drei Kilometer Radweg", "2:2 im Lokalderby"),
            rows.map { it.findViewById<TextView>(R.id.tv_live_news_title).text.toString() })
        assertEquals(View.GONE, empty.visibility)

        // Tapping the second row starts the pager at position 1 on sport-1, built from the intent
        // the list started.
        rows[1].performClick()
        val pagerController = Robolectric.buildActivity(LiveNewsBookmarksArticlesActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val pager = pagerController.get().findViewById<ViewPager>(R.id.vp_articles_bookmarks)
        idleMainUntil { pager.adapter?.count == 2 && pager.currentItem == 1 }
        assertEquals(1, pager.currentItem)
        fun page() = pagerController.get().supportFragmentManager.fragments
            .filterIsInstance<LiveNewsBookmarkedArticleWebView>().first { it.isResumed }
        assertEquals("sport-1", page().liveNews.guid)

        // Unbookmarking in the pager removes the article from both the list and the pager, which
        // then shows lokales-1. Unbookmarking the last one finishes the pager, stores 0 and brings
        // back the list's empty prompt.
        page().requireView().findViewById<View>(R.id.ib_user_bookmark_article).performClick()
        idleMainUntil { rv.adapter!!.itemCount == 1 }
        assertEquals(1, rows(rv).size)
        idleMainUntil { pager.adapter!!.count == 1 }
        assertEquals("lokales-1", page().liveNews.guid)
        page().requireView().findViewById<View>(R.id.ib_user_bookmark_article).performClick()
        idleMainUntil { pagerController.get().isFinishing }
        assertTrue(pagerController.get().isFinishing)
        assertEquals(0, runBlocking { repository.getLiveNewsByGuid("lokales-1")!!.userBookmarked })
        assertEquals(View.VISIBLE, empty.visibility)
    }

    @Test
    fun withTheServerGoneThePagerLoadsKeepsTheSwipedToArticleReadsNothingAloudAndReleasesSpeech() {
        runBlocking { repository.bookmarkLiveNews("lokales-1"); repository.bookmarkLiveNews("sport-1") }
        feed.server.stop()
        // The intent is built by hand with the guid and position extras the pager reads.
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveNewsBookmarksArticlesActivity::class.java)
            .putExtra("guid", "sport-1").putExtra("position", 1)
        val controller = Robolectric.buildActivity(LiveNewsBookmarksArticlesActivity::class.java, intent).setup()
        val pager = controller.get().findViewById<ViewPager>(R.id.vp_articles_bookmarks)
        fun page() = controller.get().supportFragmentManager.fragments
            .filterIsInstance<LiveNewsBookmarkedArticleWebView>().first { it.isResumed }
        // Offline, the page falls back to loading liveNews.source.
        idleMainUntil { pager.currentItem == 1 && shadowOf(page().webView).lastLoadedUrl != null }
        assertEquals(page().liveNews.source, shadowOf(page().webView).lastLoadedUrl)

        // A third bookmark arrives while the pager is on index 0. The adapter grows to 3, and the
        // shown page stays lokales-1.
        pager.currentItem = 0 // a swipe to lokales-1; one more bookmark then changes the list
        runBlocking { repository.bookmarkLiveNews("politik-1") }
        idleMainUntil { pager.adapter!!.count == 3 }
        val page = page()
        assertEquals("lokales-1", page.liveNews.guid)
        // Without the server, reading aloud returns to the play icon and speaks nothing. destroy
        // then shuts the engine down.
        page.textToSpeechButton.performClick()
        idleMainUntil { shadowOf(page.textToSpeechButton.drawable).createdFromResId == R.drawable.ic_volume_up_black_24dp }
        assertNull(shadowOf(page.textToSpeech).lastSpokenText)
        controller.pause().stop().destroy()
        assertTrue(shadowOf(page.textToSpeech).isShutdown)
    }
}

/*
 * Tests ArticlesLiveNewsActivity, the pager over Lokales articles, against a feed served by
 * StubFeed. It covers the opening page, loaded URLs and tracking, the zoom, share, bookmark and
 * read-aloud buttons, offline behaviour, and the paid-check filter. setUp loads the feed into a
 * LiveNewsRepository before each test. openReader builds the activity with a category row's extras
 * and waits for the pager adapter. Speech runs on the SpeakingTextToSpeech shadow registered
 * through @Config, and tracking is read back from ShadowLog under the Tracking tag.
 */
package at.apa.pdfwlclient.lensing.articleFeature

import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository
import at.apa.pdfwlclient.lensing.StubFeed
import org.junit.Rule
import de.herternerallgemeine.areader.R
import java.util.Locale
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ArticleReaderTest.SpeakingTextToSpeech::class])
class ArticleReaderTest {
    /** Robolectric's engine never reports speaking; this one speaks from speak() until stop(). */
    @Implements(TextToSpeech::class)
    class SpeakingTextToSpeech : ShadowTextToSpeech() {
        /**
         * Replaces TextToSpeech.isSpeaking: it is true once any text was spoken and stop has not
         * been called. The read-aloud button can therefore tell playing from stopped.
         */
        @Implementation
        protected fun isSpeaking() = lastSpokenText != null && !isStopped
    }

    @get:Rule
    val feed = StubFeed()
    private lateinit var repository: LiveNewsRepository

    @Before
    fun setUp() {
        // The same repository is used to read bookmark state straight from storage.
        repository = feed.load()
    }

    /** The reader as a Lokales row opens it; lastCheck and minutes are the row's paid-check extras (0: never checked). */
    private fun openReader(guid: String, lastCheck: Int = 0, minutes: Int = 0): ActivityController<ArticlesLiveNewsActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), ArticlesLiveNewsActivity::class.java)
            .putExtra("category", "Lokales").putExtra("guid", guid).putExtra("accessMethod", "category view")
            .putExtra("last_successful_plus_check", lastCheck).putExtra("minutes", minutes)
        // The pager's pages arrive asynchronously. Until the adapter is set, pager() has nothing
        // to show.
        return Robolectric.buildActivity(ArticlesLiveNewsActivity::class.java, intent).setup()
            .also { idleMainUntil { it.get().pager().adapter != null } }
    }

    private fun ArticlesLiveNewsActivity.pager() = findViewById<ViewPager>(R.id.vp_articles)
    /**
     * Without a guid, this takes the resumed fragment, which is the page on screen. With a guid,
     * it takes the first retained fragment for that article, even if it is off-screen.
     */
    private fun ArticlesLiveNewsActivity.page(guid: String? = null) = supportFragmentManager.fragments
        .filterIsInstance<ArticleWebView>().first { if (guid == null) it.isResumed else it.liveNews.guid == guid }
    private fun ArticleWebView.click(id: Int) = requireView().findViewById<View>(id).performClick()
    private fun ArticleWebView.loadedUrl() = shadowOf(webView).lastLoadedUrl

    @Test
    fun opensOnTheTappedArticleLoadsEachPageTracksHowItWasReachedAndGoesBack() {
        val controller = openReader("lokales-2")
        val reader = controller.get()
        // lokales-2 opens at index 1. The paid lokales-3 is not in the list, so index 2 below is
        // lokales-4.
        assertEquals(1, reader.pager().currentItem)
        idleMainUntil { reader.page().loadedUrl() != null }
        assertEquals("lokales-2", reader.page().liveNews.guid)
        // Online, each page loads the server's articles path for its guid.
        assertEquals("${feed.server.baseUrl()}articles/lokales-2.html", reader.page().loadedUrl())

        reader.pager().currentItem = 2 // a swipe; the paid lokales-3 is left out
        idleMainUntil { reader.page().loadedUrl() != null }
        assertEquals("${feed.server.baseUrl()}articles/lokales-4.html", reader.page().loadedUrl())
        controller.pause()
        // Each tracking message holds guid= and, later, access= followed by scrolled; the regex
        // pulls out both. The opened page reports the intent's accessMethod, and the swiped-to
        // page reports article view.
        val tracked = ShadowLog.getLogsForTag("Tracking").map { it.msg }.filter { it.startsWith("article ") }
        assertEquals(listOf("lokales-2 category view", "lokales-4 article view"),
            tracked.map { Regex("guid=(\\S+) .*access=(.+) scrolled").find(it)!!.destructured.let { (g, a) -> "$g $a" } })

        // The back button on a page finishes the whole activity.
        reader.page("lokales-4").click(R.id.ib_back_button)
        assertTrue(reader.isFinishing)
    }

    @Test
    fun buttonsZoomShareBookmarkAndReadAloud() {
        val reader = openReader("lokales-1").get()
        val page = reader.page()
        // Two zoom-ins and one zoom-out net one step up to 185. The next page must open at that
        // same zoom.
        page.click(R.id.ib_zoom_plus_article)
        page.click(R.id.ib_zoom_plus_article)
        page.click(R.id.ib_zoom_minus_article)
        assertEquals(185, page.webView.settings.textZoom)
        reader.pager().currentItem = 1 // the next article keeps the zoom
        idleMainUntil { reader.page().liveNews.guid == "lokales-2" }
        assertEquals(185, reader.page().webView.settings.textZoom)

        page.click(R.id.ib_share_article_web_view)
        val shared = shadowOf(reader).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        // The share text is the caption, a newline, then the article's URL on the server.
        assertEquals("${page.liveNews.caption}\n${feed.server.baseUrl()}articles/lokales-1.html", shared.getStringExtra(Intent.EXTRA_TEXT))

        val star = page.requireView().findViewById<ImageView>(R.id.ib_user_bookmark)
        val stored = { runBlocking { repository.getLiveNewsByGuid("lokales-1")!!.userBookmarked } }
        // Each click flips the stored flag, first to 1 and then back to 0. Both the write and the
        // star icon update asynchronously, so each is waited for.
        for (bookmarked in listOf(1, 0)) {
            page.click(R.id.ib_user_bookmark)
            idleMainUntil { stored() == bookmarked }
            assertEquals(bookmarked, stored())
            val icon = if (bookmarked == 1) R.drawable.ic_baseline_star else R.drawable.ic_baseline_star_outline
            idleMainUntil { shadowOf(star.drawable).createdFromResId == icon }
            assertEquals(icon, shadowOf(star.drawable).createdFromResId)
        }

        val tts = shadowOf(page.textToSpeech)
        // German is made available and the init listener is called by hand with SUCCESS. The page
        // then selects Locale.GERMAN before the button is used.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY)
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(Locale.GERMAN, tts.currentLanguage)
        page.click(R.id.ib_text_to_speach_article)
        idleMainUntil { tts.lastSpokenText != null }
        assertTrue(tts.lastSpokenText.contains("Die Stadt beginnt im Frühjahr"))
        // The shadow now reports speaking, so this second click stops the engine.
        page.click(R.id.ib_text_to_speach_article)
        assertTrue(tts.isStopped)
    }

    @Test
    fun withTheServerGoneThePageStillLoadsReadsNothingAloudIsTrackedOnLeavingAndReleasesSpeech() {
        // The server is stopped before opening. The page then loads liveNews.source, and reading
        // aloud returns to the play icon without speaking. Leaving is still tracked, and destroy
        // shuts the engine down.
        feed.server.stop()
        val controller = openReader("lokales-1")
        val page = controller.get().page()
        idleMainUntil { page.loadedUrl() != null }
        assertEquals(page.liveNews.source, page.loadedUrl())
        page.click(R.id.ib_text_to_speach_article)
        idleMainUntil { shadowOf(page.textToSpeechButton.drawable).createdFromResId == R.drawable.ic_volume_up_black_24dp }
        assertNull(shadowOf(page.textToSpeech).lastSpokenText)
        controller.pause()
        assertTrue(ShadowLog.getLogsForTag("Tracking").any { it.msg.startsWith("article guid=lokales-1 ") })
        controller.stop().destroy()
        assertTrue(shadowOf(page.textToSpeech).isShutdown)
    }

    @Test
    fun paidArticlesAreLeftOutUnlessThePaidCheckIsFresh() {
        // Whole minutes since the epoch, the unit of the last_successful_plus_check extra.
        val now = (System.currentTimeMillis() / 60000).toInt()
        // A check 20 minutes old with minutes 20 still leaves the paid article out (4 pages). A
        // check stamped now with minutes 0 lets it in (5 pages, with lokales-3 at index 2).
        assertEquals(4, openReader("lokales-2", lastCheck = now - 20, minutes = 20).get().pager().adapter!!.count)
        val fresh = openReader("lokales-3", lastCheck = now, minutes = 0).get()
        assertEquals(5, fresh.pager().adapter!!.count)
        assertEquals(2, fresh.pager().currentItem)
    }
}

/*
 * Tests ArticleLiveNewsPushActivity, which opens one article named by a push URL. It covers lookup
 * in the loaded feed, display through ArticleWebViewPush with its buttons, offline use, refused
 * and unknown articles, id extraction from URLs, and notifications opened while away. open()
 * passes the URL under article_url, and most tests load the feed first so the number in the URL
 * matches a stored article. Results are read from the fragment in fl_article_push, from
 * Robolectric shadows of WebView, TextToSpeech and dialogs, and from the Tracking log.
 */
package at.apa.pdfwlclient.lensing.articlePushNotification

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import at.apa.pdfwlclient.lensing.archive.receivePushes
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewPush
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import at.apa.pdfwlclient.lensing.StubFeed
import org.junit.Rule
import com.cleverpush.CleverPush
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.AppConfig
import de.herternerallgemeine.areader.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushedArticleTest {
    @get:Rule
    val feed = StubFeed()


    /**
     * setup() runs the lifecycle to resumed. article_url is the same key the push archive uses
     * when it opens this screen.
     */
    private fun open(url: String) = Robolectric.buildActivity(ArticleLiveNewsPushActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ArticleLiveNewsPushActivity::class.java).putExtra("article_url", url)).setup()

    @Test
    fun showsTheArticleNamedByThePushUrlWithZoomShareBookmarkAndReadAloud() {
        val repository = feed.load()
        // The number after -p- picks lokales-1, as the data and tracking asserts show.
        val url = feed.server.baseUrl() + "lokales/stadt-baut-radweg-p-2612100001.html"
        val controller = open(url)
        val activity = controller.get()
        idleMainUntil { activity.supportFragmentManager.findFragmentById(R.id.fl_article_push) != null }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fl_article_push) as ArticleWebViewPush
        // The pushed page is loaded as data with a base URL, not by URL. The data holds the
        // article text, and the base URL is the article's address on the server.
        idleMainUntil { shadowOf(fragment.webView).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(fragment.webView).lastLoadDataWithBaseURL.data.contains("Stadt baut drei Kilometer Radweg"))
        assertEquals(feed.server.baseUrl() + "articles/lokales-1.html", shadowOf(fragment.webView).lastLoadDataWithBaseURL.baseUrl)
        val view = fragment.requireView()

        view.findViewById<View>(R.id.ib_zoom_plus_article).performClick()
        // A single zoom-in gives 185 and stores it under userArticleTextZoom, the preference other
        // article pages read.
        assertEquals(185, fragment.webView.settings.textZoom)
        assertEquals(185, ReaderPreferenceUtilities.getInt("userArticleTextZoom", 0))
        view.findViewById<View>(R.id.ib_share_article_web_view).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text ends with the line separator and the push URL itself, not the articles
        // address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(System.lineSeparator() + url))
        view.findViewById<View>(R.id.ib_user_bookmark).performClick()
        idleMainUntil { runBlocking { repository.getLiveNewsByGuid("lokales-1")!!.userBookmarked } == 1 }
        assertEquals(1, runBlocking { repository.getLiveNewsByGuid("lokales-1")!!.userBookmarked })
        view.findViewById<View>(R.id.ib_text_to_speach_article).performClick()
        idleMainUntil { shadowOf(fragment.textToSpeech).lastSpokenText != null }
        assertTrue(shadowOf(fragment.textToSpeech).lastSpokenText.contains("Radwege rund um das Rathaus"))

        controller.pause()
        assertTrue(ShadowLog.getLogsForTag("Tracking").any { it.msg.contains("guid=lokales-1") && it.msg.contains("access=Push message") })
    }

    @Test
    fun withTheServerGoneReadingAloudSaysNothingLeavingIsTrackedAndSpeechIsReleased() {
        feed.load()
        val url = feed.server.baseUrl() + "lokales/stadt-baut-radweg-p-2612100001.html"
        // The server is stopped after loading, so the article is known locally but nothing more
        // can be fetched.
        feed.server.stop()
        val controller = open(url)
        // The fragment is looked up afresh each time because it is added asynchronously, and it is
        // null until then.
        val fragment = { controller.get().supportFragmentManager.findFragmentById(R.id.fl_article_push) as ArticleWebViewPush? }
        idleMainUntil { fragment()?.view != null }
        val speak = fragment()!!.textToSpeechButton
        speak.performClick()
        idleMainUntil { shadowOf(speak.drawable).createdFromResId == R.drawable.ic_volume_up_black_24dp }
        assertNull(shadowOf(fragment()!!.textToSpeech).lastSpokenText)
        controller.pause()
        assertTrue(ShadowLog.getLogsForTag("Tracking").any { it.msg.contains("guid=lokales-1") })
        // The shadow is taken before destroy, so the same engine is checked after the fragment is
        // gone.
        val tts = shadowOf(fragment()!!.textToSpeech)
        controller.stop().destroy()
        assertTrue(tts.isShutdown)
    }

    @Test
    fun aPaidArticleIsRefusedByTheStandInAndAnUnknownIdIsNotFound() {
        feed.load()
        // For the paid article, the progress dialog ends up closed, the single log under
        // somethinggg names AuthenticationException, and no fragment is added.
        val paid = open(feed.server.baseUrl() + "lokales/hallenbad-p-2612100003.html").get()
        idleMainUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        // Idles any remaining queued main-looper work before checking the dialog again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ShadowLog.getLogsForTag("somethinggg").single().msg.contains("AuthenticationException"))
        assertNull(paid.supportFragmentManager.findFragmentById(R.id.fl_article_push))

        // An id missing from the feed shows an AlertDialog with Kein Artikel gefunden. Its
        // negative button finishes the activity.
        val unknown = open(feed.server.baseUrl() + "lokales/anderes-p-2612109999.html").get()
        idleMainUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Kein Artikel gefunden", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleMainUntil { unknown.isFinishing }
        assertTrue(unknown.isFinishing)
    }

    @Test
    fun articleIdIsTakenAfterTheWidthMarkOfAPushUrl() {
        // The activity is only created, not set up, so getArticleId is called without running the
        // lifecycle. It returns the digits after the dash that follows the -w width mark.
        val activity = Robolectric.buildActivity(ArticleLiveNewsPushActivity::class.java).get()
        assertEquals("2612100006", activity.getArticleId("https://www.example.de/politik/landtag-w1200000-2612100006/"))
        // "-wochenende" is a first "-w" without digits after it, passed over for the next one.
        assertEquals("2612100009", activity.getArticleId("https://www.example.de/sport-wochenende/derby-w1200000-2612100009/"))
    }

    @Test
    fun aNotificationOpenedWhileAwayOpensItsArticleFromTheMainScreen() {
        // Marks p1 as opened in CleverPush before the main screen exists. LiveNewsActivity then
        // starts the push article with p1's url and empties AppConfig.openedNotifications, so the
        // open is handled once.
        receivePushes(Triple("p1", "2026-01-12T12:30:00.000Z", feed.server.baseUrl() + "lokales/stadt-baut-radweg-p-2612100001.html"))
        CleverPush.getInstance(RuntimeEnvironment.getApplication()).notificationOpened("p1")
        val main = Robolectric.buildActivity(LiveNewsActivity::class.java).setup().get()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ArticleLiveNewsPushActivity::class.java.name, started.component!!.className)
        assertEquals(feed.server.baseUrl() + "lokales/stadt-baut-radweg-p-2612100001.html", started.getStringExtra("article_url"))
        assertTrue(AppConfig.openedNotifications.isEmpty())
    }
}

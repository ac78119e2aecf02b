/*
 * Checks with Robolectric how a kiosk drawer web link opens in LensingWebActivity and how that
 * page routes the links tapped inside it. openWebLink clicks the kiosk's FAQ entry and returns the
 * intent the kiosk started, which each test passes to LensingWebActivity. The page helper reads
 * the WebView so the tests can check the loaded URL and the installed WebViewClient through
 * Robolectric shadows.
 */
package at.apa.pdfwlclient.lensing

import android.content.Intent
import android.net.ConnectivityManager
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import com.velrotor.reader.ui.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    /**
     * setup() drives the kiosk to the resumed state. JUnit creates a new instance for each test
     * method, so each test starts from a fresh kiosk and drawer.
     */
    private val kiosk = Robolectric.buildActivity(LensingKiosk::class.java).setup().get()

    /** The kiosk drawer's web link of the menu entry "FAQ". */
    private fun openWebLink(): Intent {
        // single fails the test if no web-link item, or more than one, has FAQ as the text of its
        // first child TextView. nextStartedActivity is consumed when read, so each call returns
        // the intent from its own click.
        kiosk.findViewById<ViewGroup>(com.velrotor.reader.R.id.kiosk_drawer_items).children
            .filterIsInstance<LensingNavDrawerItemWebLink>().single { (it.getChildAt(0) as TextView).text == "FAQ" }.performClick()
        return shadowOf(kiosk).nextStartedActivity
    }

    /**
     * Casts the first child of the content frame, so it assumes the activity sets a WebView
     * directly as its content view.
     */
    private fun WebActivity.page() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView

    @Test
    fun webLinkItemOpensItsLinkUnderItsTitleAndOfflineTheFallback() {
        val intent = openWebLink()
        // The drawer item targets LensingWebActivity. The title and URL asserted next come from
        // that same intent.
        assertEquals(LensingWebActivity::class.java.name, intent.component!!.className)
        val online = Robolectric.buildActivity(LensingWebActivity::class.java, intent).setup().get()
        assertEquals("FAQ", online.title)
        assertEquals("http://device.pages.example/faq.html", shadowOf(online.page()).lastLoadedUrl)

        // Clears the active network info through the kiosk's ConnectivityManager. The second
        // activity gets the same intent plus EXTRA_LINK_FALLBACK and must load the asset page
        // instead of the http link.
        shadowOf(kiosk.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        intent.putExtra(WebActivity.EXTRA_LINK_FALLBACK, "file:///android_asset/faq.html")
        val offline = Robolectric.buildActivity(LensingWebActivity::class.java, intent).setup().get()
        assertEquals("file:///android_asset/faq.html", shadowOf(offline.page()).lastLoadedUrl)
    }

    @Test
    fun linksAreRoutedByTheirScheme() {
        val activity = Robolectric.buildActivity(LensingWebActivity::class.java, openWebLink()).setup().get()
        val page = activity.page()
        val client = shadowOf(page).webViewClient
        // Asserts that the client takes over the URL (returns true), then returns the activity the
        // page started. The result is null if none was started.
        fun follow(url: String): Intent? {
            assertTrue(client.shouldOverrideUrlLoading(page, url))
            return shadowOf(activity).nextStartedActivity
        }
        // The vlinternal open link starts no activity. Its percent-encoded url parameter is
        // decoded and loaded in the same WebView, and its title parameter becomes the activity
        // title.
        assertEquals(null, follow("vlinternal://open?url=http%3A%2F%2F127.0.0.1%2Fwetter.html&title=Wetter"))
        assertEquals("http://127.0.0.1/wetter.html", shadowOf(page).lastLoadedUrl)
        assertEquals("Wetter", activity.title)
        // areader paths kiosk_environment and live_environment start those screens, and mailto
        // yields a SENDTO intent. Any other areader URL is passed on unchanged as the intent data.
        assertEquals(LensingKiosk::class.java.name, follow("areader://open/kiosk_environment")!!.component!!.className)
        assertEquals(LiveNewsActivity::class.java.name, follow("areader://open/live_environment")!!.component!!.className)
        assertEquals(Intent.ACTION_SENDTO, follow("mailto:leser@127.0.0.1")!!.action)
        assertEquals("areader://open/ausgabe", follow("areader://open/ausgabe")!!.dataString)
        // A plain http link is not overridden, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://127.0.0.1/weiter.html"))
    }
}

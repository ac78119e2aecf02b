/*
 * Drives the live news main screen through StubFeed. The first test starts the screen and checks
 * the topics dialog and the single feed request. It then checks the tab strip built from the
 * categories. Choosing a tab must update the toolbar title, the stored selection and the tracking
 * log. The second test checks which activities are started: the push article, search, and the
 * kiosk when switching to the e-paper.
 */
package at.apa.pdfwlclient.lensing.liveNews

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.StubFeed
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleLiveNewsPushActivity
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.startLiveNews
import at.apa.pdfwlclient.lensing.texts
import de.herternerallgemeine.areader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LiveNewsMainScreenTest {
    @get:Rule
    val feed = StubFeed()

    @Test
    fun startLoadsTheFeedShowsATabPerCategoryAndFollowsThePage() {
        val activity = startLiveNews()
        // The first start opens a topics dialog. The same dialog object is compared again at the
        // end.
        val topicsDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Themen", shadowOf(topicsDialog).title)
        // Starting the screen loads the feed exactly once.
        assertEquals(1, feed.server.server().requestCount)
        val strip = activity.findViewById<android.view.ViewGroup>(R.id.sliding_tabs_lensing)
        // Six labels are expected: the start page, the four feed categories and "Spezial".
        idleMainUntil { texts(strip).size == 6 }
        assertEquals(listOf("Meine Startseite", "Lokales", "Politik", "Sport", "Wirtschaft", "Spezial"), texts(strip))

        val title = activity.findViewById<TextView>(R.id.tv_live_news_toolbar_title)
        // The strip's first child holds the tab views in label order, so child 3 is "Sport".
        val tabs = strip.getChildAt(0) as android.view.ViewGroup
        tabs.getChildAt(3).performClick()
        assertEquals(3, activity.findViewById<ViewPager>(R.id.vp_live_news).currentItem)
        assertEquals("Sport", title.text)
        assertTrue(tabs.getChildAt(3).isSelected)
        // The chosen category name and page index are persisted under these keys in
        // "reader_preferences".
        val preferences = activity.getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)
        assertEquals("Sport", preferences.getString("com.velrotor.reader.selected_live_news_category", ""))
        assertEquals(3, preferences.getInt("com.velrotor.reader.selected_live_news_page", 0))
        Thread.sleep(2100) // a page kept over two seconds is tracked when the next one is chosen
        // Setting currentItem directly goes through the same page-change handling as a tab click.
        // Index 5 is "Spezial".
        activity.findViewById<ViewPager>(R.id.vp_live_news).currentItem = 5
        assertEquals("Spezial", title.text)
        // The tracking entry is written for the page being left, here "Sport".
        assertTrue(ShadowLog.getLogsForTag("Tracking").any { it.msg.startsWith("category Sport ") })

        startLiveNews() // the topics dialog comes on the first start only
        // No new dialog was shown, so the latest one is still the first start's dialog.
        assertEquals(topicsDialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun buttonsOpenSearchAndEpaperAndAPushedArticleOpens() {
        val url = feed.server.baseUrl() + "articles/sport-1.html"
        // An "article_url" extra makes the main screen forward that URL to the push article
        // activity.
        val activity = startLiveNews(intent = Intent().putExtra("article_url", url))
        val pushed = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleLiveNewsPushActivity::class.java.name, pushed.component!!.className)
        assertEquals(url, pushed.getStringExtra("article_url"))
        activity.findViewById<android.view.View>(R.id.fab_livenews_search).performClick()
        assertEquals(LiveNewsSearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<android.view.View>(com.velrotor.reader.template.R.id.ib_flip_enviroment).performClick()
        val kiosk = shadowOf(activity).nextStartedActivity
        assertEquals(LensingKiosk::class.java.name, kiosk.component!!.className)
        // Only the CLEAR_TOP bit is masked out, since the intent may carry other flags too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, kiosk.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        assertTrue(ShadowLog.getLogsForTag("Tracking").any { it.msg.contains("FlipToEpaper") })
    }
}

/*
 * Checks one category page of the live news screen. The tests cover the row order, the published
 * labels and the paid marker. They also cover sharing, opening free and paid articles, and pull to
 * refresh. Articles are edited before they are served, so the dates depend on the day the test
 * runs. A paid article only opens after the authentication manager's test state is switched on.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.StubFeed
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesLiveNewsActivity
import at.apa.pdfwlclient.lensing.categoryPage
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.pullToRefresh
import at.apa.pdfwlclient.lensing.rows
import at.apa.pdfwlclient.lensing.startLiveNews
import at.apa.pdfwlclient.lensing.texts
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import de.herternerallgemeine.areader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.threeten.bp.LocalDate

/** The page of one category: the list rule, the rows, sharing, opening free and paid articles, pull to refresh. */
@RunWith(RobolectricTestRunner::class)
class CategoryPageTest {
    @get:Rule
    val feed = StubFeed()

    @Test
    fun rowsShowTheArticlesStickyFirstAdFourthAndOpenFreeOnesButPaidOnlyWithAccess() {
        // The dates are built from today, so the "Heute" and "Gestern" labels hold on any run day.
        // lokales-5 is made sticky.
        feed.editArticle = {
            val today = LocalDate.now().toString()
            when (it.getString("guid")) {
                "lokales-1" -> it.put("published", "$today 08:15")
                "lokales-2" -> it.put("published", "${LocalDate.now().minusDays(1)} 17:30")
                "lokales-5" -> it.put("sticky", "1")
            }
        }
        val activity = startLiveNews()
        val rows = rows(categoryPage(activity, "Lokales").findViewById(R.id.rv_live_news))
        // The ad row is fourth, and the rows after it continue the article order.
        assertEquals(listOf("Neue Radwege am Rathaus", "Bücherei verlängert Öffnungszeiten", "Weihnachtsmarkt öffnet",
            "Stadtwerke | Anzeige", "Schwimmbad wird saniert"), rows.map { texts(it)[0] })
        // These are all texts of the first row in view order. Today's date shows as "Heute".
        assertEquals(listOf("Neue Radwege am Rathaus", "Stadt baut drei Kilometer Radweg",
            "Die Stadt beginnt im Frühjahr mit dem Bau neuer Radwege rund um das Rathaus.", "Von Anna Berger", "Herten",
            "Heute", "3", "Teilen"), texts(rows[0]))
        // Yesterday shows as "Gestern", while older dates keep the published string as it is.
        assertEquals("Gestern", rows[2].findViewById<android.widget.TextView>(R.id.tv_published_live_news).text)
        assertEquals("2026-12-09 11:00", rows[4].findViewById<android.widget.TextView>(R.id.tv_published_live_news).text)
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.iv_paid_live_news).visibility)
        assertEquals(View.VISIBLE, rows[4].findViewById<View>(R.id.iv_paid_live_news).visibility)

        rows[0].findViewById<View>(R.id.ib_share_live_news).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Die Stadt beginnt im Frühjahr mit dem Bau neuer Radwege rund um das Rathaus.\n" +
            feed.server.baseUrl() + "articles/lokales-1.html", share.getStringExtra(Intent.EXTRA_TEXT))

        // Row 1 is lokales-5, and it opens the reader at position 1.
        rows[1].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ArticlesLiveNewsActivity::class.java.name, opened.component!!.className)
        assertEquals("lokales-5", opened.getStringExtra("guid"))
        assertEquals(1, opened.getIntExtra("position", -1))
        rows[4].performClick() // paid: the sign-in stand-in refuses
        idleMainUntil { ShadowLog.getLogsForTag("somethinggg").isNotEmpty() }
        assertNull(shadowOf(activity).nextStartedActivity)
        // Granting access through the test state lets the same paid row open lokales-3 on the next
        // click.
        GenericComponentWrapper.getComponent(activity.application).authenticateManager().setStateForTest(true, true)
        rows[4].performClick()
        idleMainUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("lokales-3", shadowOf(activity).nextStartedActivity.getStringExtra("guid"))
    }

    @Test
    fun pullToRefreshReloadsTheFeedAndAFailedReloadKeepsTheList() {
        val activity = startLiveNews()
        val page = categoryPage(activity, "Sport")
        // The helper returns the refresh layout, whose isRefreshing flag the waits below poll.
        val refresh = pullToRefresh(page)
        idleMainUntil { !refresh.isRefreshing }
        // There are two requests: the one at start and the one from the refresh.
        assertEquals(2, feed.server.server().requestCount)
        // With the server stopped, the reload fails. The spinner must still stop and the two Sport
        // rows must remain.
        feed.server.stop()
        pullToRefresh(page)
        idleMainUntil { !refresh.isRefreshing }
        assertFalse(refresh.isRefreshing)
        assertEquals(2, rows(page.findViewById<RecyclerView>(R.id.rv_live_news)).size)
    }
}

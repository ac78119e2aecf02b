/*
 * Tests the live news search screen, opened the way the main screen's search button opens it.
 * openSearch optionally selects a category tab first, so that the intent it launches carries that
 * context. search clears the result adapter and submits a query. It then waits until either a new
 * adapter or the no-results view appears. The tests check the hit rows and the paid markers. They
 * check that a paid hit is refused and a free hit opens in the reader. They also check that a
 * search from a category only returns that category.
 */
package at.apa.pdfwlclient.lensing.liveNews

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebView
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesLiveNewsActivity
import at.apa.pdfwlclient.lensing.StubFeed
import at.apa.pdfwlclient.lensing.categoryPage
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.rows
import at.apa.pdfwlclient.lensing.startLiveNews
import org.junit.Rule
import de.herternerallgemeine.areader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LiveNewsSearchTest {
    @get:Rule
    val feed = StubFeed()

    /** The search screen as the main screen's button opens it, with the main screen on the given tab (null: the start page). */
    private fun openSearch(tab: String?): LiveNewsSearchActivity {
        // Each call starts a fresh main screen, so the search always opens from a known state.
        val main = startLiveNews()
        tab?.let { categoryPage(main, it) }
        main.findViewById<View>(R.id.fab_livenews_search).performClick()
        // The intent the main screen started is used to build the search activity, so its extras
        // reach the search.
        return Robolectric.buildActivity(LiveNewsSearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun LiveNewsSearchActivity.search(word: String): List<View> {
        val rv = findViewById<RecyclerView>(R.id.livenews_search_result_list)
        // Clearing the adapter lets the wait below tell a new result list from the previous
        // query's.
        rv.adapter = null
        findViewById<SearchView>(R.id.livenews_search_view).setQuery(word, true)
        // A query with hits sets an adapter. A query without hits, such as "Zugspitze", only shows
        // the no-results view.
        idleMainUntil { rv.adapter != null || findViewById<View>(R.id.livenews_search_noresults).visibility == View.VISIBLE }
        return rows(rv)
    }

    /**
     * Reads the texts of several TextViews in one row, in the order of the given ids.
     */
    private fun View.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    @Test
    fun searchShowsHitsOpensAFreeOneInTheReaderOnTheHitListRefusesAPaidOneAndCloses() {
        val search = openSearch(null) // from the start page: search everywhere
        val rows = search.search("Herten")
        assertEquals(10, rows.size)
        assertEquals(listOf("Lokales", "Die Stadt beginnt im Frühjahr mit dem Bau neuer Radwege rund um das Rathaus.",
            "Stadt baut drei Kilometer Radweg", "Herten", " / 10.12.2026"),
            rows[0].texts(R.id.tv_search_result_category, R.id.tv_search_result_caption, R.id.tv_search_result_title,
                R.id.tv_search_result_location, R.id.tv_search_result_published))
        // Rows 2 and 5 of the ten hits carry the paid marker.
        assertEquals(listOf(2, 5), rows.indices.filter { rows[it].findViewById<View>(R.id.iv_paid_live_news).visibility == View.VISIBLE })

        rows[2].performClick() // paid: the sign-in stand-in refuses
        // The refusal is only visible as a log entry under this tag, so the test waits for it
        // before checking that nothing was started.
        idleMainUntil { ShadowLog.getLogsForTag("somethinggg").isNotEmpty() }
        assertTrue(ShadowLog.getLogsForTag("somethinggg").single().msg.contains("AuthenticationException"))
        assertNull(shadowOf(search).peekNextStartedActivity())

        rows[4].performClick()
        idleMainUntil { shadowOf(search).peekNextStartedActivity() != null }
        val readerIntent = shadowOf(search).nextStartedActivity
        assertEquals(ArticlesLiveNewsActivity::class.java.name, readerIntent.component!!.className)
        val reader = Robolectric.buildActivity(ArticlesLiveNewsActivity::class.java, readerIntent).setup().get()
        val pager = reader.findViewById<ViewPager>(R.id.vp_articles)
        idleMainUntil { pager.adapter != null }
        assertEquals(8, pager.adapter!!.count) // the hits in search order, without the two paid ones
        // There are ten hits minus the two paid ones at rows 2 and 5, which leaves eight. Row 4
        // has one paid row before it, so it lands at position 3.
        assertEquals(3, pager.currentItem)
        // The resumed article page holds lokales-5, the article behind row 4.
        assertEquals("lokales-5", reader.supportFragmentManager.fragments.filterIsInstance<ArticleWebView>().first { it.isResumed }.liveNews.guid)

        // Reusing the same screen checks that a second query replaces the earlier hit list.
        assertEquals(0, search.search("Zugspitze").size)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.livenews_search_noresults).visibility)
        search.findViewById<View>(R.id.livenews_search_closebutton).performClick()
        assertTrue(search.isFinishing)
    }

    @Test
    fun searchStaysInTheLastSelectedCategory() {
        val rows = openSearch("Lokales").search("Herten")
        // Opened from the "Lokales" tab, all five "Herten" hits come from that category.
        assertEquals(List(5) { "Lokales" }, rows.map { it.texts(R.id.tv_search_result_category).single() })
    }
}

/*
 * Checks two list rules of the category pages on a tablet layout, using feed articles edited
 * before they are served. In Politik, breaking news comes first and takes both grid columns. Sport
 * has fewer than four articles, so its ad row sits at the end.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.StubFeed
import at.apa.pdfwlclient.lensing.categoryPage
import at.apa.pdfwlclient.lensing.rows
import at.apa.pdfwlclient.lensing.startLiveNews
import at.apa.pdfwlclient.lensing.texts
import de.herternerallgemeine.areader.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CategoryListRulesTest {
    @get:Rule
    val feed = StubFeed()

    @Test
    @Config(qualifiers = "sw600dp")
    fun onATabletBreakingNewsLeadAcrossBothColumnsAndAnAdEndsAListOfFewerThanFour() {
        // The hook rewrites article JSON before it is served. It clears breaking on politik-1,
        // sets it on politik-3 and moves lokales-4 into Sport.
        feed.editArticle = {
            when (it.getString("guid")) {
                "politik-1" -> it.put("breaking", "False")
                "politik-3" -> it.put("breaking", "True")
                "lokales-4" -> it.put("category", "Sport")
            }
        }
        val activity = startLiveNews()
        val politik = categoryPage(activity, "Politik").findViewById<RecyclerView>(R.id.rv_live_news)
        assertEquals(listOf("Eilmeldung -- Anwohner bringen Ideen ein 2026-12-08 20:10", "Eilmeldung aus dem Landtag",
            "Rat berät über Schulen"), rows(politik).map { texts(it)[0] })
        val spans = (politik.layoutManager as GridLayoutManager).spanSizeLookup
        // Only the leading breaking row spans both columns, and the other rows take one each.
        assertEquals(listOf(2, 1, 1), (0..2).map { spans.getSpanSize(it) })

        val sport = categoryPage(activity, "Sport").findViewById<RecyclerView>(R.id.rv_live_news)
        // With two articles, the ad row follows them instead of being fourth.
        assertEquals(listOf("Derby endet unentschieden", "Handballerinnen im Pokal weiter", "Stadtwerke | Anzeige"),
            rows(sport).map { texts(it)[0] })
    }
}

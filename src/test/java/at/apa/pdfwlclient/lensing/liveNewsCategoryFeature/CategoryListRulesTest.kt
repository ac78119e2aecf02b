package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import at.apa.pdfwlclient.lensing.rows
import at.apa.pdfwlclient.lensing.startEditedFeed
import at.apa.pdfwlclient.lensing.startLiveNews
import at.apa.pdfwlclient.lensing.texts
import de.herternerallgemeine.areader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CategoryListRulesTest {

    private fun list(activity: LiveNewsActivity, page: Int, category: String): RecyclerView {
        activity.findViewById<ViewPager>(R.id.vp_live_news).currentItem = page
        idleMainUntil { false }
        return activity.supportFragmentManager.fragments.filterIsInstance<LiveNewsCategoryFragment>()
            .first { it.category == category }.requireView().findViewById(R.id.rv_live_news)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun onATabletBreakingNewsLeadAcrossBothColumnsAndAnAdEndsAListOfFewerThanFour() {
        val server = startEditedFeed {
            when (it.getString("guid")) {
                "politik-1" -> it.put("breaking", "False")
                "politik-3" -> it.put("breaking", "True")
                "lokales-4" -> it.put("category", "Sport")
            }
        }
        val activity = startLiveNews()
        val politik = list(activity, 2, "Politik")
        assertEquals(listOf("Eilmeldung -- Anwohner bringen Ideen ein 2026-12-08 20:10", "Eilmeldung aus dem Landtag",
            "Rat berät über Schulen"), rows(politik).map { texts(it)[0] })
        val spans = (politik.layoutManager as GridLayoutManager).spanSizeLookup
        assertEquals(listOf(2, 1, 1), (0..2).map { spans.getSpanSize(it) })

        val sport = list(activity, 3, "Sport")
        assertEquals(listOf("Derby endet unentschieden", "Handballerinnen im Pokal weiter", "Stadtwerke | Anzeige"),
            rows(sport).map { texts(it)[0] })
        server.stop()
    }
}

/*
 * Checks how the kiosk activity turns its configured tabs into pager pages, under Robolectric. The
 * first test reads the pager built from the app's own configuration. Its second page must be
 * selected before both page fragments are attached. The second test builds a
 * LensingKioskPagerAdapter straight from a JSON config. It then reads back the Tab and the raw
 * config string that each page receives in its arguments.
 */
package at.apa.pdfwlclient.lensing.kiosk

import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.ui.LensingKioskContentAdapter
import at.apa.pdfwlclient.lensing.ui.LensingKioskContentFragment
import at.apa.pdfwlclient.lensing.ui.LensingKioskGridFragment
import com.velrotor.reader.base.model.config.Tab
import com.velrotor.reader.ui.KioskActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KioskTabsTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets a freshly created,
     * started and resumed kiosk.
     */
    private val kiosk = Robolectric.buildActivity(LensingKiosk::class.java).setup().get()

    @Test
    fun kioskShowsTheConfiguredTabsAsContentAndGridPages() {
        val pager = kiosk.findViewById<ViewPager>(com.velrotor.reader.R.id.kiosk_pager)
        assertEquals(listOf("Nachrichten", "Ausgaben"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        // The second page's fragment is only attached once the pager moves to it, so the wait
        // below depends on this switch.
        pager.currentItem = 1
        idleMainUntil { kiosk.supportFragmentManager.fragments.size == 2 }
        // The destructuring takes the first two attached fragments in attach order: the content
        // page, then the grid page.
        val (content, grid) = kiosk.supportFragmentManager.fragments
        assertTrue(content is LensingKioskContentFragment)
        assertTrue((content.view as RecyclerView).adapter is LensingKioskContentAdapter)
        assertTrue(grid is LensingKioskGridFragment)
        assertEquals("Ausgabe Montag", (grid.view as GridView).adapter.getItem(0))
    }

    @Test
    fun leadingTabShiftsIndexesTakenOnesMoveOnAndMissingValuesFallBack() {
        val config = JSONObject(
            """{"leading_tab": {"title": "Start"}, "tab_defaults": {"show_sections_under_cover_card": true},
               "tabs": [{"index": 0, "title": "A", "archive": false},
                        {"index": 0, "title": "B", "archive": false, "show_sections_under_cover_card": false},
                        {"index": 1, "archive": false}, {"title": "D"}]}"""
        )
        val adapter = LensingKioskPagerAdapter(kiosk.supportFragmentManager, KioskActivity.KioskFragmentPagerAdapterArguments(config), kiosk)
        val pages = (0 until adapter.count).map { adapter.getItem(it) }
        val tabs = pages.map { it.requireArguments().getSerializable("extra_tab") as Tab }
        // The leading tab holds 0, so A's 0 becomes 1. B asks for 0, which is taken, and moves on
        // to 2. The untitled tab's 1 shifts to 2, which is taken, so it moves on to 3. D has no
        // index and gets 101.
        assertEquals(listOf(0, 1, 2, 3, 101), tabs.map { it.index })
        // a missing title is the resource's publications term; a missing archive flag the resource's (true)
        assertEquals(listOf("Start", "A", "B", "Ausgaben", "D"), tabs.map { it.title })
        // The leading tab is dropped. The default true applies to A, the untitled tab and D, while
        // B's own false overrides it.
        assertEquals(listOf(true, false, true, true), tabs.drop(1).map { it.isShowSectionsUnderCoverCard })
        // D is the only tab without "archive": false, so it alone falls back to true and becomes a
        // grid page.
        assertEquals(listOf(false, false, false, false, true), pages.map { it is LensingKioskGridFragment })
        // each page gets its own config, the source of its cards, a tab without a title too
        val configs = listOf(config.getJSONObject("leading_tab")) + (0 until 4).map { config.getJSONArray("tabs").getJSONObject(it) }
        // The leading tab's config comes first, then the four tab objects in array order. Each is
        // compared as the exact JSON string the page received.
        assertEquals(configs.map { it.toString() }, pages.map { it.requireArguments().getString("extra_tab_config") })
    }
}

/*
 * Checks that the flip menu item, on each of the kiosk's first two pager pages, starts the
 * live-news activity and logs one FlipToWeb tracking event per click.
 */
package at.apa.pdfwlclient.lensing.ui

import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class KioskFlipTest {

    /**
     * Counts Tracking log entries that contain the name. The log is not cleared between pages, so
     * after page p the count is p + 1.
     */
    private fun flipEvents(name: String) = ShadowLog.getLogsForTag("Tracking").count { it.msg.contains(name) }

    @Test
    fun webItemOfContentAndGridPagesOpensLiveNewsTrackedOnce() {
        val kiosk = Robolectric.buildActivity(LensingKiosk::class.java).setup().get()
        for (page in 0..1) {
            kiosk.findViewById<ViewPager>(com.velrotor.reader.R.id.kiosk_pager).currentItem = page
            // The menu item is clicked only once the fragment at that pager index is resumed.
            idleMainUntil { kiosk.supportFragmentManager.fragments.getOrNull(page)?.isResumed == true }
            shadowOf(kiosk).optionsMenu.findItem(de.herternerallgemeine.areader.R.id.menu_flip).actionView!!.performClick()
            assertEquals(LiveNewsActivity::class.java.name, shadowOf(kiosk).nextStartedActivity.component!!.className)
            assertEquals(page + 1, flipEvents("FlipToWeb"))
        }
        // The live-news flip button is checked with the main screen (LiveNewsMainScreenTest).
    }
}

package at.apa.pdfwlclient.lensing.ui

import android.view.View
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import at.apa.pdfwlclient.lensing.startStubFeed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class KioskFlipTest {

    private fun flipEvents(name: String) = ShadowLog.getLogsForTag("Tracking").count { it.msg.contains(name) }

    @Test
    fun webItemOfContentAndGridPagesOpensLiveNewsAndLiveNewsFlipOpensTheKiosk() {
        val kiosk = Robolectric.buildActivity(LensingKiosk::class.java).setup().get()
        for (page in 0..1) {
            kiosk.findViewById<ViewPager>(com.velrotor.reader.R.id.kiosk_pager).currentItem = page
            idleMainUntil()
            shadowOf(kiosk).optionsMenu.findItem(de.herternerallgemeine.areader.R.id.menu_flip).actionView!!.performClick()
            assertEquals(LiveNewsActivity::class.java.name, shadowOf(kiosk).nextStartedActivity.component!!.className)
            assertEquals(page + 1, flipEvents("FlipToWeb"))
        }
        val server = startStubFeed()
        val live = Robolectric.buildActivity(LiveNewsActivity::class.java).setup().get()
        live.findViewById<View>(com.velrotor.reader.template.R.id.ib_flip_enviroment).performClick()
        assertEquals(LensingKiosk::class.java.name, shadowOf(live).nextStartedActivity.component!!.className)
        assertEquals(1, flipEvents("FlipToEpaper"))
        server.stop()
    }
}

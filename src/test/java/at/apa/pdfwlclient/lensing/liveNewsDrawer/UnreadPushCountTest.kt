/*
 * Checks that the unread count appears both on the live-news drawer's badge and on the kiosk's
 * push-archive item. The count is the number of received pushes minus those whose ids are in
 * readPushIds. Pushes are stored with receivePushes and marked read before the activity is built.
 * The second test shows the badge being refreshed by a pause and resume.
 */
package at.apa.pdfwlclient.lensing.liveNewsDrawer

import android.view.View
import android.widget.TextView
import at.apa.pdfwlclient.lensing.archive.readPushIds
import at.apa.pdfwlclient.lensing.archive.receivePushes
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import at.apa.pdfwlclient.lensing.StubFeed
import org.junit.Rule
import com.velrotor.reader.layout.LensingNavDrawerPushArchive
import de.herternerallgemeine.areader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnreadPushCountTest {
    @get:Rule
    val feed = StubFeed()

    /**
     * Each push is an id, a timestamp and a null third value, in the form receivePushes takes.
     */
    private val p1 = Triple("p1", "2026-01-10T12:30:00.000Z", null)
    private val p2 = Triple("p2", "2026-01-11T12:30:00.000Z", null)
    private val p3 = Triple("p3", "2026-01-12T12:30:00.000Z", null)

    /**
     * Returns the badge text, or null while the badge is not visible, so an empty count is
     * asserted as null.
     */
    private fun LiveNewsActivity.badge() = findViewById<TextView>(R.id.tv_pushnumber).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
    /**
     * Builds a fresh push-archive drawer view in this activity and reads its kiosk count, so the
     * value reflects the stored pushes at the time of the call.
     */
    private fun LiveNewsActivity.kioskCount() =
        LensingNavDrawerPushArchive(this, null).findViewById<TextView>(com.velrotor.reader.R.id.tv_push_archive_kiosk).text.toString()

    @Test
    fun drawerBadgeAndKioskItemShowReceivedMinusRead() {
        // Three pushes are received and p2 is read, so both places are expected to show 3 − 1 = 2.
        receivePushes(p1, p2, p3)
        readPushIds = setOf("p2")
        val main = Robolectric.buildActivity(LiveNewsActivity::class.java).setup().get()
        assertEquals("2", main.badge())
        assertEquals("2", main.kioskCount())
    }

    @Test
    fun withNothingReadBothCountEveryPushAndTheBadgeComesBackAfterAllWereRead() {
        receivePushes(p1, p2)
        val controller = Robolectric.buildActivity(LiveNewsActivity::class.java).setup()
        assertEquals("2", controller.get().badge())
        assertEquals("2", controller.get().kioskCount())

        // With both pushes read, the badge hides after a pause and resume. Receiving three pushes
        // with two of them read then gives 3 − 2 = 1.
        readPushIds = setOf("p1", "p2")
        controller.pause().resume()
        assertEquals(null, controller.get().badge())
        receivePushes(p1, p2, p3)
        controller.pause().resume()
        assertEquals("1", controller.get().badge())
    }
}

/*
 * Tests the kiosk's own drawer items against a local StubServer. The server's info page URL is
 * stored in preferences before the kiosk is built. Each kiosk is opened with its drawer slid fully
 * open, and items are clicked by id with the started intent read back at once. The first test
 * covers the environment switch, the crosswords item, the support mail, the info link and the push
 * archive. The second follows the info page's offline copy through a successful download, a
 * download cut off mid-body and a 404.
 */
package com.velrotor.reader.layout

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Switch
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.archive.PushArchiveActivity
import at.apa.pdfwlclient.lensing.idleMainUntil
import com.velrotor.reader.R
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.ui.CrosswordsWebActivity
import com.velrotor.reader.ui.WebActivity
import de.herternerallgemeine.areader.stubs.StubServer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KioskDrawerItemsTest {

    // The info item keeps its offline copy from this machine's server.
    private val server = StubServer()
    /**
     * Properties initialise in declaration order, so the server is running and info_url is set
     * before openKiosk builds the kiosk.
     */
    private val base = server.start().also { ReaderPreferenceUtilities.putString("info_url", it + "app/info.html") }
    private val kiosk = openKiosk()

    /** A kiosk whose drawer the home button has opened; it slides open as frames are drawn. */
    private fun openKiosk() = Robolectric.buildActivity(LensingKiosk::class.java).setup().get().also {
        // The home menu item starts the drawer opening. Sixty steps of 16 ms, about a second of
        // main-looper time, each draw the window into an off-screen canvas so the slide animation
        // runs to its end.
        shadowOf(it).clickMenuItem(android.R.id.home)
        val drawer = it.findViewById<DrawerLayout>(R.id.kiosk_drawer_layout)
        val frame = Canvas(Bitmap.createBitmap(drawer.width, drawer.height, Bitmap.Config.ARGB_8888))
        repeat(60) { _ ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            it.window.decorView.draw(frame)
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }

    /**
     * Returns the intent the click started without waiting, so it serves only items that start
     * their activity within the click itself.
     */
    private fun LensingKiosk.opened(item: Int): Intent {
        findViewById<View>(item).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun kioskDrawerItemsSwitchOpenMailInfoAndPushArchive() {
        val switch = kiosk.findViewById<Switch>(R.id.lensing_switch)
        assertTrue(switch.isChecked) // ePaper while nothing is stored
        switch.performClick()
        assertTrue(ReaderPreferenceUtilities.getBoolean("live_news_environment_set"))
        assertTrue(ShadowLog.getLogsForTag("Tracking").any { it.msg.contains("Sidebar") && it.msg.contains("Web") })

        // The drawer holds the lensing crosswords item (support mail) in place of this one.
        NavDrawerItemCrosswords(kiosk, null).performClick()
        val crosswords = shadowOf(kiosk).nextStartedActivity
        assertEquals(CrosswordsWebActivity::class.java.name, crosswords.component!!.className)
        assertEquals("https://www.areader.example/raetsel", crosswords.getStringExtra(WebActivity.EXTRA_LINK))
        // The support item starts a chooser, and the mail itself is the chooser's EXTRA_INTENT.
        val mail = kiosk.opened(R.id.kiosk_drawer_support).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("support@areader.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())

        // The info link carries the privacy page's URL, percent-encoded, as its url parameter.
        assertEquals("https://www.areader.example/app/info?text=Datenschutz&url=https%3A%2F%2Fwww.areader.example%2Fdatenschutz",
            kiosk.opened(R.id.kiosk_drawer_info).getStringExtra(WebActivity.EXTRA_LINK))
        idleMainUntil { Storage.getInstance().fileExists("info.html") } // its download ends before the server stops

        // Its count is checked with the drawer's badge (UnreadPushCountTest).
        assertEquals(PushArchiveActivity::class.java.name, kiosk.opened(R.id.kiosk_drawer_push_archive).component!!.className)
    }

    @Test
    fun infoItemKeepsTheServersPageAsOfflineFallbackThroughAFailedDownloadAndA404DeletesIt() {
        // This is the storage file in which the info item keeps its downloaded page.
        val copy = Storage.getInstance().getFile("info.html")
        kiosk.opened(R.id.kiosk_drawer_info)
        idleMainUntil { copy.isFile }
        assertTrue(copy.readText().contains("<h1>A-Reader</h1>"))
        // the next kiosk's info item falls back on it
        assertEquals("file://" + copy.absolutePath, openKiosk().opened(R.id.kiosk_drawer_info).getStringExtra(WebActivity.EXTRA_LINK_FALLBACK))

        // This server starts sending the body and drops the connection partway, so the download
        // fails after it has begun.
        val broken = MockWebServer()
        broken.enqueue(MockResponse().setBody("<h1>Abgebrochen</h1>").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))
        ReaderPreferenceUtilities.putString("info_url", broken.url("/info.html").toString())
        kiosk.opened(R.id.kiosk_drawer_info)
        // The failure is expected to show as an error log under the item's tag, while the earlier
        // copy stays as it was.
        idleMainUntil { ShadowLog.getLogsForTag("NavDrawerItemInfo").any { it.type == Log.ERROR } }
        assertTrue(copy.readText().contains("<h1>A-Reader</h1>"))
        broken.shutdown()

        // A path the stub server does not serve; the test expects the resulting 404 to delete the
        // stored copy.
        ReaderPreferenceUtilities.putString("info_url", base + "app/fehlt.html")
        kiosk.opened(R.id.kiosk_drawer_info)
        idleMainUntil { !copy.isFile }
        assertFalse(copy.isFile)
    }
}

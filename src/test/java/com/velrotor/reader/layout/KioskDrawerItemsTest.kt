package com.velrotor.reader.layout

import android.content.Intent
import android.widget.Switch
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.archive.PushArchiveActivity
import at.apa.pdfwlclient.lensing.idleMainUntil
import com.velrotor.reader.R
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.ui.CrosswordsWebActivity
import com.velrotor.reader.ui.WebActivity
import de.herternerallgemeine.areader.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class KioskDrawerItemsTest {

    private val kiosk = Robolectric.buildActivity(LensingKiosk::class.java).setup().get()

    private fun opened(item: NavDrawerItemLayout): Intent {
        item.performClick()
        return shadowOf(kiosk).nextStartedActivity
    }

    @Test
    fun kioskDrawerItemsSwitchOpenMailInfoAndPushArchive() {
        val switch = LensingNavDrawerItemSwitch(kiosk, null).findViewById<Switch>(R.id.lensing_switch)
        assertTrue(switch.isChecked) // ePaper while nothing is stored
        switch.performClick()
        assertTrue(ReaderPreferenceUtilities.getBoolean("live_news_environment_set"))
        assertTrue(ShadowLog.getLogsForTag("Tracking").any { it.msg.contains("Sidebar") && it.msg.contains("Web") })

        val crosswords = opened(NavDrawerItemCrosswords(kiosk, null))
        assertEquals(CrosswordsWebActivity::class.java.name, crosswords.component!!.className)
        assertEquals("https://www.areader.example/raetsel", crosswords.getStringExtra(WebActivity.EXTRA_LINK))
        val mail = opened(at.apa.pdfwlclient.lensing.NavDrawerItemCrosswords(kiosk, null)).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("support@areader.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())

        assertEquals("https://www.areader.example/app/info?text=Datenschutz&url=https%3A%2F%2Fwww.areader.example%2Fdatenschutz",
            opened(NavDrawerItemInfo(kiosk, null)).getStringExtra(WebActivity.EXTRA_LINK))

        // Its count is checked with the drawer's badge (UnreadPushCountTest).
        assertEquals(PushArchiveActivity::class.java.name, opened(LensingNavDrawerPushArchive(kiosk, null)).component!!.className)
    }

    @Test
    fun infoItemKeepsTheServersPageAsOfflineFallbackAndA404DeletesIt() {
        val server = StubServer()
        val base = server.start()
        val copy = Storage.getInstance().getFile("info.html")
        ReaderPreferenceUtilities.putString("info_url", base + "app/info.html")
        opened(NavDrawerItemInfo(kiosk, null))
        idleMainUntil { copy.isFile }
        assertTrue(copy.readText().contains("<h1>A-Reader</h1>"))
        assertEquals("file://" + copy.absolutePath, opened(NavDrawerItemInfo(kiosk, null)).getStringExtra(WebActivity.EXTRA_LINK_FALLBACK))

        ReaderPreferenceUtilities.putString("info_url", base + "app/fehlt.html")
        opened(NavDrawerItemInfo(kiosk, null))
        idleMainUntil { !copy.isFile }
        assertFalse(copy.isFile)
        server.stop()
    }
}

package com.velrotor.reader.layout

import android.app.AlertDialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Looper
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.archive.receivePushes
import at.apa.pdfwlclient.lensing.StubFeed
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushSettingsTest {
    @get:Rule
    val feed = StubFeed()

    @Test
    fun kioskItemsLogTheCountAndShowTheTopicsWithTheSubscribedOnesChecked() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        receivePushes(Triple("p1", "2026-01-10T12:30:00.000Z", null), Triple("p2", "2026-01-11T12:30:00.000Z", null))
        app.getSharedPreferences("cleverpush", Context.MODE_PRIVATE).edit()
            .putString("channel_topics", """[{"id":"topic-lokales","name":"Lokales"},{"id":"topic-sport","name":"Sport"}]""")
            .putStringSet("subscription_topics", setOf("topic-sport")).commit()
        val kiosk = Robolectric.buildActivity(LensingKiosk::class.java).setup().get()

        LensingNavDrawerItemCleverPush(kiosk, null).performClick()
        assertEquals(listOf("Notifications: 2"), ShadowLog.getLogsForTag("cleverpush").map { it.msg })
        LensingNavDrawerItemCleverPushSettings(kiosk, null).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Lokales", "Sport"), shadowOf(dialog).items.map { it.toString() })
        assertEquals(listOf(false, true), (0..1).map { dialog.listView.isItemChecked(it) })
    }
}

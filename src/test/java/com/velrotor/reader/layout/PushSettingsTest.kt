/*
 * Checks the kiosk drawer's two push items. With two pushes received, the first item logs the
 * count under its log tag and the second shows a dialog.
 */
package com.velrotor.reader.layout

import android.content.pm.ApplicationInfo
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.archive.receivePushes
import at.apa.pdfwlclient.lensing.StubFeed
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushSettingsTest {
    @get:Rule
    val feed = StubFeed()

    @Test
    fun kioskItemsLogTheCountAndShowTheTopicsDialog() {
        val app = RuntimeEnvironment.getApplication()
        // The debuggable flag is added before the kiosk starts, and the other flags are kept.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        receivePushes(Triple("p1", "2026-01-10T12:30:00.000Z", null), Triple("p2", "2026-01-11T12:30:00.000Z", null))
        val kiosk = Robolectric.buildActivity(LensingKiosk::class.java).setup().get()

        LensingNavDrawerItemCleverPush(kiosk, null).performClick()
        // Exactly one log entry is expected, and it counts both received pushes.
        assertEquals(listOf("Notifications: 2"), ShadowLog.getLogsForTag("cleverpush").map { it.msg })
        LensingNavDrawerItemCleverPushSettings(kiosk, null).performClick()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}

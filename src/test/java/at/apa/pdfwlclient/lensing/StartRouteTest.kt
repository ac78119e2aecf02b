/*
 * Checks which screen the splash screen opens: LensingKiosk while the Web switch has never been
 * written, and LiveNewsActivity once it is true.
 */
package at.apa.pdfwlclient.lensing

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartRouteTest {

    /**
     * Passing null writes nothing, so that case depends on the preference being unset. The splash
     * screen must finish itself after starting the next screen.
     */
    private fun startedBy(web: Boolean?): String {
        web?.let { ReaderPreferenceUtilities.putBoolean("live_news_environment_set", it) }
        val splash = Robolectric.buildActivity(LensingSplashScreenActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun webSwitchOpensLiveNewsElseTheKiosk() {
        // The null case runs first because the true case writes the preference.
        assertEquals(LensingKiosk::class.java.name, startedBy(null))
        assertEquals(LiveNewsActivity::class.java.name, startedBy(true))
    }
}

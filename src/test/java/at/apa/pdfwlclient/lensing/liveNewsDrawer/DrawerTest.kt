package at.apa.pdfwlclient.lensing.liveNewsDrawer

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.archive.PushArchiveActivity
import at.apa.pdfwlclient.lensing.bookmarks.LiveNewsBookmarksActivity
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMyInterestsDialogFragment
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMycategoriesDialogFragment
import at.apa.pdfwlclient.lensing.rows
import at.apa.pdfwlclient.lensing.startLiveNews
import at.apa.pdfwlclient.lensing.startStubFeed
import at.apa.pdfwlclient.lensing.texts
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.SettingsActivity
import com.velrotor.reader.ui.WebActivity
import de.herternerallgemeine.areader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

/** The drawer of the live-news screen. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    private fun started(activity: android.app.Activity, click: Int): Intent {
        activity.findViewById<View>(click).performClick()
        idleMainUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun tap(list: RecyclerView, row: View) {
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun categoriesWithTheSpecialOneSelectPagesAndTheSwitchAndDialogRowsAct() {
        val server = startStubFeed()
        val activity = startLiveNews()
        val list = activity.findViewById<RecyclerView>(R.id.rv_drawer_list)
        idleMainUntil { rows(list).size == 5 }
        assertEquals(listOf("Lokales", "Politik", "Sport", "Wirtschaft", "Spezial"), rows(list).flatMap { texts(it) })
        tap(list, rows(list)[2])
        assertEquals(3, activity.findViewById<ViewPager>(R.id.vp_live_news).currentItem)

        activity.findViewById<View>(R.id.swtc_libe_news_drawer).performClick()
        assertEquals(true, ReaderPreferenceUtilities.getBoolean("live_news_environment_set"))
        assertTrue(ShadowLog.getLogsForTag("Tracking").any { it.msg.startsWith("event category=Sidebar action=Web ") })

        activity.findViewById<View>(R.id.tv_mein_themes).performClick()
        idleMainUntil { false }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("dialog") is LiveNewsMycategoriesDialogFragment)
        (activity.supportFragmentManager.findFragmentByTag("dialog") as LiveNewsMycategoriesDialogFragment).dismiss()
        activity.findViewById<View>(R.id.tv_mein_start_seite).performClick()
        idleMainUntil { false }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("dialog") is LiveNewsMyInterestsDialogFragment)
        server.stop()
    }

    @Test
    fun rowsOpenTheirScreensTheBadgeCountsUnreadAndThePuzzleAsksForLogin() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("cleverpush", Context.MODE_PRIVATE).edit().putString("notifications",
            (1..3).joinToString(",", "[", "]") { """{"id":"n$it","title":"Push $it","url":"u$it"}""" }).commit()
        app.getSharedPreferences("PUSHARCHIVE", Context.MODE_PRIVATE).edit().putStringSet("PUSHARCHIVE", setOf("n1")).commit()
        val server = startStubFeed()
        val activity = startLiveNews()
        assertEquals("2", activity.findViewById<TextView>(R.id.tv_pushnumber).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_pushnumber).visibility)
        assertEquals(PushArchiveActivity::class.java.name, started(activity, R.id.rl_push_archive).component!!.className)
        assertEquals(LoginBuyActivity::class.java.name, started(activity, R.id.tv_anmelden).component!!.className)
        assertEquals(LiveNewsBookmarksActivity::class.java.name, started(activity, R.id.tv_bookmarks).component!!.className)
        assertEquals(SettingsActivity::class.java.name, started(activity, R.id.tv_datenschutzeinstellungen).component!!.className)
        activity.findViewById<View>(R.id.tv_podcast).performClick()
        assertEquals(LensingKiosk::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        for ((row, page) in listOf(R.id.tv_faq to "FAQ", R.id.tv_impressum to "Impressum", R.id.tv_datenshuctz to "Datenschutz")) {
            val web = started(activity, row)
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            assertEquals(page, web.getStringExtra(WebActivity.EXTRA_TITLE))
            assertEquals("http://device.pages.example/${page.lowercase()}.html", web.getStringExtra(WebActivity.EXTRA_LINK))
        }

        activity.findViewById<View>(R.id.tv_puzzle).performClick()
        idleMainUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val notLoggedIn = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.you_are_not_logged_in), shadowOf(notLoggedIn).message)
        notLoggedIn.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idleMainUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(LoginBuyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        server.stop()
    }

    @Test
    fun theAccountShowsTheUserWhoseMailGoesToSupportAndSignOutBringsBackTheLogin() {
        val app = RuntimeEnvironment.getApplication()
        GenericComponentWrapper.getComponent(app).authenticateManager().setStateForTest(true, false)
        app.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit().putString("user_email", "leser@mail.example").commit()
        val server = startStubFeed()
        val activity = startLiveNews()
        val account = activity.findViewById<TextView>(R.id.profile_email_text)
        assertEquals("leser@mail.example", account.text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_anmelden).visibility)

        assertEquals("http://device.pages.example/raetsel.html", started(activity, R.id.tv_puzzle).getStringExtra(WebActivity.EXTRA_LINK))
        val chooser = started(activity, R.id.tv_support)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(app.getString(R.string.support_email_address)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.contains("Android: " + android.os.Build.VERSION.RELEASE) && body.contains(android.os.Build.MODEL) &&
            body.contains("E-Mail: leser@mail.example"))

        account.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleMainUntil { account.text.isEmpty() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_anmelden).visibility)
        assertEquals("", account.text)
        server.stop()
    }
}

/*
 * Robolectric tests for the live-news screen's drawer. Each test starts the screen through
 * startLiveNews and clicks drawer views by id. The first test covers the category rows, the
 * environment switch and the two category dialogs. The second checks which activity or web page
 * each row starts, and that the puzzle row asks for a login while nobody is signed in. The third
 * stores a signed-in state and a mail before the start, then checks the account row, the support
 * mail and signing out. Started screens are read from Robolectric's record of started intents, and
 * each read consumes the record it returns.
 */
package at.apa.pdfwlclient.lensing.liveNewsDrawer

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.StubFeed
import at.apa.pdfwlclient.lensing.archive.PushArchiveActivity
import at.apa.pdfwlclient.lensing.bookmarks.LiveNewsBookmarksActivity
import at.apa.pdfwlclient.lensing.categoriesDialog
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMyInterestsDialogFragment
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMycategoriesDialogFragment
import at.apa.pdfwlclient.lensing.rows
import at.apa.pdfwlclient.lensing.startLiveNews
import at.apa.pdfwlclient.lensing.tap
import at.apa.pdfwlclient.lensing.texts
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.SettingsActivity
import com.velrotor.reader.ui.WebActivity
import de.herternerallgemeine.areader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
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
    @get:Rule
    val feed = StubFeed()

    /**
     * Clicks the view with the given id, runs the main looper until the activity's shadow has
     * recorded a started intent, and returns that intent. peekNextStartedActivity leaves the
     * record in place for the wait, while nextStartedActivity removes it, so consecutive calls
     * each see only the intent their own click produced.
     */
    private fun started(activity: android.app.Activity, click: Int): Intent {
        activity.findViewById<View>(click).performClick()
        idleMainUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun categoriesWithTheSpecialOneSelectPagesAndTheSwitchAndDialogRowsAct() {
        val activity = startLiveNews()
        val list = activity.findViewById<RecyclerView>(R.id.rv_drawer_list)
        // The test waits until all five rows are present before reading them; each row's texts are
        // flattened into one list in adapter order.
        idleMainUntil { rows(list).size == 5 }
        assertEquals(listOf("Lokales", "Politik", "Sport", "Wirtschaft", "Spezial"), rows(list).flatMap { texts(it) })
        val sport = rows(list)[2]
        // Tapping the middle of the Sport row, index 2, is expected to move the pager to page 3,
        // one past the row's index.
        tap(list, sport.left + sport.width / 2f, sport.top + sport.height / 2f)
        assertEquals(3, activity.findViewById<ViewPager>(R.id.vp_live_news).currentItem)

        // The switch click is expected to store the environment preference as true and to log a
        // Tracking event with category Sidebar and action Web.
        activity.findViewById<View>(R.id.swtc_libe_news_drawer).performClick()
        assertEquals(true, ReaderPreferenceUtilities.getBoolean("live_news_environment_set"))
        assertTrue(ShadowLog.getLogsForTag("Tracking").any { it.msg.startsWith("event category=Sidebar action=Web ") })

        // The two category rows open different dialog fragments, which are told apart by their
        // type.
        activity.findViewById<View>(R.id.tv_mein_themes).performClick()
        val themes = categoriesDialog(activity)
        assertTrue(themes is LiveNewsMycategoriesDialogFragment)
        (themes as LiveNewsMycategoriesDialogFragment).dismiss()
        activity.findViewById<View>(R.id.tv_mein_start_seite).performClick()
        assertTrue(categoriesDialog(activity) is LiveNewsMyInterestsDialogFragment)
    }

    @Test
    fun rowsOpenTheirScreensAndThePuzzleAsksForLogin() {
        val app = RuntimeEnvironment.getApplication()
        val activity = startLiveNews()
        // Each call clicks a row and consumes the intent it started, so the four assertions in
        // turn check the push archive, login, bookmarks and settings rows.
        assertEquals(PushArchiveActivity::class.java.name, started(activity, R.id.rl_push_archive).component!!.className)
        assertEquals(LoginBuyActivity::class.java.name, started(activity, R.id.tv_anmelden).component!!.className)
        assertEquals(LiveNewsBookmarksActivity::class.java.name, started(activity, R.id.tv_bookmarks).component!!.className)
        assertEquals(SettingsActivity::class.java.name, started(activity, R.id.tv_datenschutzeinstellungen).component!!.className)
        // The podcast row's start is read from the application's shadow rather than the
        // activity's, and without waiting on the looper.
        activity.findViewById<View>(R.id.tv_podcast).performClick()
        assertEquals(LensingKiosk::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The three web rows start WebActivity with the row's title and a link built from the
        // lower-cased title, so FAQ is expected to open .../faq.html.
        for ((row, page) in listOf(R.id.tv_faq to "FAQ", R.id.tv_impressum to "Impressum", R.id.tv_datenshuctz to "Datenschutz")) {
            val web = started(activity, row)
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            assertEquals(page, web.getStringExtra(WebActivity.EXTRA_TITLE))
            assertEquals("http://device.pages.example/${page.lowercase()}.html", web.getStringExtra(WebActivity.EXTRA_LINK))
        }

        // Without a signed-in user, the puzzle row shows a not-logged-in alert instead of a page;
        // its negative button is the one that leads to the login screen.
        activity.findViewById<View>(R.id.tv_puzzle).performClick()
        idleMainUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val notLoggedIn = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.you_are_not_logged_in), shadowOf(notLoggedIn).message)
        notLoggedIn.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idleMainUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(LoginBuyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAccountShowsTheUserWhoseMailGoesToSupportAndSignOutBringsBackTheLogin() {
        val app = RuntimeEnvironment.getApplication()
        // The signed-in state and the stored mail are set before startLiveNews, because the
        // assertions on the account text and the hidden login row follow the start with no further
        // refresh.
        GenericComponentWrapper.getComponent(app).authenticateManager().setStateForTest(true, false)
        app.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit().putString("user_email", "leser@mail.example").commit()
        val activity = startLiveNews()
        val account = activity.findViewById<TextView>(R.id.profile_email_text)
        assertEquals("leser@mail.example", account.text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_anmelden).visibility)

        // Once signed in, the puzzle row opens its web page directly instead of the alert.
        assertEquals("http://device.pages.example/raetsel.html", started(activity, R.id.tv_puzzle).getStringExtra(WebActivity.EXTRA_LINK))
        // Support starts a chooser that wraps a mail intent addressed to the support address; the
        // mail body carries the Android release, the device model and the signed-in mail.
        val chooser = started(activity, R.id.tv_support)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(app.getString(R.string.support_email_address)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.contains("Android: " + android.os.Build.VERSION.RELEASE) && body.contains(android.os.Build.MODEL) &&
            body.contains("E-Mail: leser@mail.example"))

        // Clicking the account asks for confirmation. The positive button signs out, after which
        // the mail text empties and the login row shows again.
        account.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleMainUntil { account.text.isEmpty() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_anmelden).visibility)
        assertEquals("", account.text)
    }
}

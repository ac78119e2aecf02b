/*
 * Drives the "Meine Themen" dialog. The dialog has a list of chosen categories and a list of
 * further ones. Checking a row moves it between the two lists. Rows of the chosen list can be
 * reordered by drag, and each can be subscribed to a push topic through the push library. Saving
 * must reorder the tabs and the drawer, and a later feed load must keep that order and the
 * subscription. Cancelling must leave the tabs and the stored choice unchanged.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.StubFeed
import at.apa.pdfwlclient.lensing.categoriesDialog
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsViewModel
import at.apa.pdfwlclient.lensing.press
import at.apa.pdfwlclient.lensing.pullToRefresh
import at.apa.pdfwlclient.lensing.rows
import at.apa.pdfwlclient.lensing.startLiveNews
import at.apa.pdfwlclient.lensing.texts
import com.cleverpush.CleverPush
import de.herternerallgemeine.areader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** "Meine Themen": chosen and further categories, check, drag, push topics, save and cancel. */
@RunWith(RobolectricTestRunner::class)
class MyThemesDialogTest {
    @get:Rule
    val feed = StubFeed()

    private fun openDialog(activity: LiveNewsActivity): View {
        // The dialog is opened through its toolbar entry, and its view is taken from the dialog
        // fragment.
        activity.findViewById<View>(R.id.tv_mein_themes).performClick()
        return (categoriesDialog(activity) as LiveNewsMycategoriesDialogFragment).requireView()
    }

    private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tv_category_dialog).text.toString() }

    private fun tabs(activity: LiveNewsActivity) = texts(activity.findViewById(R.id.sliding_tabs_lensing))

    private fun drawer(activity: LiveNewsActivity) = texts(activity.findViewById(R.id.rv_drawer_list))

    @Test
    fun checkDragAndPushAreSavedAndTabsAndDrawerFollowAlsoAfterTheNextFeedLoad() {
        // The stored topic list gives Politik a push topic id to subscribe to.
        RuntimeEnvironment.getApplication().getSharedPreferences("cleverpush", Context.MODE_PRIVATE).edit()
            .putString("channel_topics", """[{"id":"topic-politik","name":"Politik"}]""").commit()
        val activity = startLiveNews()
        val dialog = openDialog(activity)
        val chosen = dialog.findViewById<RecyclerView>(R.id.rv_mycategories_dialog)
        val further = dialog.findViewById<RecyclerView>(R.id.rv_mycategories_dialog1)
        assertEquals(listOf("Lokales", "Politik", "Sport", "Wirtschaft"), names(chosen))
        // Unchecking Sport at index 2 moves it from the chosen list to the further list.
        press(rows(chosen)[2], R.id.cb_my_category)
        assertEquals(listOf("Lokales", "Politik", "Wirtschaft"), names(chosen))
        assertEquals(listOf("Sport"), names(further))
        // Checking Sport appends it to the end of the chosen list, and unchecking Lokales moves it
        // out.
        press(rows(further)[0], R.id.cb_my_category)
        press(rows(chosen)[0], R.id.cb_my_category)
        assertEquals(listOf("Politik", "Wirtschaft", "Sport"), names(chosen))
        assertEquals(listOf("Lokales"), names(further))

        // The ItemTouchHelper is attached as an item decoration. Its callback is read from the
        // private mCallback field so that onMove can be called without touch events.
        val drag = (0 until chosen.itemDecorationCount).map { chosen.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>()
            .single().let { ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(it) as ItemTouchHelper.Callback }
        // The two moves take Sport from index 2 to 1 and then from 1 to 0. rows(chosen) is read
        // before each move so the holders are looked up on the current list.
        for (step in 2 downTo 1) {
            rows(chosen)
            drag.onMove(chosen, chosen.findViewHolderForAdapterPosition(step)!!, chosen.findViewHolderForAdapterPosition(step - 1)!!)
        }
        assertEquals(listOf("Sport", "Politik", "Wirtschaft"), names(chosen))

        val push = CleverPush.getInstance(activity)
        // Row 1 is Politik. Switching push on subscribes its topic and switching it off again
        // clears the set. The third press leaves it subscribed for the save.
        press(rows(chosen)[1], R.id.cb_my_push)
        assertEquals(setOf("topic-politik"), push.subscriptionTopics)
        press(rows(chosen)[1], R.id.cb_my_push)
        assertEquals(emptySet<String>(), push.subscriptionTopics)
        press(rows(chosen)[1], R.id.cb_my_push)

        dialog.findViewById<View>(R.id.btn_save_mycategories).performClick()
        // Saving reorders the tabs to the chosen order, drops Lokales and keeps "Spezial".
        idleMainUntil { tabs(activity) == listOf("Meine Startseite", "Sport", "Politik", "Wirtschaft", "Spezial") }
        assertEquals(listOf("Meine Startseite", "Sport", "Politik", "Wirtschaft", "Spezial"), tabs(activity))
        // The drawer lists the same categories without the start page entry.
        assertEquals(listOf("Sport", "Politik", "Wirtschaft", "Spezial"), drawer(activity))
        assertTrue(ShadowLog.getLogsForTag("Tracking").any { it.msg.startsWith("selected categories") })

        val categories = activity.getViewModel(LiveNewsViewModel::class.java).getRepository().userCategoriesLiveData
        // The current list is kept so the wait below can detect the new list object produced by
        // the reload.
        val saved = categories.value
        val startPage = activity.supportFragmentManager.fragments.filterIsInstance<LiveNewsFavouriteCategoriesFragment>().single()
        pullToRefresh(startPage.requireView()) // the feed load derives the categories again
        idleMainUntil { categories.value !== saved && tabs(activity).size == 5 }
        assertEquals(2, feed.server.server().requestCount)
        assertEquals(listOf("Meine Startseite", "Sport", "Politik", "Wirtschaft", "Spezial"), tabs(activity))
        // The push subscription survives the reload.
        assertEquals(setOf("topic-politik"), push.subscriptionTopics)
    }

    @Test
    fun cancelLeavesTheTabsTheNextDialogAndTheStoredChoice() {
        val activity = startLiveNews()
        val dialog = openDialog(activity)
        // Lokales is unchecked, but the change is cancelled right after.
        press(rows(dialog.findViewById(R.id.rv_mycategories_dialog))[0], R.id.cb_my_category)
        dialog.findViewById<View>(R.id.btn_cancel_mycategories).performClick()
        // The dialog is shown under the tag "dialog". Its removal marks the cancel as done.
        idleMainUntil { activity.supportFragmentManager.findFragmentByTag("dialog") == null }
        assertEquals(listOf("Meine Startseite", "Lokales", "Politik", "Sport", "Wirtschaft", "Spezial"), tabs(activity))
        // A newly opened dialog starts again from the stored choice, with all four categories
        // chosen.
        assertEquals(listOf("Lokales", "Politik", "Sport", "Wirtschaft"), names(openDialog(activity).findViewById(R.id.rv_mycategories_dialog)))
        val next = startLiveNews() // its feed load derives the tabs from the stored choice
        idleMainUntil { tabs(next).size == 6 }
        assertEquals(listOf("Meine Startseite", "Lokales", "Politik", "Sport", "Wirtschaft", "Spezial"), tabs(next))
    }
}

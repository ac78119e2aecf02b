/*
 * Tests PushArchiveActivity: list order, read colouring, received dates, tap to open, and swipe
 * gestures that toggle the read state or delete. Each test writes the received notifications with
 * receivePushes, and optionally the read ids, into shared preferences before building the
 * activity. The data must therefore be in place before setup(). The list fills asynchronously, so
 * every check first waits with idleMainUntil for the expected row count. The swipe helper sends
 * touch events into the RecyclerView and records what the ItemTouchHelper draws mid-gesture.
 */
package at.apa.pdfwlclient.lensing.archive

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleLiveNewsPushActivity
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMycategoriesDialogFragment
import at.apa.pdfwlclient.lensing.StubFeed
import org.junit.Rule
import com.cleverpush.CleverPush
import de.herternerallgemeine.areader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushArchiveTest {
    /**
     * JUnit applies this rule around each test, although no member of feed is used in this class.
     */
    @get:Rule
    val feed = StubFeed()

    /**
     * Resolves a colour resource to its int, so it can be compared with a ColorDrawable's color.
     */
    private fun color(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)
    /**
     * getChildAt indexes attached child views only. row(i) therefore matches adapter position i
     * only while the unscrolled list shows every row.
     */
    private fun RecyclerView.row(i: Int) = getChildAt(i)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The cast assumes the notification layout's background is a plain ColorDrawable. Read state
     * is asserted only through this colour.
     */
    private fun View.background() = (findViewById<View>(R.id.rl_item_push_archive_notification).background as ColorDrawable).color

    @Test
    fun listsNewestFirstWithReadStateAndATapOpensThePushedArticleAndStaysRead() {
        // The pushes are given out of time order, and p3 has no url. Newest-first sorting yields
        // p2, p3, p1, as asserted below.
        receivePushes(
            Triple("p1", "2026-01-10T12:30:00.000Z", "http://push.example/a-p-2612100001.html"),
            Triple("p2", "2026-01-12T12:30:00.000Z", "http://push.example/b-p-2612100006.html"),
            Triple("p3", "2026-01-11T12:30:00.000Z", null)
        )
        // p1 is read before launch, so only its row (last) is white, and the two unread rows show
        // push_not_read.
        readPushIds = setOf("p1")
        val controller = Robolectric.buildActivity(PushArchiveActivity::class.java).setup()
        val rv = controller.get().findViewById<RecyclerView>(R.id.rv_push_archive)
        idleMainUntil { rv.childCount == 3 }

        assertEquals(listOf("Titel p2", "Titel p3", "Titel p1"), (0..2).map { rv.row(it).text(R.id.tv_push_notification_title) })
        assertEquals("Text p2", rv.row(0).text(R.id.tv_push_notification_content))
        // The received-at text starts with a space, then the day, the German month name and the
        // year, joined by dashes.
        assertTrue(rv.row(0).text(R.id.tv_push_notification_received_at).startsWith(" 12-Januar-2026 "))
        assertEquals(listOf(color(R.color.push_not_read), color(R.color.push_not_read), color(R.color.white)),
            (0..2).map { rv.row(it).background() })

        // Tapping the newest row opens ArticleLiveNewsPushActivity with that push's url under
        // article_url. The row then turns white, which can lag, hence the wait.
        rv.row(0).performClick()
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(ArticleLiveNewsPushActivity::class.java.name, started.component!!.className)
        assertEquals("http://push.example/b-p-2612100006.html", started.getStringExtra("article_url"))
        idleMainUntil { rv.row(0).background() == color(R.color.white) }
        assertEquals(color(R.color.white), rv.row(0).background())

        // The PUSHARCHIVE set is checked only after pause(). It then holds the earlier p1 plus the
        // tapped p2.
        controller.pause()
        assertEquals(setOf("p1", "p2"), readPushIds)
    }

    @Test
    fun aPushWithoutItsTimeIsListedWithoutADate() {
        // With a null createdAt, JSONObject.put drops the key. The row must then show an empty
        // received-at text rather than a date or a crash.
        receivePushes(Triple("p1", null, null))
        val rv = Robolectric.buildActivity(PushArchiveActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_push_archive)
        idleMainUntil { rv.childCount == 1 }
        assertEquals("", rv.row(0).text(R.id.tv_push_notification_received_at))
    }

    /** Records what the swipe decoration draws: its background colours and labels. */
    private class RecordingCanvas : Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
        /**
         * Keeps the draw order: drawColor adds an Int and drawText adds the String. Tests then
         * compare mixed lists such as colour followed by label.
         */
        val drawn = mutableListOf<Any>()
        override fun drawColor(color: Int) { drawn += color }
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn += text }
    }

    /** Swipes the row across more than half the list's width, as a finger does; answers what is drawn mid-swipe. */
    private fun swipe(rv: RecyclerView, row: Int, right: Boolean): List<Any> {
        // Touches the vertical centre of the row, starting from the horizontal middle of the list.
        val y = rv.row(row).let { it.top + it.height / 2f }
        val x = rv.width / 2f
        // Five moves of 12% of the width add up to 60%. For a 1000 px list the finger goes from x
        // 500 to 1100.
        val step = (if (right) 1 else -1) * rv.width * 0.12f
        val down = SystemClock.uptimeMillis()
        // Every event shares the down time and is stamped 50 ms per step later, so the gesture
        // takes 250 ms.
        fun send(action: Int, i: Int) =
            rv.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50L, action, x + i * step, y, 0))
        send(MotionEvent.ACTION_DOWN, 0)
        (1..5).forEach { send(MotionEvent.ACTION_MOVE, it) }
        // Drawing happens after the moves but before ACTION_UP, so the decoration paints the swipe
        // background and label. The single ItemTouchHelper is found among the list's decorations.
        val canvas = RecordingCanvas()
        (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
            .onDraw(canvas, rv, RecyclerView.State())
        // Lifting the finger and idling the main looper for two seconds lets the settle animation
        // and the resulting list change finish before the caller asserts.
        send(MotionEvent.ACTION_UP, 5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return canvas.drawn
    }

    @Test
    fun swipeRightTogglesReadWithItsLabelAndSwipeLeftDeletesDownToTheEmptyPrompt() {
        // Both pushes are unread and p1 is newer, so p1 is row 0.
        receivePushes(Triple("p1", "2026-01-12T12:30:00.000Z", null), Triple("p2", "2026-01-11T12:30:00.000Z", null))
        val controller = Robolectric.buildActivity(PushArchiveActivity::class.java).setup()
        val activity = controller.get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_push_archive)
        idleMainUntil { rv.childCount == 2 }

        // Right swipes toggle the read state. The first draws flavor_color with GELESEN and adds
        // p1; the second draws UNGELESEN and removes it, returning the unread colour.
        assertEquals(listOf(color(R.color.flavor_color), "GELESEN"), swipe(rv, 0, right = true))
        assertEquals(setOf("p1"), activity.readIds)
        assertEquals(color(R.color.white), rv.row(0).background())
        assertEquals(listOf(color(R.color.flavor_color), "UNGELESEN"), swipe(rv, 0, right = true))
        assertEquals(emptySet<String>(), activity.readIds)
        assertEquals(color(R.color.push_not_read), rv.row(0).background())

        // A left swipe draws red with LOSCHEN. It removes p1 from the list and from the
        // notifications CleverPush keeps.
        assertEquals(listOf(color(R.color.red), "LOSCHEN"), swipe(rv, 0, right = false))
        idleMainUntil { rv.childCount == 1 }
        assertEquals("Titel p2", rv.row(0).text(R.id.tv_push_notification_title))
        assertEquals(listOf("p2"), CleverPush.getInstance(activity).notifications.map { it.id })
        // Deleting the last row hides the list and shows the empty prompt. Its button opens
        // LiveNewsMycategoriesDialogFragment under the tag dialog.
        swipe(rv, 0, right = false)
        assertEquals(0, CleverPush.getInstance(activity).notifications.size)
        assertEquals(View.GONE, rv.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_push_archive_empty).visibility)
        activity.findViewById<View>(R.id.btn_pusharchive_clickhere).performClick()
        idleMainUntil { activity.supportFragmentManager.findFragmentByTag("dialog") != null }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("dialog") is LiveNewsMycategoriesDialogFragment)
    }
}

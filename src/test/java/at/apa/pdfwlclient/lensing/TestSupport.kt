package at.apa.pdfwlclient.lensing

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsSearchActivity
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsViewModel
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import de.herternerallgemeine.areader.stubs.StubServer
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The stub feed for one test: serves stubs/feed on this machine before it, pointing the feed setting at it, and stops
 * it after it. Robolectric gives every test a new Application, while LensingComponentHolder keeps the first one's
 * component for the whole process (as the app's one process does), so each test starts from a fresh holder.
 */
class StubFeed : ExternalResource() {
    lateinit var server: StubServer

    /** When set, every article of the feed passes through it as it is served (its date, category or flags). */
    @Volatile
    var editArticle: ((JSONObject) -> Unit)? = null

    override fun before() {
        // Clears the holder's static instance so the component is built anew for this test's
        // Application.
        LensingComponentHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        server = object : StubServer() {
            // The stub builds its response first, and the edit then rewrites that response.
            override fun dispatch(request: RecordedRequest) = super.dispatch(request).apply {
                // The property is read once, so a change from another thread can't land between
                // the check and the use.
                val edit = editArticle
                // Only .json paths carry the feed. Other responses pass unchanged.
                if (edit != null && request.path!!.endsWith(".json")) {
                    val feed = JSONObject(getBody()!!.readUtf8())
                    val articles = feed.getJSONArray("live_news")
                    for (i in 0 until articles.length()) edit(articles.getJSONObject(i))
                    // The edited feed replaces the body that was read.
                    setBody(feed.toString())
                }
            }
        }
        // This runs before the test body, so any screen started there already reads the stub's
        // URL.
        ReaderPreferenceUtilities.putString("live_news_base_url", server.start())
    }

    override fun after() = server.stop()

    /** The app's LiveNewsRepository, taken from a screen that loads no feed of its own. */
    fun repository(): LiveNewsRepository = Robolectric.buildActivity(LiveNewsSearchActivity::class.java).create().get()
        .getViewModel(LiveNewsViewModel::class.java).getRepository()

    /** The feed loaded into the app's database, as the main screen loads it at start. */
    fun load(): LiveNewsRepository = repository().also { runBlocking { it.getLiveNewsFeed() } }
}

/** Runs the main looper, with short pauses for background work, until the condition holds (or about 3 s pass). */
fun idleMainUntil(condition: () -> Boolean) {
    // This waits 150 × 20 ms, about 3 s, plus idling time. On timeout it returns without failing.
    repeat(150) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
}

/**
 * The LiveData's first value that meets the condition, observed as the screens observe it. A value it held before
 * comes first, the database's current one after it.
 */
fun <T> LiveData<T>.current(until: (T) -> Boolean = { true }): T {
    var value: T? = null
    val observer = Observer<T> { value = it }
    // observeForever needs no lifecycle owner. The observer is removed after, so later tests don't
    // keep it.
    observeForever(observer)
    idleMainUntil { value?.let(until) == true }
    removeObserver(observer)
    // This throws when no value arrived. If values arrived but none met until, the last one is
    // returned.
    return value!!
}

/** A finger's tap at (x, y) in the view. */
fun tap(view: View, x: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    // Both events share the down time. The up comes 50 ms later so it reads as a tap.
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
}

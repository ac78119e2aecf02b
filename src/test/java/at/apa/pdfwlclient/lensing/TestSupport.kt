package at.apa.pdfwlclient.lensing

import android.os.Looper
import androidx.lifecycle.LiveData
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsSearchActivity
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsViewModel
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import de.herternerallgemeine.areader.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Serves stubs/feed on this machine and points the feed setting at it. Robolectric gives every test a new Application,
 * while LensingComponentHolder keeps the first one's component for the whole process (as the app's one process does),
 * so each test starts from a fresh holder.
 */
fun startStubFeed(): StubServer {
    LensingComponentHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    return StubServer().also { ReaderPreferenceUtilities.putString("live_news_base_url", it.start()) }
}

/** The stub feed for one test: served before it (startStubFeed), stopped after it. */
class StubFeed : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = startStubFeed()
    }

    override fun after() = server.stop()

    /** The app's LiveNewsRepository, taken from a screen that loads no feed of its own. */
    fun repository(): LiveNewsRepository = Robolectric.buildActivity(LiveNewsSearchActivity::class.java).create().get()
        .getViewModel(LiveNewsViewModel::class.java).getRepository()

    /** The feed loaded into the app's database, as the main screen loads it at start. */
    fun load(): LiveNewsRepository = repository().also { runBlocking { it.getLiveNewsFeed() } }
}

/** Runs the main looper, with short pauses for background work, until the condition holds (or about 3 s pass). */
fun idleMainUntil(condition: () -> Boolean = { false }) {
    repeat(150) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
}

/** The LiveData's value once pending database changes have reached it, observed as the screens observe it. */
fun <T> LiveData<T>.current(): T {
    var value: T? = null
    observeForever { value = it }
    var settled = 0
    idleMainUntil { value != null && ++settled > 15 }
    return value!!
}

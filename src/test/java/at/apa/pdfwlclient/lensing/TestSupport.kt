package at.apa.pdfwlclient.lensing

import android.os.Looper
import androidx.lifecycle.LiveData
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import de.herternerallgemeine.areader.stubs.StubServer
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

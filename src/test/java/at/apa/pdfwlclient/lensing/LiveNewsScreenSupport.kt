package at.apa.pdfwlclient.lensing

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import de.herternerallgemeine.areader.R
import de.herternerallgemeine.areader.stubs.StubServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.robolectric.Robolectric

/** Like startStubFeed, but every article of the feed passes through edit first (its date, category or flags). */
fun startEditedFeed(edit: (JSONObject) -> Unit): StubServer {
    startStubFeed().stop()
    val server = object : StubServer() {
        override fun dispatch(request: RecordedRequest) = super.dispatch(request).apply {
            if (request.path!!.endsWith(".json")) {
                val feed = JSONObject(getBody()!!.readUtf8())
                val articles = feed.getJSONArray("live_news")
                for (i in 0 until articles.length()) edit(articles.getJSONObject(i))
                setBody(feed.toString())
            }
        }
    }
    ReaderPreferenceUtilities.putString("live_news_base_url", server.start())
    return server
}

/** Starts the live-news screen and waits until its pager holds the given number of pages. */
fun startLiveNews(pages: Int = 6, intent: Intent? = null): LiveNewsActivity {
    val activity = Robolectric.buildActivity(LiveNewsActivity::class.java, intent).setup().get()
    idleMainUntil { activity.findViewById<ViewPager>(R.id.vp_live_news).adapter!!.count == pages }
    return activity
}

/** The texts of the visible text views under the view, in layout order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Lays the list out again after its data changed, and answers its rows. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** A finger's tap on the row's check box (the dialogs' lists act only on pressed boxes). */
fun press(row: View, box: Int) = row.findViewById<CheckBox>(box).run { isPressed = true; performClick(); isPressed = false }

/** Pulls the page's list down until it refreshes. */
fun pullToRefresh(page: View): SwipeRefreshLayout = page.findViewById<SwipeRefreshLayout>(R.id.srl_live_news).apply {
    isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this)
        as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

package at.apa.pdfwlclient.lensing

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsCategoryFragment
import de.herternerallgemeine.areader.R
import org.robolectric.Robolectric

/** Starts the live-news screen and waits until its pager holds the given number of pages. */
fun startLiveNews(pages: Int = 6, intent: Intent? = null): LiveNewsActivity {
    val activity = Robolectric.buildActivity(LiveNewsActivity::class.java, intent).setup().get()
    // The adapter must be set by setup(). If the count never reaches pages within idleMainUntil's
    // wait, the activity is still returned.
    idleMainUntil { activity.findViewById<ViewPager>(R.id.vp_live_news).adapter!!.count == pages }
    return activity
}

/** Selects the category's tab and answers its page once the page's list holds the category's news. */
fun categoryPage(activity: LiveNewsActivity, category: String): View {
    val pager = activity.findViewById<ViewPager>(R.id.vp_live_news)
    // first throws NoSuchElementException when no page has that title.
    pager.currentItem = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == category }
    // The page is looked up by its category and queried anew each time, since its fragment may be
    // created only after the tab is selected.
    val page = { activity.supportFragmentManager.fragments.filterIsInstance<LiveNewsCategoryFragment>().firstOrNull { it.category == category }?.view }
    // This counts 0 while the page, the list or its adapter is not there yet.
    idleMainUntil { (page()?.findViewById<RecyclerView>(R.id.rv_live_news)?.adapter?.itemCount ?: 0) > 0 }
    // This throws if the page never appeared within the wait.
    return page()!!
}

/** The shown categories dialog (start page or "Meine Themen") once its two lists hold the categories. */
fun categoriesDialog(activity: FragmentActivity): Fragment {
    val dialog = { activity.supportFragmentManager.findFragmentByTag("dialog") }
    idleMainUntil {
        val view = dialog()?.view
        // Both lists are counted together, so categories in either one are enough.
        view != null && listOf(R.id.rv_mycategories_dialog, R.id.rv_mycategories_dialog1).sumOf { view.findViewById<RecyclerView>(it).adapter!!.itemCount } > 0
    }
    return dialog()!!
}

/** The texts of the visible text views under the view, in layout order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    // Empty texts give nothing. Unlike printTexts, views clipped off screen are still included.
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Lays the list out again after its data changed, and answers its rows. */
fun rows(list: RecyclerView): List<View> {
    // An exact size of 1080 × 20000 lets far more rows lay out than fit one screen height, so rows
    // below the fold also become children.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** A finger's tap on the row's check box (the dialogs' lists act only on pressed boxes). */
fun press(row: View, box: Int) = row.findViewById<CheckBox>(box).run { isPressed = true; performClick(); isPressed = false }

/** Pulls the page's list down until it refreshes. */
fun pullToRefresh(page: View): SwipeRefreshLayout = page.findViewById<SwipeRefreshLayout>(R.id.srl_live_news).apply {
    // Setting isRefreshing does not call the listener, so the private field mListener is read by
    // reflection and called. This depends on SwipeRefreshLayout's field name.
    isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this)
        as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

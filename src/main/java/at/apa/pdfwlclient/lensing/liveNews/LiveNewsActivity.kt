/*
 * Shows live news as swipeable category pages, with a fixed "Favorites" page first, then the
 * user's checked favourite categories in priority order, and a special category added at the end
 * when the database has news for it. The favourites LiveData drives populateTabs, which fills the
 * pager adapter and then registers a page listener holding the same list. Page changes set the
 * toolbar title, store the chosen category and page in the shared "reader_preferences", and may
 * report the category being left for tracking. onResume restores the last page, shows the topics
 * dialog once and handles queued opened notifications. The drawer and the flip button move to a
 * page or to the ePaper kiosk.
 */
package at.apa.pdfwlclient.lensing.liveNews

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleLiveNewsPushActivity
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsFavouriteViewModel
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.UserFavouriteCategories
import at.apa.pdfwlclient.lensing.liveNewsDrawer.LensingDrawerFragment
import at.apa.pdfwlclient.lensing.uiCustomLensing.LensingTabLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.L
import de.herternerallgemeine.areader.R
import kotlinx.coroutines.launch

class LiveNewsActivity : BaseActivity(),
LensingDrawerFragment.DrawerItemListener {

/**
 * Lazy, so getViewModel first runs in onCreate, after super.onCreate and setContentView.
 */
private val viewModel by lazy { getViewModel(LiveNewsViewModel::class.java) }
private val favouriteViewModel by lazy { getViewModel(LiveNewsFavouriteViewModel::class.java) }
/**
 * One adapter instance for the activity's lifetime; populateTabs replaces its list instead of
 * creating a new adapter.
 */
private val pagerAdapter = LiveNewsPagerAdapter(supportFragmentManager)
/**
 * Taken from the application context when the activity is constructed, so it does not depend on
 * onCreate having run.
 */
private val preferences: SharedPreferences =
    Application.getAppContext().getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)
/**
 * A single editor shared by onCreate and the page listener; each batch of puts ends in apply,
 * which writes asynchronously.
 */
private val editor = preferences.edit()


/**
 * Restored in onResume; only the page listener changes it, and only for positions inside its list.
 */
private var selectedPage = 0
/**
 * Milliseconds of the last accepted page switch, or of onCreate, used for the 2000 ms tracking
 * threshold.
 */
private var lastSwitchTime = 0L
/**
 * Never reassigned, so it stays "Favorites"; a stored category equal to it is never reported.
 */
private var selectedCategory = "Favorites"

/**
 * Pager page 0 is the fixed Favorites page, so drawer position 0 opens page 1, with smooth
 * scrolling.
 */
override fun onDrawerItemSelected(view: View?, position: Int) {
viewPager.setCurrentItem(position + 1, true)
}

fun flipToEpaper() {
    TrackingUtilities.trackEvent(
        "Flip Button",
        "FlipToEpaper",
        System.currentTimeMillis()
    )
    // NEW_TASK with CLEAR_TOP brings an existing kiosk to the front and clears the activities
    // above it, instead of stacking a new copy.
    val intent = Intent(this, LensingKiosk::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    startActivity(intent)
    // Must follow startActivity directly to replace the default transition with the flip
    // animation.
    overridePendingTransition(R.animator.flip_in, R.animator.flip_out)
}


    override fun onBackPressed() {
        // Back closes the open start drawer first; only a closed drawer lets the default back
        // handling finish the activity.
        if (findViewById<DrawerLayout>(com.velrotor.reader.template.R.id.lensing_drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(com.velrotor.reader.template.R.id.lensing_drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.live_news_activity)

        //Handle Push topic notification  click
        if(intent.getStringExtra("article_url")!=null){
            // The article opens above this activity, which still finishes its own setup
            // underneath.
            val i = Intent(this, ArticleLiveNewsPushActivity::class.java)
            val url: String? = intent.getStringExtra("article_url")
            url?.let{ i.putExtra("article_url", url)}
            startActivity(i)
        }

        // The cast throws if the layout has no fragment with this id or it is of another type.
        drawerFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_navigation_drawer) as LensingDrawerFragment
        drawerFragment.setupDrawer(
            R.id.fragment_navigation_drawer,
            findViewById(com.velrotor.reader.template.R.id.lensing_drawer_layout),
            findViewById(com.velrotor.reader.template.R.id.toolbar)
        )
        viewPager = findViewById(R.id.vp_live_news)
        slidingTabs = findViewById(R.id.sliding_tabs_lensing)
        liveNewsToolbar = findViewById(R.id.toolbar)
        titleCategoryView = liveNewsToolbar.findViewById(R.id.tv_live_news_toolbar_title)
        searchFab = findViewById(R.id.fab_livenews_search)
        searchFab.setOnClickListener {
            val searchIntent = Intent(this, LiveNewsSearchActivity::class.java)
            startActivity(searchIntent)
        }
        val flipButton = findViewById<View>(com.velrotor.reader.template.R.id.ib_flip_enviroment)
        val iconView =
            flipButton.findViewById<ImageView>(R.id.flip_button_vector)
        iconView.setImageResource(R.drawable.ic_cs_epaper_flip)

        val textView = flipButton.findViewById<TextView>(R.id.flip_button_text)
        textView.text = "ePaper"

        titleCategoryView.text = "Meine Startseite"

        flipButton.setOnClickListener { flipToEpaper() }
        // Hidden until populateTabs finds more than one page.
        slidingTabs.setVisibility(View.GONE)

        viewPager.setAdapter(pagerAdapter)
        // Bound to the activity's lifecycleScope, so it stops with the activity.
        lifecycleScope.launch { viewModel.getLiveNewsAtStartUp() }
        // Build the tabs from the user's favourite categories
         favouriteViewModel.favouriteCategories
            .observe(this,
                Observer{result ->
                    if (result != null && !result.isEmpty()) {
                    // Null or empty results are ignored, which leaves the tabs from an earlier
                    // result in place.
                    populateTabs(result)
                }
            })

        // A page switch within 2000 ms of creation therefore skips tracking.
        lastSwitchTime = System.currentTimeMillis()
        //Get just last set category for tracking
        editor.putString("com.velrotor.reader.selected_live_news_category", selectedCategory)
        editor.apply()

    }

    override fun onResume() {
        super.onResume()
        viewPager.setCurrentItem(selectedPage)
        if (ReaderPreferenceUtilities.getBoolean(
                LensingKiosk.getTopicsDialogKey(), true
            )
        ) {
            // The flag defaults to true and is cleared right away, so the dialog appears only on
            // the first resume.
            cleverPush.showTopicsDialog()
            ReaderPreferenceUtilities.putBoolean(LensingKiosk.getTopicsDialogKey(), false)
        }
        // Handle opened topic notifications
        if(AppConfig.openedNotifications!=null &&AppConfig.openedNotifications.size>0){
            // Iterate over a copy, the handled entries are removed from the shared list
            for (result in ArrayList(AppConfig.openedNotifications)) {
                handleNotificationOpened(result)
                // Each entry is removed once handled, so a later onResume does not handle it
                // again.
                AppConfig.openedNotifications.remove(result)
            }
        }
    }

    override fun injectDependencies() {
        LensingComponentHolder.Companion.getComponent(application).inject(this)
    }



    /**
     * newsList is captured by the listener and bounds which positions it accepts.
     */
    private fun registerPageListener(newsList: List<LiveNews>) {
        // The listener of the previous tab list goes first; this is the pager's only added
        // listener, as the tab strip listens through its own setter.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}



            override fun onPageSelected(position: Int) {

                // Catch error if page watcher update page before data is load.
                if(position >= newsList.size){
                    // Skipped positions leave selectedPage, the title and the stored preferences
                    // unchanged.
                    L.debug("pageselect", "Skip")
                    return
                }
                selectedPage = position
                // Set current catagory
                if (position == 0) {
                    // Page 0 shows this fixed title rather than its "Favorites" category value.
                    titleCategoryView.text = "Meine Startseite"
                } else {
                    val category = newsList[position]
                    titleCategoryView.text = category.category
                }
                val adapter = viewPager.adapter as LiveNewsPagerAdapter
                // The name comes from the adapter's list, which matches newsList by index because
                // the special tab is added to both.
                val categoryName = adapter.liveNewsList[position].category
                // The stored value is the category being left. Example: reaching "Sport" at t=0
                // and leaving at t=5000 reports "Sport"; leaving at t=1500 reports nothing, and
                // "Sport" is then overwritten.
                if (System.currentTimeMillis() - lastSwitchTime > 2000) {
                    val lastSelectedCategory = preferences.getString("com.velrotor.reader.selected_live_news_category", "")
                    if(lastSelectedCategory!=null&&!lastSelectedCategory.isBlank()&&lastSelectedCategory != selectedCategory){
                        TrackingUtilities.trackLiveNewsCategory(
                            lastSelectedCategory,
                            System.currentTimeMillis().toString()
                        )
                    }
                }

                // Reset on every accepted switch, whether or not anything was reported.
                lastSwitchTime = System.currentTimeMillis()

                //Store selected category in preferences
                editor.putString("com.velrotor.reader.selected_live_news_category", categoryName)
                // Save the selectedPage in preferences
                editor.putInt("com.velrotor.reader.selected_live_news_page", selectedPage)
                editor.apply()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private lateinit var drawerFragment: LensingDrawerFragment
    private lateinit var viewPager: ViewPager
    private lateinit var slidingTabs: LensingTabLayout
    private lateinit var titleCategoryView: TextView
    private lateinit var liveNewsToolbar: Toolbar
    private lateinit var searchFab: FloatingActionButton

    fun populateTabs(favourite: List<UserFavouriteCategories>){
        // sortedWith returns a new list, so the caller's list keeps its order.
        val sortedFavourites = favourite.sortedWith(CategoryComparator())
        val list = mutableListOf<LiveNews>()
        // Only the category argument differs between the tab entries built here; the other
        // arguments are the same constants.
        val allLiveNewsItem = LiveNews(
            "null",
            "null",
            "Favorites",
            "null",
            "null",
            0,
            0,
            "null",
            "null",
            "null",
            "null",
            "null",
            "False",
            "null",
            "null",
            "null",
            "null", "null"  )
        list.add(allLiveNewsItem)
        for (item in sortedFavourites){
            // Unchecked favourites and those without a category get no page.
            if (item.category != null &&  item.isChecked) {
                val liveNewsItem = LiveNews(
                    "null",
                    "null",
                    item.category!!,
                    "null",
                    "null",
                    0,
                    0,
                    "null",
                    "null",
                    "null",
                    "null",
                    "null",
                    "False",
                    "null",
                    "null",
                    "null",
                    "null", "null")
                L.debug("sorting", "add to tablist " + liveNewsItem.category)
                list.add(liveNewsItem)
            }
        }
        // Replaces all adapter pages, including a special tab added by an earlier call.
        pagerAdapter.setLiveNewsList(list)
        // Try to get the special category
        val specialCategory = getAppResources().getString(R.string.special_catagory)
        // The result arrives asynchronously through the liveNews LiveData observed below.
        favouriteViewModel.getLiveNewsFromDb(specialCategory)
        // This observer runs after setLiveNewsList above has been called, so the special tab
        // reaches the pager through addLiveNews and the tab strip is built again; adding it to
        // list only affects the page listener's captured list.
        favouriteViewModel.liveNews.observe(drawerFragment.viewLifecycleOwner, Observer {
            // Check if the special category has live news
            if(it.size > 0){
                val specialLiveNewsItem = LiveNews(
                    "null",
                    "null",
                    specialCategory,
                    "null",
                    "null",
                    0,
                    0,
                    "null",
                    "null",
                    "null",
                    "null",
                    "null",
                    "False",
                    "null",
                    "null",
                    "null",
                    "null", "null" )
                // Add the data to pager adapter
                if(!pagerAdapter.containsLiveNews(specialLiveNewsItem)) {
                    // The add is skipped when containsLiveNews reports the special tab as present,
                    // so a repeated emission does not add a second one.
                    L.debug(
                        "sorting", "specialCatagory add to tablist " +
                                specialLiveNewsItem.category
                    )
                    // Keeps the captured list as long as the adapter's list, so the listener
                    // accepts the new last position.
                    list.add(specialLiveNewsItem)
                    pagerAdapter.addLiveNews(specialLiveNewsItem)
                    // Rebinding makes the tab strip show the added tab.
                    slidingTabs.setViewPager(viewPager)
                }
            }
        })

        // More than one page means at least one favourite besides Favorites; with only Favorites
        // the tabs stay hidden.
        if (pagerAdapter.count > 1) {
            slidingTabs.setVisibility(View.VISIBLE)
            slidingTabs.setDistributeEvenly(true)
            slidingTabs.setViewPager(viewPager)
        } else {
            slidingTabs.setVisibility(View.GONE)
        }
        // Each call replaces the listener, so a page change runs only the one with this list.
        registerPageListener(list)
    }


    //Sorts favourite categories by their sorting priority
    class CategoryComparator : Comparator<UserFavouriteCategories> {
        override fun compare(a: UserFavouriteCategories, b: UserFavouriteCategories): Int {
            // Ascending, so lower sortingPriority comes first; sortedWith is stable, so equal
            // priorities keep their input order.
            return compareValues(a.sortingPriority, b.sortingPriority)
        }
    }
}

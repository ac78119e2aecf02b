package at.apa.pdfwlclient.lensing.bookmarks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesLiveNewsViewModel
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import at.apa.pdfwlclient.lensing.uiCustomLensing.LensingPageTransformer
import com.velrotor.reader.base.BaseKtActivity
import de.herternerallgemeine.areader.R

class LiveNewsBookmarksArticlesActivity: BaseKtActivity() {
    var position = 0
    var guid = ""
    private lateinit var pagerAdapter: BookmarkedArticlesPagerAdapter
    private lateinit var tvEmptyArticles : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmarks_articles)

        position = intent.getIntExtra("position", 0)
        // A missing extra becomes the text "null" here because of the string template, which
        // matches no guid.
        guid = "${intent.getStringExtra("guid")}"
        tvEmptyArticles = findViewById(R.id.tv_empty_bookmarks_articles)

        val viewPager = findViewById<ViewPager>(R.id.vp_articles_bookmarks)
        viewPager.setPageTransformer(true, LensingPageTransformer())

        liveNewsArticlesViewModel.liveNews.observe(this, Observer<List<LiveNews>?> {
            if (!it.isNullOrEmpty()){
                val vp = findViewById<ViewPager>(R.id.vp_articles_bookmarks)
                vp.visibility = View.VISIBLE
                tvEmptyArticles.visibility = View.GONE
                // Once the pager shows a list, the article shown now is the one kept; if it left the
                // list, the page at its place follows.
                if (this::pagerAdapter.isInitialized) {
                    position = vp.currentItem
                    guid = pagerAdapter.liveNewsList[position].guid
                }
                // Without a break the last matching guid wins; if none matches, position keeps the
                // intent value or the shown page's.
                for ((index, listitem) in it.withIndex()){
                    if (listitem.guid.equals(guid, true)){
                        position = index
                    }
                }
                // A new adapter is built on every emission, so the pager shows the list as it now
                // stands.
                pagerAdapter = BookmarkedArticlesPagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, it)

                setupViewPager()
            } else {
                // An empty or null list closes the screen, for example after the last bookmark is
                // removed.
                finish()
            }
        })
    }

    private val liveNewsArticlesViewModel: ArticlesLiveNewsViewModel by lazy {
        getViewModel(ArticlesLiveNewsViewModel::class.java)
    }

    //page change listener that does nothing
    class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
        }

    }

    //attach the pager adapter and show the selected article
    private fun setupViewPager(){
        val viewPager = findViewById<ViewPager>(R.id.vp_articles_bookmarks)
        viewPager.adapter = pagerAdapter
        // Position is never -1 in the shown code, since it comes from getIntExtra with default 0
        // or from a list index.
        if (position != -1){
            viewPager.setCurrentItem(position, true)
        }

        // Each emission adds another listener; all of them do nothing.
        viewPager.addOnPageChangeListener(PageChangeListener())
    }

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(application).inject(this)
    }
}

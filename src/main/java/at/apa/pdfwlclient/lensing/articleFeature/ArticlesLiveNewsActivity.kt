package at.apa.pdfwlclient.lensing.articleFeature

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import at.apa.pdfwlclient.lensing.uiCustomLensing.LensingPageTransformer
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.template.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

open class ArticlesLiveNewsActivity : BaseKtActivity() {

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(application).inject(this)
    }

    private lateinit var pagerAdapter: ArticlesPagerAdapter
    private val vp_articles: ViewPager by lazy { findViewById(R.id.vp_articles) }
    private val liveNewsArticlesViewModel: ArticlesLiveNewsViewModel by lazy { getViewModel(ArticlesLiveNewsViewModel::class.java) }
    private var currentPosition: Int = 0

    private lateinit var tvArticleTotalNr: TextView
    private lateinit var tswCurrentArticle: TextSwitcher

    private val accessMethodKey = "accessMethod"
    var accessMethod: String = ""

    val liveNewsById: HashMap<Int, LiveNews> = hashMapOf()

    var fragmentListener: ArticleSelectionListener? = null
        private set

    fun setArticleSelectionListener(fragmentListener: ArticleSelectionListener) {
        this.fragmentListener = fragmentListener
    }

    /**
     * Interface to listen for selected article
     */
    interface ArticleSelectionListener {
        /**
         * Article in viewpager has been swipe over - the displayed article has been selected
         * @param accessMethod String stating the access method
         * @param position Int the position of the currently selected article
         */
        fun selectArticle(accessMethod: String, position: Int)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.articles_activity)

        val category = intent.getStringExtra("category")
        currentPosition = intent.getIntExtra("position", 0)
        val lastSuccessfulPlusCheck = intent.getIntExtra("last_successful_plus_check", 0)
        val offlineTime = intent.getIntExtra("minutes", 0)
        val goToThisGuid = intent.getStringExtra("guid")
        val searchResults = intent.getStringArrayListExtra("searchResults")

        accessMethod = intent?.getStringExtra(accessMethodKey) ?: ""

        tvArticleTotalNr = findViewById(R.id.tv_artikle_total_nr)
        tswCurrentArticle = findViewById(R.id.txsw_nr_article)

        // Apply the custom page transformer
        val pageTransformer = LensingPageTransformer()
        vp_articles.setPageTransformer(true, pageTransformer)

        if (searchResults != null && searchResults.isNotEmpty()) {

            try {
                //load the search result articles in the background
                lifecycleScope.launch(Dispatchers.IO) {
                    for (searchResult in searchResults) {
                        // Each guid is stored under its index in searchResults, so liveNewsById
                        // keys run 0..n-1 and toSortedMap() restores search order. indexOf returns
                        // the first match, so a duplicate guid overwrites the earlier slot instead
                        // of adding one.
                        getArticleForGuid(searchResult, position = searchResults.indexOf(searchResult))
                    }

                    //articles ordered by their position in the search results
                    val searchResultArticlesSorted = liveNewsById.toSortedMap()

                    val searchResultArticlesSortedCopy = ArrayList<LiveNews>()

                    // Paid articles are kept only when a plus check has succeeded (non-zero) and
                    // the offline time is at most 15 minutes. A missing "minutes" extra defaults
                    // to 0, which counts as within the limit.
                    if (lastSuccessfulPlusCheck == 0 || offlineTime > 15) {
                        //remove 'plus' only articles in case this is outside of min 15 offline
                        for (liveNewsArticle in searchResultArticlesSorted.values) {
                            if (liveNewsArticle.paidcontent == 0) {
                                searchResultArticlesSortedCopy.add(liveNewsArticle)
                            }
                        }
                    } else {
                        searchResultArticlesSortedCopy.addAll(searchResultArticlesSorted.values)
                    }

                    // Positions are taken after filtering, so the index refers to the visible
                    // list. If goToThisGuid is absent or was filtered out, currentPosition keeps
                    // the "position" extra from the intent. A guid matching several entries leaves
                    // the last match.
                    for (newsArticle in searchResultArticlesSortedCopy.withIndex()) {
                        if (newsArticle.value.guid.equals(goToThisGuid, true)) {
                            setCurrentPosition(newsArticle.index)
                        }
                    }

                    //update the UI on the main thread
                    withContext(Dispatchers.Main) {
                        pagerAdapter = ArticlesPagerAdapter(
                            supportFragmentManager,
                            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                            searchResultArticlesSortedCopy
                        )

                        setupPager()
                    }
                }
            } catch (io : IOException) {
                L.error("ArticlesLiveNewsActivity", "IOException: $io")
            }

        } else {

            //get articles from DB
            lifecycleScope.launch(Dispatchers.IO) {
                category?.let {
                    liveNewsArticlesViewModel.getLiveNewsFromDbForCategory(it)
                }
            }

            //once DB articles are observed
            liveNewsArticlesViewModel.categoryNews.observe(this, Observer { liveNewsArticles ->
                if (liveNewsArticles.isNotEmpty()) {

                    val articlesSortedCopy = ArrayList<LiveNews>()

                    // Same paid-content rule as the search path, so both lists filter identically.
                    if (lastSuccessfulPlusCheck == 0 || offlineTime > 15) {
                        //remove 'plus' only articles in case this is outside of min 15 offline
                        for (liveNewsArticle in liveNewsArticles) {
                            if (liveNewsArticle.paidcontent == 0) {
                                articlesSortedCopy.add(liveNewsArticle)
                            }
                        }
                    } else {
                        articlesSortedCopy.addAll(liveNewsArticles)
                    }

                    for (newsArticle in articlesSortedCopy.withIndex()) {
                        if (newsArticle.value.guid.equals(goToThisGuid, true)) {
                            setCurrentPosition(newsArticle.index)
                        }
                    }

                    pagerAdapter = ArticlesPagerAdapter(
                        supportFragmentManager,
                        FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                        articlesSortedCopy
                    )
                    setupPager()
                }
            })
        }
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    /**
     * Loads the live news article for the given guid and stores it in the map under its position
     * @param guid String article id to look up
     * @param position Int position to store the article under
     */
    suspend fun getArticleForGuid(guid: String, position: Int) {
        // This is a suspend call and runs on the IO dispatcher of the caller. The map is written
        // from that coroutine only, before it is read.
        val liveNewsArticle = liveNewsArticlesViewModel.liveNewsRepository.getLiveNewsByGuid(guid)
        liveNewsArticle?.let { liveNewsById[position] = it }
    }

    /**
     * Setup Viewpager, once the pager is attached: before that it makes no pages, so the first
     * selection below would reach no page.
     */
    private fun setupPager() = vp_articles.post {
        vp_articles.setAdapter(pagerAdapter)

        // The pager is positioned before the listener is added below, so this initial jump reports
        // through selectArticle exactly once.
        vp_articles.setCurrentItem(currentPosition, true)
        // The access method from the intent is reported only for the first selection. It is then
        // cleared so later swipes are reported as "article view".
        fragmentListener?.selectArticle(accessMethod, currentPosition)
        accessMethod = ""

        vp_articles.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // These callbacks are intentionally empty. Only page selection triggers reporting and
            // animation.
            override fun onPageScrollStateChanged(state: Int) {
                //do nothing
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                //do nothing
            }

            override fun onPageSelected(position: Int) {
                // An empty accessMethod means the user swiped, so "article view" is sent and then
                // cleared. A non-empty value set from outside is passed through unchanged and is
                // not cleared here.
                if (accessMethod.isEmpty()) {
                    accessMethod = "article view"
                    fragmentListener?.selectArticle(accessMethod, position)
                    accessMethod = ""
                } else {
                    fragmentListener?.selectArticle(accessMethod, position)
                }

                // Both animations are the platform fade in and fade out. They
                // are set on the switcher for the next text change.
                val fadeInAnimation: Animation =
                    AnimationUtils.loadAnimation(tswCurrentArticle.context, android.R.anim.fade_in)
                val fadeOutAnimation =
                    AnimationUtils.loadAnimation(tswCurrentArticle.context, android.R.anim.fade_out)

                tswCurrentArticle.inAnimation = fadeInAnimation
                tswCurrentArticle.outAnimation = fadeOutAnimation
            }
        })
    }
}

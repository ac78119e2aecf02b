/*
 * Builds the lensing variant of the kiosk card list on top of KioskContentAdapter.
 * buildPositionTypeMap returns the KioskItem list in a fixed order: a cover card, then demo, ad
 * and appendix cards that depend on the first tab, then a shop web card when its URL resource is
 * set. Last come web, video, RSS and article cards, interleaved by integer priority resources.
 * onCreateViewHolder inflates the web card layout for SOLLAZO_WEB_CARD_TYPE, and onBindViewHolder
 * fills that card with the region title's widget. All other view types and the rest of the binding
 * go to the base class.
 */
package at.apa.pdfwlclient.lensing.ui

import android.view.ViewGroup

import androidx.annotation.Keep

import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.ui.YoutubeContentItem
import com.velrotor.reader.ui.kioskcontent.KioskContentAdapter
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import com.velrotor.reader.ui.kioskcontent.WebCardViewHolder

import de.herternerallgemeine.areader.R

import org.json.JSONArray

@Keep
class LensingKioskContentAdapter(
    activity: BaseActivity,
    provisional: ProvisionalItem,
    teasers: List<Teaser>?,
    youtubeContentItems: List<YoutubeContentItem>?,
    rssList: List<FullRSS>?,
    isFirstKioskTab: Boolean,
    demoProvisional: ProvisionalItem?,
    isSectionUnderCoverCard: Boolean,
    collapsedListener: OnListCollapsedListener?
) : KioskContentAdapter(
    activity,
    provisional,
    teasers,
    youtubeContentItems,
    rssList,
    isFirstKioskTab,
    demoProvisional,
    isSectionUnderCoverCard,
    collapsedListener
) {

    private val TAG = LensingKioskContentAdapter::class.java.simpleName

    override fun buildPositionTypeMap(): List<KioskItem> {
        // Each priority is the slots value a card kind waits for before the loop below starts
        // adding it.
        val priorityWebTeaser = mResources.getInteger(R.integer.card_priority_webview)
        val priorityYoutubeTeaser = mResources.getInteger(R.integer.card_priority_youtube)
        val priorityRssTeaser = mResources.getInteger(R.integer.card_priority_rss)
        val priorityArticleTeaser = mResources.getInteger(R.integer.card_priority_article_teaser)

        // When Application.showsCategoryLists() holds, category lists take the place of teasers and
        // RSS items in the counts.
        val youtubeCount = mListOfYoutubeItems?.size ?: 0
        // Counts are 0 for null lists, so a missing list adds no cards.
        val articleTeaserCount =
            if (Application.showsCategoryLists()) mCategories?.size ?: 0 else mTeasers?.size ?: 0
        val rssTeaserCount =
            if (Application.showsCategoryLists()) mRssCategories?.size ?: 0 else mRssItems?.size ?: 0
        val webTeaserCount = mWebViewUrls?.size ?: 0
        // Each iterator is the next index into its list; the add…Card helpers return the advanced
        // index.
        var articleTeaserIterator = 0
        var rssTeaserIterator = 0
        var youtubeIterator = 0

        var webTeaserIterator = 0

        val kioskItems = mutableListOf<KioskItem>()

        // Add cover card
        mProvisional?.let { provisionalItem ->
            provisionalItem.topStory?.let { topStory ->
                if (topStory.imageWidth > topStory.imageHeight * 1.2f) {
                    kioskItems.add(KioskItem(15, 0))
                } else {
                    kioskItems.add(KioskItem(16, 0))
                }
            } ?: kioskItems.add(
                KioskItem(
                    if (Application.showsCategoryLists()) 1 else getFrontPageType(),
                    -1,
                    false
                )
            )
        }

        // Add card for the demo provisional
        if (mIsFirstKioskTab && mDemoProvisional != null) {
            kioskItems.add(KioskItem(TYPE_DEMO, -1, false))
        }

        // Add DFP ad
        if (mIsFirstKioskTab && mResources.getString(R.string.kiosk_dfp_template) != "") {
            kioskItems.add(KioskItem(TYPE_AD, -1, false))
        }

        // Add appendix cards
        mAppendixCards?.let { jsonArray ->
            if (mIsFirstKioskTab && jsonArray.length() > 0) {
                // Adds one item per appendix element, with the element index as its position.
                for (i in 0 until jsonArray.length()) {
                    kioskItems.add(KioskItem(TYPE_APPENDIX, i, true))
                }
            }
        }

        // Add shopsel teaser
        if (mResources.getString(R.string.url_lensing_shopsel).isNotEmpty()) {
            // Only the flag differs: false when category lists are shown, true otherwise.
            if (Application.showsCategoryLists()) {
                kioskItems.add(KioskItem(SOLLAZO_WEB_CARD_TYPE, 0, false))
            } else {
                kioskItems.add(KioskItem(SOLLAZO_WEB_CARD_TYPE, 0, true))
            }
        }

        // Add web view, youtube, rss and article teasers by priority
        var slots = 1
        val addWebTeasers = !(
            mResources.getBoolean(R.bool.kiosk_web_view_only_in_first_kiosk_tab) && !mIsFirstKioskTab
            )
        while (youtubeIterator < youtubeCount || rssTeaserIterator < rssTeaserCount || articleTeaserIterator < articleTeaserCount || webTeaserIterator < webTeaserCount) {
            if (slots >= priorityWebTeaser) {
                if (webTeaserIterator < webTeaserCount) {
                    if (addWebTeasers) {
                        webTeaserIterator = addWebViewCard(webTeaserIterator, kioskItems)
                    } else {
                        // The index still advances without adding a card, so the while condition
                        // can become false.
                        webTeaserIterator++
                    }
                }
                slots++
            }
            if (slots >= priorityYoutubeTeaser) {
                if (youtubeIterator < youtubeCount) {
                    kioskItems.add(KioskItem(TYPE_VIDEO, youtubeIterator++))
                }
                slots++
            }
            // Unlike the other kinds, slots grows here only when an RSS item remains.
            if (slots >= priorityRssTeaser && rssTeaserIterator < rssTeaserCount) {
                if (Application.showsCategoryLists()) {
                    kioskItems.add(KioskItem(TYPE_RSS_CATEGORY, rssTeaserIterator++))
                } else {
                    rssTeaserIterator = addRssCard(rssTeaserIterator, kioskItems)
                }
                slots++
            }
            if (slots >= priorityArticleTeaser) {
                if (articleTeaserIterator < articleTeaserCount) {
                    if (Application.showsCategoryLists()) {
                        // The last argument tells whether there is exactly one category.
                        addCategoryListCard(articleTeaserIterator, kioskItems, mCategories.size == 1)
                        articleTeaserIterator++
                    } else {
                        articleTeaserIterator = addTeaserCard(articleTeaserIterator, kioskItems)
                    }
                }
                slots++
            }
        }
        return kioskItems
    }

    fun JSONArray?.toStringList(): List<String> {
        return this?.let { jsonArray ->
            (0 until jsonArray.length())
                    .asSequence()
                    .map { jsonArray.optString(it) }
                    .filter(String::isNotBlank)
                    .toList()
        }.orEmpty()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mPositionTypeList[holder.adapterPosition]
        when (item.type) {
            1 -> {
                // Set on each bind before the base binding below runs, so that binding sees the
                // flag; type 1 is the cover type used when category lists are shown and there is
                // no top story.
                item.flag = true
            }
            SOLLAZO_WEB_CARD_TYPE -> {
                // Uses the first value from getStringArray, else the first from getDefaultStringArray, else
                // an empty string as the region title.
                val regionTitles = UserConfig.getStringArray(UserConfig.getRegionTitleKey())
                val regionTitle: String = if (!regionTitles.isNullOrEmpty()) {
                    regionTitles.get(0)
                } else {
                    val defaultRegionTitles = UserConfig.getDefaultStringArray(UserConfig.getRegionTitleKey())
                    if (defaultRegionTitles.isNotEmpty()) defaultRegionTitles.get(0) else ""
                }
                // Load the brochure widget of the region title into the web card
                WebCardLoader(mActivity).load(regionTitle, holder as WebCardViewHolder)
            }
        }

        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == SOLLAZO_WEB_CARD_TYPE) {
            val view = mInflater.inflate(R.layout.kiosk_webview, parent, false)
            return WebCardViewHolder(view)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    companion object {
        /**
         * The same value marks the KioskItem in buildPositionTypeMap and selects the layout in
         * onCreateViewHolder, which keeps the two in step.
         */
        private var SOLLAZO_WEB_CARD_TYPE = 104
    }
}

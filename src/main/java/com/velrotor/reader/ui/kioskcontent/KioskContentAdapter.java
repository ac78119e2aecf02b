package com.velrotor.reader.ui.kioskcontent;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalItem;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.fragments.RssDetailFragment;
import com.velrotor.reader.ui.YoutubeContentItem;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of a kiosk content page. buildPositionTypeMap decides their order as KioskItems (card
 * type, index into the card's list); every card shows its title, web cards load their page, and a
 * tap on an RSS card opens the article over the kiosk. Web cards and appendix cards are the same
 * for every tab: the app config's kiosk "web_cards" (URLs) and "appendix_cards".
 */
public class KioskContentAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * View type ids. They must stay distinct, because getItemViewType returns them and
     * onCreateViewHolder branches on them.
     */
    protected static final int TYPE_TEASER = 2;
    protected static final int TYPE_RSS = 3;
    protected static final int TYPE_WEB = 4;
    protected static final int TYPE_VIDEO = 5;
    protected static final int TYPE_CATEGORY_LIST = 6;
    protected static final int TYPE_DEMO = 10;
    protected static final int TYPE_FRONT_PAGE = 14;
    protected static final int TYPE_RSS_CATEGORY = 17;
    protected static final int TYPE_APPENDIX = 18;
    protected static final int TYPE_AD = 19;

    /**
     * One card: its type, the index into that type's list and the card's flag (the third
     * constructor argument; the lensing adapter sets it on the category cover before binding).
     */
    public static class KioskItem {
        public int type;
        public int index;
        public boolean flag;

        /**
         * Cards built without a flag get false.
         */
        public KioskItem(int type, int index) {
            this(type, index, false);
        }

        public KioskItem(int type, int index, boolean flag) {
            this.type = type;
            this.index = index;
            this.flag = flag;
        }
    }

    protected final BaseActivity mActivity;
    protected final LayoutInflater mInflater;
    protected final VolatileResources mResources;
    protected final ProvisionalItem mProvisional;
    protected final ProvisionalItem mDemoProvisional;
    protected final List<Teaser> mTeasers;
    protected final List<YoutubeContentItem> mListOfYoutubeItems;
    protected final List<FullRSS> mRssItems;
    protected final List<String> mCategories = new ArrayList<>();
    protected final List<String> mRssCategories = new ArrayList<>();
    protected final List<String> mWebViewUrls = new ArrayList<>();
    protected final JSONArray mAppendixCards;
    protected final boolean mIsFirstKioskTab;
    protected final List<KioskItem> mPositionTypeList;

    /**
     * isSectionUnderCoverCard and the collapse listener belong to card kinds this tree doesn't show.
     */
    public KioskContentAdapter(BaseActivity activity, ProvisionalItem provisional, List<Teaser> teasers, List<YoutubeContentItem> youtubeContentItems,
                               List<FullRSS> rssList, boolean isFirstKioskTab, ProvisionalItem demoProvisional, boolean isSectionUnderCoverCard,
                               OnListCollapsedListener collapsedListener) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mResources = Application.getVolatileResources();
        mProvisional = provisional;
        mTeasers = teasers;
        mListOfYoutubeItems = youtubeContentItems;
        mRssItems = rssList;
        mIsFirstKioskTab = isFirstKioskTab;
        mDemoProvisional = demoProvisional;
        // Categories keep first-seen order, one entry each; a null list yields none.
        for (int i = 0; teasers != null && i < teasers.size(); i++) {
            addCategory(mCategories, teasers.get(i).getCategory());
        }
        for (int i = 0; rssList != null && i < rssList.size(); i++) {
            addCategory(mRssCategories, rssList.get(i).getCategory());
        }
        // Web cards come from the global kiosk config, so every tab shows the same ones.
        JSONArray webCards = AppConfig.getInstance().getKiosk().optJSONArray("web_cards");
        for (int i = 0; webCards != null && i < webCards.length(); i++) {
            mWebViewUrls.add(webCards.optString(i));
        }
        // Stays null when the config has no appendix_cards; only appendix cards read it.
        mAppendixCards = AppConfig.getInstance().getKiosk().optJSONArray("appendix_cards");
        // Called last so that every list above is filled. A subclass override runs before the
        // subclass's own fields are set.
        mPositionTypeList = buildPositionTypeMap();
    }

    /**
     * Skips null, empty and duplicate names.
     */
    private static void addCategory(List<String> categories, String category) {
        if (category != null && !category.isEmpty() && !categories.contains(category)) {
            categories.add(category);
        }
    }

    /**
     * Cover first, then teasers, RSS items, videos and web cards, each kind in its order.
     */
    protected List<KioskItem> buildPositionTypeMap() {
        List<KioskItem> items = new ArrayList<>();
        // Index -1 because the cover reads no list; titleOf falls back to mProvisional for it.
        items.add(new KioskItem(getFrontPageType(), -1));
        // The add helpers return the next index, so a subclass may use several items for one card.
        // Each must return more than index, or the loop never ends.
        for (int i = 0; mTeasers != null && i < mTeasers.size(); ) {
            i = addTeaserCard(i, items);
        }
        for (int i = 0; mRssItems != null && i < mRssItems.size(); ) {
            i = addRssCard(i, items);
        }
        // Videos always take one card each.
        for (int i = 0; mListOfYoutubeItems != null && i < mListOfYoutubeItems.size(); i++) {
            items.add(new KioskItem(TYPE_VIDEO, i));
        }
        // Category, RSS category, demo, appendix and ad cards are never added here; only
        // subclasses place them.
        for (int i = 0; i < mWebViewUrls.size(); ) {
            i = addWebViewCard(i, items);
        }
        return items;
    }

    protected int getFrontPageType() {
        return TYPE_FRONT_PAGE;
    }

    /** Adds the card for the web card at index and returns the next index. */
    protected int addWebViewCard(int index, List<KioskItem> items) {
        items.add(new KioskItem(TYPE_WEB, index));
        return index + 1;
    }

    /** Adds the card for the RSS item at index and returns the next index. */
    protected int addRssCard(int index, List<KioskItem> items) {
        items.add(new KioskItem(TYPE_RSS, index));
        return index + 1;
    }

    /** Adds the card for the teaser at index and returns the next index. */
    protected int addTeaserCard(int index, List<KioskItem> items) {
        items.add(new KioskItem(TYPE_TEASER, index));
        return index + 1;
    }

    /** Adds the card of the category at index; onlyCategory says whether it is the only one. */
    protected void addCategoryListCard(int index, List<KioskItem> items, boolean onlyCategory) {
        // The card's flag carries onlyCategory.
        items.add(new KioskItem(TYPE_CATEGORY_LIST, index, onlyCategory));
    }

    @Override
    public int getItemCount() {
        return mPositionTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mPositionTypeList.get(position).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Web cards inflate kiosk_webview; every other type is a plain TextView.
        if (viewType == TYPE_WEB) {
            return new WebCardViewHolder(mInflater.inflate(R.layout.kiosk_webview, parent, false));
        }
        TextView card = new TextView(parent.getContext());
        // 16 dp in pixels: at density 2.0 that is 32 px on each side.
        int padding = (int) (16 * mResources.getDisplayMetrics().density);
        card.setPadding(padding, padding, padding, padding);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final KioskItem item = mPositionTypeList.get(position);
        if (item.type == TYPE_WEB) {
            // A new helper is made on every bind; index points into mWebViewUrls.
            new WebViewCardHelper(mActivity).load(mWebViewUrls.get(item.index), (WebCardViewHolder) holder);
        } else if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(titleOf(item));
        }
        // Holders are recycled, so the listener is cleared on other types; otherwise a reused card
        // would open an old article.
        if (item.type == TYPE_RSS) {
            holder.itemView.setOnClickListener(v -> openRss(mRssItems.get(item.index)));
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    private String titleOf(KioskItem item) {
        switch (item.type) {
            case TYPE_TEASER:
                return mTeasers.get(item.index).getTitle();
            case TYPE_RSS:
                return mRssItems.get(item.index).getTitle();
            case TYPE_VIDEO:
                return mListOfYoutubeItems.get(item.index).getTitle();
            case TYPE_CATEGORY_LIST:
                return mCategories.get(item.index);
            case TYPE_RSS_CATEGORY:
                return mRssCategories.get(item.index);
            case TYPE_DEMO:
                return mDemoProvisional.getTitle();
            case TYPE_APPENDIX:
                // Needs appendix_cards to hold an object at item.index.
                return mAppendixCards.optJSONObject(item.index).optString("title");
            case TYPE_AD:
                // the ad server is not part of this app: the ad card stays empty
                return "";
            default:
                // cover cards (and cards of kinds this tree doesn't fill) show the issue
                return mProvisional.getTitle();
        }
    }

    /**
     * Shows the RSS article over the kiosk; back closes it.
     */
    protected void openRss(FullRSS rssItem) {
        // The fragment is added rather than replacing the content, so the kiosk stays underneath.
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RssDetailFragment.newInstance(rssItem))
                .addToBackStack(null)
                .commit();
    }
}

/*
 * Turns one kiosk tab's JSON config, passed as a string argument, into a card list on a vertical
 * RecyclerView. onViewCreated parses the config and its teasers. It then calls onTeasersLoaded,
 * which reads the RSS items and videos the tab allows, plus the cover and demo issues, and builds
 * the adapter by reflection from a class name in the arguments. onTeasersLoaded reads tabConfig,
 * so it needs onViewCreated to have set it first. Malformed JSON, or an adapter that cannot be
 * made, ends in an unchecked exception.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalItem;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.model.config.Tab;
import com.velrotor.reader.ui.YoutubeContentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A kiosk content page: the card list of one tab, built from the tab's config (cover, demo issue,
 * teasers, RSS items and videos) by the adapter class named in "extra_content_adapter_class"
 * (KioskContentAdapter when none is named).
 */
public class KioskContentFragment extends Fragment {
    protected RecyclerView recyclerView;
    private JSONObject tabConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A missing config argument falls back to "{}", which gives a tab with no teasers, RSS
            // items or videos. A string that is not a JSON object throws JSONException.
            tabConfig = new JSONObject(requireArguments().getString(KioskFragmentPagerAdapter.EXTRA_TAB_CONFIG, "{}"));
            List<Teaser> teasers = new ArrayList<>();
            JSONArray configured = tabConfig.optJSONArray("teasers");
            for (int i = 0; configured != null && i < configured.length(); i++) {
                // getJSONObject throws if an entry is not an object, and the catch turns that into
                // an IllegalArgumentException.
                teasers.add(teaser(configured.getJSONObject(i)));
            }
            onTeasersLoaded(teasers);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Kiosk tab config is not as expected", e);
        }
    }

    public void onTeasersLoaded(List<Teaser> teasers) {
        Bundle arguments = requireArguments();
        // The Tab must be in the arguments, or the tab.isShowRss() call below throws
        // NullPointerException.
        Tab tab = (Tab) arguments.getSerializable(KioskFragmentPagerAdapter.EXTRA_TAB);
        String adapterClass = arguments.getString("extra_content_adapter_class", KioskContentAdapter.class.getName());
        try {
            List<FullRSS> rssItems = null;
            JSONArray rss = tabConfig.optJSONArray("rss");
            // rssItems stays null when the tab hides RSS or the config has no "rss" array. The
            // adapter then adds no RSS cards, as it does for an empty array.
            if (tab.isShowRss() && rss != null) {
                rssItems = new ArrayList<>();
                for (int i = 0; i < rss.length(); i++) {
                    JSONObject item = rss.getJSONObject(i);
                    rssItems.add(new FullRSS(item.optString("title"), item.optString("link"), item.optString("category")));
                }
            }
            List<YoutubeContentItem> videoItems = null;
            JSONArray videos = tabConfig.optJSONArray("videos");
            if (tab.isShowVideo() && videos != null) {
                videoItems = new ArrayList<>();
                for (int i = 0; i < videos.length(); i++) {
                    videoItems.add(new YoutubeContentItem(videos.getJSONObject(i).optString("title")));
                }
            }
            ProvisionalItem cover = provisional(tabConfig.optJSONObject("cover"));
            // The named class must be a KioskContentAdapter with exactly this nine-parameter
            // constructor, or the reflective call fails and is wrapped below. Without a cover, the
            // tab's title is used and there is no top story. The collapse listener is passed as
            // null.
            KioskContentAdapter adapter = (KioskContentAdapter) Class.forName(adapterClass)
                    .getConstructor(BaseActivity.class, ProvisionalItem.class, List.class, List.class, List.class, boolean.class, ProvisionalItem.class, boolean.class, OnListCollapsedListener.class)
                    .newInstance(requireActivity(), cover != null ? cover : new ProvisionalItem(tab.getTitle(), null), teasers, videoItems, rssItems,
                            arguments.getBoolean(KioskFragmentPagerAdapter.EXTRA_IS_FIRST_KIOSK_TAB), provisional(tabConfig.optJSONObject("demo")),
                            tab.isShowSectionsUnderCoverCard(), null);
            recyclerView.setAdapter(adapter);
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException("Kiosk content adapter " + adapterClass + " not made", e);
        }
    }

    /**
     * This page keeps no view cache of its own.
     */
    public void clearViewCache() {
    }

    private static Teaser teaser(JSONObject config) {
        // Missing fields become empty strings and image sizes of 0.
        return new Teaser(config.optString("title"), config.optString("category"), config.optInt("image_width"), config.optInt("image_height"));
    }

    private static ProvisionalItem provisional(JSONObject config) {
        // A missing cover or demo gives null. The caller replaces a null cover, but a null demo is
        // passed on as is.
        if (config == null) {
            return null;
        }
        // Without a "top_story" object, the item gets no teaser.
        JSONObject topStory = config.optJSONObject("top_story");
        return new ProvisionalItem(config.optString("title"), topStory != null ? teaser(topStory) : null);
    }
}

package com.velrotor.reader.ui.kioskcontent;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.model.config.Tab;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.KioskActivity;

import org.json.JSONObject;

/**
 * The kiosk's pages: places the configured tabs by index (the leading tab, when there is one, at
 * 0) and makes a grid page for archive tabs and a content page for the others. Each page gets its
 * Tab, its own config object and whether it is the first tab.
 */
public class KioskFragmentPagerAdapter extends FragmentStatePagerAdapter {
    public static final String EXTRA_TAB = "extra_tab";
    public static final String EXTRA_TAB_CONFIG = "extra_tab_config";
    public static final String EXTRA_IS_FIRST_KIOSK_TAB = "extra_is_first_kiosk_tab";

    protected final boolean hasLeadingTab;
    protected final VolatileResources volatileResources;
    protected final SparseArray<Tab> tabs = new SparseArray<>();
    /** Each placed tab's config object, under the tab's index. */
    protected final SparseArray<JSONObject> tabConfigs = new SparseArray<>();
    protected final JSONObject tabDefaults;

    public KioskFragmentPagerAdapter(FragmentManager fragmentManager, KioskActivity.KioskFragmentPagerAdapterArguments arguments, KioskActivity kioskActivity) {
        // Only the shown page reaches RESUMED; the pages beside it stop at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.volatileResources = Application.getVolatileResources();
        this.tabDefaults = arguments.tabDefaults;
        this.hasLeadingTab = arguments.leadingTab != null;
        // The leading tab takes key 0 before any configured tab is placed, so a configured tab
        // asking for index 0 moves to the next free index.
        if (hasLeadingTab) {
            tabs.put(0, plainTab(0, arguments.leadingTab));
            tabConfigs.put(0, arguments.leadingTab);
        }
        for (int i = 0; i < arguments.tabs.length(); i++) {
            addTab(arguments.tabs.optJSONObject(i));
        }
    }

    /**
     * Puts the tab at its configured index, or the next free one.
     */
    protected void addTab(JSONObject tabConfig) {
        // With no "index", the tab goes after those placed so far. With a leading tab and two tabs
        // placed, size() is 3, so it tries 3, then 4, 5 and so on while taken.
        int index = tabConfig.optInt("index", tabs.size());
        while (tabs.get(index) != null) {
            index++;
        }
        tabs.put(index, plainTab(index, tabConfig));
        tabConfigs.put(index, tabConfig);
    }

    private Tab plainTab(int index, JSONObject tabConfig) {
        Tab tab = new Tab(index, tabConfig.optString("title"), null);
        // A tab without "archive" takes tabDefaults' "archive", and false when that is absent too.
        tab.setArchive(tabConfig.optBoolean("archive", tabDefaults.optBoolean("archive")));
        return tab;
    }

    protected KioskGridFragment createGridFragment(Bundle arguments) {
        KioskGridFragment fragment = new KioskGridFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    protected KioskContentFragment createContentFragment(Bundle arguments) {
        KioskContentFragment fragment = new KioskContentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // SparseArray keeps its keys sorted, so position is the rank of a key, not the key itself.
        // Tabs at indexes 0, 2 and 5 show as pages 0, 1 and 2.
        Tab tab = tabs.valueAt(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TAB, tab);
        // A Bundle can't hold a JSONObject, so the config goes as text and the page parses it
        // back.
        bundle.putString(EXTRA_TAB_CONFIG, tabConfigs.valueAt(position).toString());
        // This is the lowest-keyed tab, which is the leading tab when there is one.
        bundle.putBoolean(EXTRA_IS_FIRST_KIOSK_TAB, position == 0);
        return tab.isArchive() ? createGridFragment(bundle) : createContentFragment(bundle);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.valueAt(position).getTitle();
    }
}

package com.velrotor.reader.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ePaper kiosk: one page per tab of the app config's "kiosk" section, with the tab titles on
 * top. Subclasses choose the pager adapter.
 */
public class KioskActivity extends BaseActivity {

    /**
     * The kiosk section of the app config as the pager adapter reads it: the tabs, their defaults
     * and an optional leading tab that comes before them.
     */
    public static class KioskFragmentPagerAdapterArguments {
        public final JSONArray tabs;
        public final JSONObject tabDefaults;
        public final JSONObject leadingTab;

        public KioskFragmentPagerAdapterArguments(JSONObject kioskConfig) {
            JSONArray configuredTabs = kioskConfig.optJSONArray("tabs");
            JSONObject configuredDefaults = kioskConfig.optJSONObject("tab_defaults");
            tabs = configuredTabs != null ? configuredTabs : new JSONArray();
            tabDefaults = configuredDefaults != null ? configuredDefaults : new JSONObject();
            leadingTab = kioskConfig.optJSONObject("leading_tab");
        }
    }

    protected ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = new ViewPager(this);
        viewPager.setId(R.id.kiosk_pager);
        ViewPager.LayoutParams stripParams = new ViewPager.LayoutParams();
        stripParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        stripParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        stripParams.gravity = Gravity.TOP;
        viewPager.addView(new PagerTabStrip(this), stripParams);
        setContentView(viewPager);
        viewPager.setAdapter(createPagerAdapter(new KioskFragmentPagerAdapterArguments(AppConfig.getInstance().getKiosk())));
    }

    protected KioskFragmentPagerAdapter createPagerAdapter(KioskFragmentPagerAdapterArguments arguments) {
        return new KioskFragmentPagerAdapter(getSupportFragmentManager(), arguments, this);
    }
}

package com.velrotor.reader.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ePaper kiosk: one page per tab of the app config's "kiosk" section, with the tab titles on
 * top, and a drawer of kiosk items (layout kiosk_activity) that the home button opens.
 * Subclasses choose the pager adapter.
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
            // Missing tabs or tab_defaults become empty values so the adapter never sees null;
            // leading_tab may stay null.
            tabs = configuredTabs != null ? configuredTabs : new JSONArray();
            tabDefaults = configuredDefaults != null ? configuredDefaults : new JSONObject();
            leadingTab = kioskConfig.optJSONObject("leading_tab");
        }
    }

    protected ViewPager viewPager;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kiosk_activity);
        DrawerLayout drawerLayout = findViewById(R.id.kiosk_drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Synced after the toggle is attached and home-as-up is on, so the drawer icon matches the
        // drawer's current state.
        drawerToggle.syncState();
        viewPager = findViewById(R.id.kiosk_pager);
        viewPager.setAdapter(createPagerAdapter(new KioskFragmentPagerAdapterArguments(AppConfig.getInstance().getKiosk())));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap to open or close the drawer; other items go to
        // the base class.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses override this to supply another adapter; it is built once, in onCreate.
     */
    protected KioskFragmentPagerAdapter createPagerAdapter(KioskFragmentPagerAdapterArguments arguments) {
        return new KioskFragmentPagerAdapter(getSupportFragmentManager(), arguments, this);
    }
}

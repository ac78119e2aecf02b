/*
 * A kiosk pager adapter that places each configured tab at a free index and fills its settings
 * from the tab's JSON with fallbacks. Its pages use the lensing grid and content fragments, and
 * the content fragment is told which adapter class to use through its arguments.
 */
package at.apa.pdfwlclient.lensing.kiosk;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import at.apa.pdfwlclient.lensing.ui.LensingKioskContentAdapter;
import at.apa.pdfwlclient.lensing.ui.LensingKioskContentFragment;
import at.apa.pdfwlclient.lensing.ui.LensingKioskGridFragment;

import com.velrotor.reader.base.model.config.Tab;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentPagerAdapter;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment;

import de.herternerallgemeine.areader.R;

import org.json.JSONObject;

public class LensingKioskPagerAdapter extends KioskFragmentPagerAdapter {
    public LensingKioskPagerAdapter(FragmentManager supportFragmentManager, KioskActivity.KioskFragmentPagerAdapterArguments kioskFragmentPagerAdapterArguments, KioskActivity kioskActivity) {
        super(supportFragmentManager, kioskFragmentPagerAdapterArguments, kioskActivity);
    }


    @Override
    protected void addTab(JSONObject tabConfig) {
        // A missing index puts the tab at 100; a leading tab shifts every configured index up by
        // one, so config index 2 becomes 3.
        int index = tabConfig.optInt("index", 100);
        if (this.hasLeadingTab) {
            index++;
        }

        String title = tabConfig.optString("title", this.volatileResources.getString(R.string.defaultPublicationsTerm));
        // The user-configured start drawer item array is preferred, and the default array is used
        // when none is set.
        String[] configItemData = UserConfig.getStringArray("nav_drawer_item_start") != null ? UserConfig.getStringArray("nav_drawer_item_start") : UserConfig.getDefaultStringArray("nav_drawer_item_start");

        // move on to the first index not yet taken by a tab
        for(; this.tabs.get(index) != null; ++index) {
        }

        // With index 3 and slots 3 and 4 already taken, the loop above stops at 5, so a duplicate
        // index never overwrites an earlier tab.
        Tab tab = new Tab(index, title, configItemData);
        // Archive, cover card sections and title picker fall back from the tab's own value to the
        // tab defaults and then to the app's boolean resource. The other settings default to
        // false, 0 or an empty string.
        tab.setArchive(tabConfig.optBoolean("archive", this.tabDefaults.optBoolean("archive", this.volatileResources.getBoolean(R.bool.archive))));
        tab.setShowSectionsUnderCoverCard(tabConfig.optBoolean("show_sections_under_cover_card", this.tabDefaults.optBoolean("show_sections_under_cover_card", this.volatileResources.getBoolean(R.bool.show_sections_under_cover_card))));
        tab.setCount(tabConfig.optInt("count"));
        tab.setTitlePicker(tabConfig.optBoolean("title_picker", this.tabDefaults.optBoolean("title_picker", this.volatileResources.getBoolean(R.bool.title_picker))));
        tab.setShowRss(tabConfig.optBoolean("show_rss"));
        tab.setShowVideo(tabConfig.optBoolean("show_video"));
        tab.setRelatedOnly(tabConfig.optBoolean("related_only"));
        tab.setRelatedTags(tabConfig.optString("related_tags"));
        tab.setRelatedMatchTags(tabConfig.optString("related_match_tags"));
        tab.setRelatedTagsMode(tabConfig.optString("related_tags_mode"));
        this.tabs.put(index, tab);
        this.tabConfigs.put(index, tabConfig);
    }

    @Override
    protected KioskGridFragment createGridFragment(Bundle bundle) {
        return LensingKioskGridFragment.newInstance(bundle);
    }

    @Override
    protected KioskContentFragment createContentFragment(Bundle extras) {
        // The adapter class name is written into the given extras bundle itself before the
        // fragment is created from it.
        extras.putString("extra_content_adapter_class", LensingKioskContentAdapter.class.getName());
        return LensingKioskContentFragment.Companion.newInstance(extras);
    }
}

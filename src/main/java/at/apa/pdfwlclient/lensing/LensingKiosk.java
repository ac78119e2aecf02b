package at.apa.pdfwlclient.lensing;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import at.apa.pdfwlclient.lensing.kiosk.LensingKioskPagerAdapter;
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity;

import com.velrotor.reader.base.model.config.JSONHelper;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentPagerAdapter;

import de.herternerallgemeine.areader.R;

import org.json.JSONObject;

/**
 * The ePaper kiosk of this app: its tabs come through LensingKioskPagerAdapter, its drawer ends
 * with the menu's web links, and its "Web" menu item flips to the live-news screen.
 */
public class LensingKiosk extends KioskActivity {

    /**
     * Preference key saying whether the push topics dialog is still to be shown (true until shown).
     */
    public static String getTopicsDialogKey() {
        // The key is stored on devices, so renaming it loses every stored answer.
        return "show_topics_dialog";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup drawerItems = findViewById(R.id.kiosk_drawer_items);
        // Web links are appended after what the drawer already holds, in menu config order; items
        // of other types are skipped.
        for (JSONObject menuItem : JSONHelper.iterate(AppConfig.getInstance().getMenu().getItems())) {
            if ("web_link".equals(menuItem.optString("type"))) {
                // The layout's root must be a LensingNavDrawerItemWebLink or this cast throws.
                // attachToRoot false lets the parent's layout params apply, and addView below adds
                // the view.
                LensingNavDrawerItemWebLink link = (LensingNavDrawerItemWebLink) getLayoutInflater().inflate(R.layout.kiosk_drawer_web_link, drawerItems, false);
                // A missing title or url becomes an empty string, not null.
                link.setTitle(menuItem.optString("title"));
                link.setUrl(menuItem.optString("url"));
                drawerItems.addView(link);
            }
        }
    }

    @Override
    protected KioskFragmentPagerAdapter createPagerAdapter(KioskFragmentPagerAdapterArguments arguments) {
        return new LensingKioskPagerAdapter(getSupportFragmentManager(), arguments, this);
    }

    /**
     * The grid page's flip: tracked here, while the content page tracks its flip itself before
     * calling flipToWeb.
     */
    public void flip() {
        TrackingUtilities.trackEvent("Flip Button", "FlipToWeb", System.currentTimeMillis());
        flipToWeb();
    }

    public void flipToWeb() {
        Intent intent = new Intent(this, LiveNewsActivity.class);
        // CLEAR_TOP finishes what sits above an existing live-news screen in the task instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The flip animation applies only when set right after startActivity.
        overridePendingTransition(R.animator.flip_in, R.animator.flip_out);
    }
}

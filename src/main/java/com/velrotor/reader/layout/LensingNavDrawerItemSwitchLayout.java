/*
 * A sidebar switch between an "ePaper" and a "Web" environment, stored inverted as the
 * live_news_environment_set preference, so a stored true shows the switch unchecked. The thumb is
 * transparent, which leaves the two-label track drawable to show the state. toggleEnvironment
 * rebuilds that drawable on each click.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.velrotor.reader.R;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.TrackingUtilities;

public class LensingNavDrawerItemSwitchLayout extends NavDrawerItemLayout {
    private Switch switchView;
    private Context layoutContext;

    public LensingNavDrawerItemSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.layoutContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setFocusable(true);

        LayoutInflater.from(context).inflate(R.layout.lensing_navdrawer_item_switch_layout, this, true);
        switchView = findViewById(R.id.lensing_switch);
        // The switch has already flipped when this click listener runs, so toggleEnvironment reads
        // the new state.
        switchView.setOnClickListener(view -> {
            toggleEnvironment();
        });

        if (ReaderPreferenceUtilities.getBoolean("live_news_environment_set")) {
            switchView.setChecked(false);
        } else {
            switchView.setChecked(true);
        }
        switchView.setTrackDrawable(new LensingSwitchTrackTextDrawable(context, "ePaper", "Web", switchView.isChecked()));
        switchView.setThumbDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
    }

    public void toggleEnvironment() {
        boolean isChecked = switchView.isChecked();
        // Stores the inverse of the checked state, matching how the constructor reads it back.
        ReaderPreferenceUtilities.putBoolean("live_news_environment_set", !isChecked);
        LensingSwitchTrackTextDrawable trackDrawable = new LensingSwitchTrackTextDrawable(layoutContext, "ePaper", "Web", isChecked);
        switchView.setTrackDrawable(trackDrawable);

        // A checked switch reports "ePaper" and an unchecked one reports "Web", each with the
        // current time.
        TrackingUtilities.trackEvent("Sidebar", isChecked ? "ePaper": "Web", System.currentTimeMillis());
    }
}

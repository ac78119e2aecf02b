package com.velrotor.reader.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.ui.WebActivity;

/**
 * A drawer item that opens its link in the web page screen, with its title, fallback URL and
 * link handling; the click is tracked under the title.
 */
public class NavDrawerItemWebLink extends NavDrawerItemLayout {
    protected final Activity activity;
    protected boolean launchWithDetails = true;
    protected boolean webViewHandlesLinks = true;
    protected String url;
    protected String fallbackUrl;
    protected String title;

    public NavDrawerItemWebLink(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stays null when the item is not inflated in an Activity.
        activity = context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void openItem() {
        onItemClick();
    }

    public void onItemClick() {
        // launch turns JavaScript and DOM storage on for this page; the last argument has no
        // effect there.
        WebActivity.launch(activity, url, fallbackUrl, title, webViewHandlesLinks, false);
        afterItemClick();
    }

    public void afterItemClick() {
        TrackingUtilities.trackEvent("Sidebar", title, System.currentTimeMillis());
    }

    @Override
    public void setTitle(String title) {
        // The title is both shown and used as the tracking label, so both change together.
        super.setTitle(title);
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

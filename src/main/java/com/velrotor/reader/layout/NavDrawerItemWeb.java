package com.velrotor.reader.layout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.ui.WebActivity;

/**
 * A drawer item that opens a web page: in the app's web page screen (with the fallback URL and the
 * item's JavaScript and DOM storage settings) or, when not openInApp, outside. Opening is tracked
 * under the item's sidebar name.
 */
public class NavDrawerItemWeb extends NavDrawerItemLayout {
    protected final Context context;
    protected String url;
    protected String fallbackUrl;
    protected String pageTitle;
    protected String sidebarName;
    protected boolean openInApp = true;
    protected boolean enableDomStorage;
    protected boolean enableJavaScript;
    protected boolean enabled = true;

    public NavDrawerItemWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void openItem() {
        // A disabled item ignores taps and tracks nothing.
        if (!enabled) {
            return;
        }
        if (openInApp) {
            // In-app pages carry the item's JavaScript and DOM storage flags, which are false
            // unless a subclass sets them; the outside route uses only url.
            context.startActivity(WebActivity.webIntent(context, WebActivity.class, url, fallbackUrl, pageTitle, enableJavaScript, enableDomStorage));
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Tracking runs only after startActivity returns, so nothing is tracked if starting the
        // page throws.
        onItemOpened();
    }

    public void onItemOpened() {
        TrackingUtilities.trackEvent("Sidebar", sidebarName, System.currentTimeMillis());
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }
}

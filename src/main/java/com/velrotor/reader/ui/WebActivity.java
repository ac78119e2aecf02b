package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;

/**
 * Shows one web page in a WebView: its link, or the fallback link when offline or without a link.
 * Subclasses hook in through createWebViewClient, handleInternalLink and handleSchemeIntent.
 */
public class WebActivity extends BaseActivity {
    public static final String EXTRA_LINK = "com.velrotor.reader.link";
    public static final String EXTRA_LINK_FALLBACK = "com.velrotor.reader.link_fallback";
    public static final String EXTRA_TITLE = "com.velrotor.reader.title";
    public static final String EXTRA_WEB_VIEW_HANDLES_LINKS = "com.velrotor.reader.web_view_handles_links";
    public static final String EXTRA_ENABLE_JAVASCRIPT = "com.velrotor.reader.enable_javascript";
    public static final String EXTRA_ENABLE_DOM_STORAGE = "com.velrotor.reader.enable_dom_storage";

    protected Resources resourceProvider;
    protected WebView webView;
    protected boolean webViewHandlesLinks;

    /**
     * holdingTab is accepted for the callers' shape; this page has no tabs to hold.
     */
    public static void launch(Activity startingActivity, String link, String linkFallback, String title, boolean webViewHandlesLinks, boolean holdingTab) {
        // Pages started through launch always get JavaScript and DOM storage on. webIntent sets no
        // handles-links extra, so it is added here.
        Intent intent = webIntent(startingActivity, WebActivity.class, link, linkFallback, title, true, true);
        intent.putExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, webViewHandlesLinks);
        startingActivity.startActivity(intent);
    }

    /**
     * Sets no EXTRA_WEB_VIEW_HANDLES_LINKS, so a page started from this intent alone keeps links
     * inside the page.
     */
    public static Intent webIntent(Context context, Class<? extends WebActivity> activityClass, String link, String linkFallback, String title, boolean enableJavaScript, boolean enableDomStorage) {
        return new Intent(context, activityClass)
                .putExtra(EXTRA_LINK, link)
                .putExtra(EXTRA_LINK_FALLBACK, linkFallback)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_ENABLE_JAVASCRIPT, enableJavaScript)
                .putExtra(EXTRA_ENABLE_DOM_STORAGE, enableDomStorage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceProvider = getResources();
        Intent intent = getIntent();
        // Defaults to true, which keeps links inside the page when the extra is absent.
        webViewHandlesLinks = intent.getBooleanExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, true);
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        // Both settings default to on when their extra is absent.
        settings.setJavaScriptEnabled(intent.getBooleanExtra(EXTRA_ENABLE_JAVASCRIPT, true));
        settings.setDomStorageEnabled(intent.getBooleanExtra(EXTRA_ENABLE_DOM_STORAGE, true));
        // The client reads webViewHandlesLinks on each link, and the field is set above before any
        // page loads.
        webView.setWebViewClient(createWebViewClient());

        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        String link = intent.getStringExtra(EXTRA_LINK);
        String fallback = intent.getStringExtra(EXTRA_LINK_FALLBACK);
        // The fallback wins only when it is non-empty and the link is empty or the device is
        // offline. With link "a" and fallback "b", "a" loads online and "b" loads offline; with no
        // fallback, the link loads even offline.
        boolean useFallback = !TextUtils.isEmpty(fallback) && (TextUtils.isEmpty(link) || !NetworksUtility.isConnected());
        webView.loadUrl(useFallback ? fallback : link);
    }

    /**
     * Links stay in the page when the page handles its links; otherwise they open outside.
     */
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (webViewHandlesLinks) {
                    // Returning false lets the WebView load the link itself.
                    return false;
                }
                // Otherwise the link goes to another app, and returning true keeps the WebView
                // from loading it.
                startOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        };
    }

    /**
     * Opens an internal link's url in this page under its title; the tab to go to has no meaning
     * on a single page.
     */
    protected void handleInternalLink(String url, String title, String gotoTab) {
        // A null url is ignored, and the title is left as it is.
        if (url == null) {
            return;
        }
        if (title != null) {
            setTitle(title);
        }
        webView.loadUrl(url);
    }

    /**
     * A link with the app's scheme that no subclass routes goes to whichever app handles it.
     */
    public void handleSchemeIntent(Intent intent) {
        startOutside(intent);
    }

    private void startOutside(Intent intent) {
        // When no app matches, the failure is logged and the page stays open.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.error("WebActivity", "No app opens " + intent.getData(), e);
        }
    }
}

/*
 * Shows one feed article in a WebView, preferring a cached HTML copy over the live link.
 * newInstance puts the item into the arguments, onCreate reads it back, and onCreateView sets up
 * the progress bar, the WebView and its clients before calling loadRssContent. loadRssContent
 * picks between the image-stripped copy from loadLocalHtml, the cached file URL and the item's
 * link. Every URL the page tries to navigate to is sent to an external activity and sets
 * urlOpenedExternally. That flag stops the next confirmed single tap from closing the article
 * until onResume clears it.
 */
package com.velrotor.reader.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.ui.ShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

public class RssDetailFragment extends Fragment implements View.OnTouchListener {

    private static final String logTag = RssDetailFragment.class.getSimpleName();
    private FullRSS rssItem;
    private WebView webView;
    /**
     * True from onCreateView until onDestroyView, and getWebView checks it, so every load does
     * too; the field itself is only released in onDestroy.
     */
    private boolean webViewAttached;
    private ProgressBar progressBar;
    private GestureDetector gestureDetector;
    /**
     * Set by shouldOverrideUrlLoading and cleared in onResume; while it is set, a single tap does
     * not close the article.
     */
    private boolean urlOpenedExternally;

    /**
     * Returns true only when it stepped back one page in the WebView's own history; false leaves
     * the back press unhandled here.
     */
    public boolean goBackInWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    protected void closeArticle() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void shareArticle() {
        new ShareDialog().show(getActivity(), rssItem);
    }

    public WebView getWebView() {
        if (webViewAttached) {
            return webView;
        } else {
            return null;
        }
    }

    public synchronized void loadRssContent() {
        final String url = rssItem.getCacheFileName();
        final WebView webView = getWebView();
        if (webView != null) {
            if (Storage.getInstance().fileExists(url)) {
                // We have cached html file of article
                File localCopy = Storage.getInstance().getFile(url);
                // Only the offline path goes through loadLocalHtml, which strips img tags before
                // loading; online, the cached file is loaded unchanged.
                if (!NetworksUtility.isConnected()) {
                    loadLocalHtml(localCopy);
                } else {
                    L.debug(logTag, "Loading local RSS url " + localCopy.getAbsolutePath());
                    webView.loadUrl("file://" + localCopy.getAbsolutePath());
                }
            } else {
                L.debug(logTag, "Loading RSS url " + rssItem.getLink());
                webView.loadUrl(rssItem.getLink());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key matches newInstance; a fragment created without those arguments fails here,
        // because getArguments then returns null.
        rssItem = (FullRSS) getArguments().getSerializable("extra_rss_item");
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Receives every touch on the WebView through onTouch; its listener acts on single taps.
        gestureDetector = new GestureDetector(Application.getAppContext(), new WebViewGestureListener());
        View rssLayout = inflater.inflate(R.layout.rss_detail_layout, container, false);

        progressBar = rssLayout.findViewById(R.id.progress_bar);
        // The progress bar shows and the WebView stays GONE until onPageFinished swaps them, so a
        // half-loaded page is never shown.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();

        webView = rssLayout.findViewById(R.id.web_view);
        webView.setVisibility(View.GONE);
        webView.setOnTouchListener(this);

        // Must be set before loadRssContent below, because getWebView returns null without it and
        // the first load would be skipped.
        webViewAttached = true;
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Uses the same preference key that changeTextZoom writes; with no stored value, the
        // WebView's current zoom is kept.
        webSettings.setTextZoom(ReaderPreferenceUtilities.getInt("com.velrotor.areader.web.view.text.zoom_value", webSettings.getTextZoom()));
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // When debug logging is on, this plain client is replaced further down.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Set before the activity starts, so the flag holds even when the start fails.
                // Returning true means the WebView itself never navigates, for links and redirects
                // alike.
                urlOpenedExternally = true;
                try {
                    Uri uri = Uri.parse(url);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                    view.getContext().startActivity(webIntent);
                } catch (Exception ex) {
                    L.error(logTag, "Unable to open URL " + url);
                }
                return true;
            }

        });

        if (L.isDebugEnabled()) {
            // Forwards page console output to the debug log with its line and source; returning
            // true marks the message as handled.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    L.debug(logTag, consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId());
                    return true;
                }
            });
        }

        // Only a debuggable build lets a debugger see the page.
        WebView.setWebContentsDebuggingEnabled((Application.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Passing true drops the disk cache as well as the memory cache.
        if (Application.shouldClearCache()) {
            webView.clearCache(true);
        }

        loadRssContent();

        return rssLayout;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Nulling the field makes onPageFinished and changeTextZoom skip the destroyed view.
            webView.destroy();
            webView = null;
        }
        Application.getRefWatcher(getActivity()).watch(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        webViewAttached = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        urlOpenedExternally = false;
        // A fragment that resumes while it is not visible to the user is not marked read;
        // setUserVisibleHint marks it once it becomes visible.
        if (getUserVisibleHint()) {
            rssItem.markAsRead();
        }
        webView.onResume();
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns the detector's result; its listener reports every confirmed single tap as
        // consumed.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded keeps a hint that arrives before the fragment is added from touching the item.
        if (isVisibleToUser && isAdded()) {
            rssItem.markAsRead();
        }
    }

    public static RssDetailFragment newInstance(final FullRSS rssItem) {
        RssDetailFragment instance = new RssDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable("extra_rss_item", rssItem);
        instance.setArguments(args);
        return instance;
    }

    private void loadLocalHtml(final File localCopy) {
        // Load the content of html manually and remove the image tags
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(localCopy);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();

            final String rawHtml = new String(buffer);

            // Each match runs from "<img" to the first ">" after it, so "<p>a<img src=x>b</p>"
            // becomes "<p>ab</p>"; only the tags go, the text stays.
            final String regex = "<img[^>]+>";
            final Pattern imgTagPattern = Pattern.compile(regex, Pattern.DOTALL);
            final Matcher matcher = imgTagPattern.matcher(rawHtml);
            StringBuffer stringBuffer = new StringBuffer();
            while (matcher.find()) {
                matcher.appendReplacement(stringBuffer, "");
            }
            matcher.appendTail(stringBuffer);
            // Loaded as data, with the HTML MIME type from resources and UTF-8 as the encoding.
            getWebView().loadDataWithBaseURL("", stringBuffer.toString(), Application.getVolatileResources().getString(R.string.text_html), Charsets.UTF_8.name(), null);
        } catch (IOException e) {
            L.error(logTag, e.getMessage(), e);
        } finally {
            // Closes the stream if reading failed before the close above; on the success path the
            // second close does nothing.
            IOUtils.closeQuietly(stream);
        }

    }

    class WebViewGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            // Closing on tap needs both the close_article_on_tap resource flag and no link opened
            // externally since the last resume.
            boolean closeArticle = !urlOpenedExternally && Application.getVolatileResources().getBoolean(R.bool.close_article_on_tap);
            if (closeArticle) {
                closeArticle();
            }
            return true;
        }

    }

    /**
     * Clamps the zoom to 50..200 percent. A current zoom of 100 with delta 120 gives 220 and
     * stores 200; 60 with delta -20 gives 40 and stores 50. The result is saved as the preference
     * that onCreateView reads.
     */
    public void changeTextZoom(int delta) {
        int newValue = delta;
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings.getTextZoom() + delta < 50) {
                newValue = 50;
            } else if (settings.getTextZoom() + delta < 200) {
                newValue = settings.getTextZoom() + delta;
            } else {
                newValue = 200;
            }
            settings.setTextZoom(newValue);
        }
        ReaderPreferenceUtilities.putInt("com.velrotor.areader.web.view.text.zoom_value", newValue);
    }


}

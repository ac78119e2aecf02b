package app.webkit.feature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderFactory;

/**
 * Starts Safe Browsing through {@link android.webkit.WebView} or, where the platform lacks it, the WebView package.
 */
public class SafeBrowsingHelper {

    /**
     * Neither URI constant is read anywhere in this class.
     */
    private static final Uri ANY_ORIGIN_URI = Uri.parse("*");
    private static final Uri EMPTY_URI = Uri.parse("");

    /**
     * Starts safe browsing
     *
     * @param context Application context.
     * @param callback Will be called with true if Safe Browsing has
     *                 successfully been initialized, false otherwise.
     */
    @SuppressLint("NewApi")
    public static void startSafeBrowsing(Context context, ValueCallback<Boolean> callback) {
        // Check if we have the safe Browsing APIs in the framework.
        WebViewFeatureInternal feature =
                WebViewFeatureInternal.START_SAFE_BROWSING;
        // The framework path is preferred whenever the platform has the API, so the
        // support-library route is reached only on older systems.
        if (feature.isSupportedByFramework()) {
            WebView.startSafeBrowsing(context, callback);
            return;
        }

        // Check if we have the safe browsing APIs in the support library.
        if (feature.isSupportedByWebView()) {
            // Delegates to the WebView package's own implementation through the glue layer when
            // the framework lacks the method.
            getProviderFactory().getStatics().initSafeBrowsing(context, callback);
        } else {
            // Neither path offers the feature, so callers should check support first instead of
            // expecting a false callback.
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
    }

    private static WebViewProviderFactory getProviderFactory() {
        return WebViewGlueCommunicator.getFactory();
    }
}

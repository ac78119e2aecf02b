package app.webkit.feature;

import androidx.webkit.internal.WebViewFeatureInternal;

/**
 * Determine whether a webview feature is supported by the WebView APIs available.
 */
public class WebViewFeatureChecker {

    /**
     * Return whether a feature is supported by the WebView APIs on the device.
     * @param feature the webview feature
     * @return whether the feature is supported
     */
    public static boolean isFeatureSupported(String feature) {
        // A feature counts as available if either the platform or the installed WebView package
        // provides it.
        WebViewFeatureInternal webViewFeature = WebViewFeatureInternal.valueOf(feature);
        return webViewFeature.isSupportedByFramework() || webViewFeature.isSupportedByWebView();
    }

}

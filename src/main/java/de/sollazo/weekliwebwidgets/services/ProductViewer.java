/*
 * Entry point for showing brochures: forBrochure records the product type, and openDocument loads
 * a stored brochure's local index.html into a WebView through DocumentBrowser. The nested builder
 * gathers activity, WebView, query, region and download config, then open reads the service
 * config, builds the widget or kiosk URL and loads it in a ProductWebView. The listener it
 * installs maps page events to closing the activity, a custom tab, the document activity or the
 * external browser.
 */
package de.sollazo.weekliwebwidgets.services;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.webview.DocumentBrowser;
import app.webview.ProductWebView;
import de.sollazo.weekliwebwidgets.download.DocumentBrowserConf;

public class ProductViewer {

    /**
     * Static, so every ProductViewer shares one value, set by forBrochure. Code in the nested
     * builder resolves productType to the field it inherits from ProductHelper, not to this one.
     */
    private static WISDefinitions.ProductType productType;

    public static ProductViewer forBrochure() {
        productType = WISDefinitions.ProductType.WISProductTypeBrochure;
        return new ProductViewer();
    }

    public ProductViewerBuilder newKioskBuilder() {
        // Variant 2 makes buildUrl use the kiosk URL from the service config.
        return new ProductViewerBuilder(2);
    }

    public ProductViewerBuilder newWidgetBuilder() {
        return new ProductViewerBuilder(1);
    }

    /**
     * An id missing from index.json leaves the WebView untouched.
     */
    public void openDocument(FragmentActivity activity, WebView webView, int id) {
        Brochure brochure = (Brochure) ProductHelper.loadIndex(activity, productType).get(id);

        if (brochure == null) return;

        DocumentBrowser documentBrowser = DocumentBrowser.create();
        documentBrowser.setActivity(activity);
        documentBrowser.setWebView(webView);
        documentBrowser.setUrl(brochure.getIndexUrl());
        documentBrowser.load();
    }

    /**
     * Inner (non-static) class, so it is created only through a ProductViewer instance's
     * newKioskBuilder or newWidgetBuilder.
     */
    public class ProductViewerBuilder extends ProductHelper {

        private DocumentBrowserConf downloadConfig;
        private int urlVariant;

        ProductViewerBuilder(int urlVariant) {
            this.urlVariant = urlVariant;
        }

        public ProductViewerBuilder setQuery(String query) {
            this.query = query;
            return this;
        }

        public ProductViewerBuilder setRegion(String region) {
            this.region = region;
            return this;
        }

        public ProductViewerBuilder setActivity(Activity activity) {
            this.activity = activity;
            // This is the only place the builder's productType is set; open's activity check
            // therefore also ensures a product type exists before the config is read.
            productType = WISDefinitions.ProductType.WISProductTypeBrochure;
            return this;
        }

        public ProductViewerBuilder setDownloadConfig(DocumentBrowserConf downloadConfig) {
            this.downloadConfig = downloadConfig;
            return this;
        }

        public ProductViewerBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        /**
         * Checks run in order and the first failure logs and returns without loading anything.
         * Every path returns the builder, so callers cannot tell success from failure by the
         * return value.
         */
        public ProductViewerBuilder open() {
            if (activity == null) {
                Log.e("WISBrochureProduct", "Activity is null");
                return this;
            }

            if (query == null) {
                Log.e("WISBrochureProduct", "Query string attribute is null");
                return this;
            }

            // the region is only required for the widget URL
            if (region == null && urlVariant == 1) {
                Log.e("WISBrochureProduct", "Region attribute is null");
                return this;
            }

            ServiceConfigReader.BrochureConfig config = null;

            try {
                // On any read or parse failure loadService returns a plain Object, so this cast
                // throws ClassCastException. It is caught, config stays null, and the check below
                // stops.
                config = (ServiceConfigReader.BrochureConfig) new ServiceConfigReader(activity, this.productType).loadService();
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }

            if (config == null) {
                Log.e("WISBrochureProduct", "Document is null");
                return this;
            }

            config.setQuery(query);
            // Query and region come from the builder, not from the asset file; the config then
            // holds everything buildUrl needs.
            config.setRegion(region);
            String url = ProductHelper.buildUrl(this.productType, config, urlVariant);

            if (!ProductHelper.isValidUrl(url)) {
                Log.e("WISBrochureProduct", url + " is not a valid URL");
                return this;
            }

            ProductWebView productWebView = ProductWebView.create();
            productWebView.setProductType(this.productType);
            productWebView.setWebView(webView);
            productWebView.setUrl(url);
            productWebView.setBrochureListener(new ProductWebView.BrochureListener() {
                @Override
                public void onClose() {
                    activity.finish();
                }

                @Override
                public void onOpenInternal(String url)
                {
                    if (url == null) return;
                    ProductHelper.openCustomTab(activity, url);
                }

                @Override
                public void onOpenDocument(String url, int page, int brochureId) {
                    // The page number from the event is not forwarded; only the URL, the brochure
                    // id and the numeric product type reach the document activity.
                    ProductHelper.startWebDocument(activity, url, brochureId, productType.getValue(), downloadConfig);
                }

                @Override
                public void onOpenExternal(String url) {
                    if (url == null) return;
                    ProductHelper.openInBrowser(activity, url);
                }
            });

            productWebView.load();
            return this;
        }
    }
}

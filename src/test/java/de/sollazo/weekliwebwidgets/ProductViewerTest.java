/*
 * Tests the brochure widget and publication page through their builders, against a bare activity
 * and WebView. The widget and kiosk builders load a URL made of the configured base, the region,
 * an API key and the caller's query. They also register a JavaScript bridge and send other hosts
 * outside the app. The bridge's calls are checked by the intents they start: a custom tab, a
 * browser view, the document activity with its extras, and finishing the activity. A publication
 * page built with ProductWebView.create reaches its listener through its own bridge.
 */
package de.sollazo.weekliwebwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.webview.ProductWebView;
import de.sollazo.weekliwebwidgets.activities.WISWebDocumentActivity;
import de.sollazo.weekliwebwidgets.download.DocumentBrowserConf;
import de.sollazo.weekliwebwidgets.services.ProductViewer;
import de.sollazo.weekliwebwidgets.services.WISDefinitions.ProductType;

/** The brochure widget: its URL from sollazoServices.json and the page's bridge; a publication page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class ProductViewerTest {

    /**
     * A plain activity and WebView are created per test, so no app screen's own setup takes part.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebView webView = new WebView(activity);

    @Test
    public void widgetLoadsWidgetUrlWithRegionKeyAndQueryAndOpensOtherSitesOutside() {
        // With region nrw and query slot=3&key=k, the URL is the widget base, then the region,
        // then the API key, then the query as given.
        ProductViewer.forBrochure().newWidgetBuilder().setActivity(activity).setWebView(webView)
                .setQuery("slot=3&key=k").setRegion("nrw").open();

        assertEquals("http://127.0.0.1:8080/brochure/widget?region=nrw&apiKey=local-brochure-key&slot=3&key=k",
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("SollazoWebInterface") instanceof ProductWebView.BrochureBridge);
        // A link to another host returns true and starts a view intent for that link.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:9090/shop"));
        assertEquals("http://127.0.0.1:9090/shop", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void kioskUsesKioskUrlWithoutRegionWhileWidgetNeedsOne() {
        // Without a region the widget loads nothing, while the kiosk builder still loads its kiosk
        // URL with a region parameter.
        ProductViewer.forBrochure().newWidgetBuilder().setActivity(activity).setWebView(webView).setQuery("slot=3").open();
        assertNull(shadowOf(webView).getLastLoadedUrl());

        ProductViewer.forBrochure().newKioskBuilder().setActivity(activity).setWebView(webView).setQuery("slot=3").open();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/brochure/kiosk?region="));
    }

    @Test
    public void bridgeOpensTabsBrowserDocumentAndCloses() {
        ProductViewer.forBrochure().newWidgetBuilder().setActivity(activity).setWebView(webView).setQuery("slot=3")
                .setRegion("nrw").setDownloadConfig(new DocumentBrowserConf().setLocalDocumentEnabled(true)).open();
        ProductWebView.BrochureBridge bridge = (ProductWebView.BrochureBridge) shadowOf(webView).getJavascriptInterface("SollazoWebInterface");
        ShadowActivity shadow = shadowOf(activity);

        // Internal links go to a custom tab, recognised by its session extra; external links go to
        // a plain ACTION_VIEW without that extra.
        bridge.openInternalWebBrowser("http://127.0.0.1:8080/offer");
        Intent tab = shadow.getNextStartedActivity();
        assertEquals("http://127.0.0.1:8080/offer", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        bridge.openExternalWebBrowser("http://127.0.0.1:8080/shop");
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8080/shop", browser.getDataString());
        assertFalse(browser.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // The document viewer receives the URL, the id and the product type; a widget built by
        // forBrochure passes type 1. The download configuration reaches it as a parcelable with
        // local documents still enabled.
        bridge.openDocumentViewer("http://127.0.0.1:8080/doc/4711", 3, 4711);
        Intent document = shadow.getNextStartedActivity();
        assertEquals(WISWebDocumentActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/doc/4711", document.getStringExtra("brochureUrlTag"));
        assertEquals(4711, document.getIntExtra("identifierTag", 0));
        assertEquals(1, document.getIntExtra("productTypeTag", 0));
        assertTrue(((DocumentBrowserConf) document.getParcelableExtra("documentBrowserConf")).isLocalDocumentEnabled());

        // Closing the viewer from the bridge finishes the hosting activity.
        bridge.closeDocumentViewer();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void publicationPageBridgeReachesItsListener() {
        // A one-element array serves as a mutable holder that the anonymous listener can write to.
        String[] called = new String[1];
        ProductWebView.create().setProductType(ProductType.WISProductTypePublication).setWebView(webView)
                .setUrl("http://127.0.0.1:8080/publication").setPublicationListener(new ProductWebView.PublicationListener() {
                    public void onClose() { called[0] = "close"; }
                    public void onOpenInternal(String url) { }
                    public void onOpenExternal(String url) { }
                    public void onOpenDocument(String url, int page, int pubId) { }
                }).load();
        ((ProductWebView.PublicationBridge) shadowOf(webView).getJavascriptInterface("SollazoWebInterface")).closeDocumentViewer();
        assertEquals("close", called[0]);
    }
}

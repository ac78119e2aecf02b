/*
 * Tests the document activity through its JavaScript bridge, with product files served by a local
 * MockWebServer. Each test opens the activity with an intent carrying the document URL, id,
 * product type and optional configuration. It then calls the bridge and waits on the main looper
 * until the activity reports back by loading a javascript: call into its WebView. That last loaded
 * URL is what the tests read. Downloads are checked on disk under the brochure product directory
 * and in the stored product index. The index and offline queries are also driven directly through
 * ProductHelper.
 */
package de.sollazo.weekliwebwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.R;
import app.webview.DocumentBrowser;
import at.apa.pdfwlclient.lensing.TestSupportKt;
import de.sollazo.weekliwebwidgets.activities.WISWebDocumentActivity;
import de.sollazo.weekliwebwidgets.download.DocumentBrowserConf;
import de.sollazo.weekliwebwidgets.services.Brochure;
import de.sollazo.weekliwebwidgets.services.FileHelper;
import de.sollazo.weekliwebwidgets.services.ProductHelper;
import de.sollazo.weekliwebwidgets.services.WISDefinitions.ProductType;

/**
 * The document page: its bridge, the download of a product behind the progress dialog, the stored index and offline
 * viewing. Product files come from a MockWebServer that answers each path with the path itself; "missing.jpg" is a
 * 404, "slow.jpg" a 2 KB body sent 1 KB at a time and "chunked.jpg" a 2 KB body sent without its length.
 */
@RunWith(RobolectricTestRunner.class)
public class WISWebDocumentActivityTest {

    private static final ProductType BROCHURE = ProductType.WISProductTypeBrochure;
    /**
     * Prefix of the error callback for product 4711. Further arguments follow the id, so tests
     * match this prefix with startsWith.
     */
    private static final String ERROR_CALL = "javascript:SollazoWebInterface.documentDidFinishDownloadWithError(4711,";

    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Storage directory of brochure product 4711; tests assert that it is gone after a failure or
     * a removal.
     */
    private final File productDir = new File(ProductHelper.getProductDir(context, BROCHURE), "4711");

    {
        // Instance initialiser. The dispatcher answers every request with its own path as body, so
        // a downloaded file's content shows which URL it came from. slow.jpg sends 2048 bytes in
        // two 1024-byte parts, 600 ms apart. chunked.jpg sends 2048 bytes chunked in 1024-byte
        // pieces with no content length.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("missing.jpg")) return new MockResponse().setResponseCode(404);
                if (path.endsWith("slow.jpg")) return new MockResponse().setBody(new Buffer().write(new byte[2048])).throttleBody(1024, 600, TimeUnit.MILLISECONDS);
                if (path.endsWith("chunked.jpg")) return new MockResponse().setChunkedBody(new Buffer().write(new byte[2048]), 1024);
                return new MockResponse().setBody(path);
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void documentPageLoadsWithBridgeOpensOtherSitesOutsideAndShowsConfiguredErrorText() {
        WISWebDocumentActivity activity = open(4711, 1, new DocumentBrowserConf().setPageErrorText("Offline"));
        WebView webView = activity.findViewById(R.id.wvBrochureView);
        assertEquals("http://127.0.0.1:8080/doc/4711", lastUrl(activity));
        assertNotNull(bridge(activity));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A page on the document's own host loads in place, while another host is handed outside.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/doc/4711/seite2"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:9090/angebote"));
        assertEquals("http://127.0.0.1:9090/angebote", shadowOf(activity).getNextStartedActivity().getDataString());

        // A host-lookup error hides the WebView and shows the error container with the configured
        // text.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "down", lastUrl(activity));
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyErrorCnt).getVisibility());
        assertEquals("Offline", ((TextView) activity.findViewById(R.id.tvErrorText)).getText().toString());
    }

    @Test
    public void downloadStoresProductFetchesItsFilesAndTellsThePage() throws Exception {
        WISWebDocumentActivity activity = open(4711, 1, null);
        bridge(activity).downloadDocument(product(4711, "p1.jpg", "viewer.css"), 1);

        waitFor(() -> "javascript:SollazoWebInterface.documentDidFinishDownload(4711)".equals(lastUrl(activity)));
        // The progress dialog is expected to be closed by the time the success call is made.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Files are stored under their fileName, not the URL's last segment: pages go under Pages
        // and resources under Resources. /4711/file-p1.jpg is saved as Pages/p1.jpg and holds that
        // path as its text.
        assertEquals("/4711/file-p1.jpg", FileHelper.readText(productDir + "/Pages/p1.jpg"));
        assertEquals("/4711/file-viewer.css", FileHelper.readText(productDir + "/Resources/viewer.css"));
        // index.html holds the product's html field exactly as it was sent.
        assertEquals("<img src=\"Pages/p1.jpg\">", FileHelper.readText(productDir + "/index.html"));
        assertTrue(ProductHelper.loadIndex(context, BROCHURE).containsKey(4711));
        assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
    }

    /** A file sent without its length, and six files of which the first, sent slowly, finishes last. */
    @Test
    public void downloadCompletesOnlyWhenEveryFileIsWhole() throws Exception {
        WISWebDocumentActivity activity = open(4711, 1, null);
        // The chunked file has no length header, so completion must wait for the stream to end;
        // all 2048 bytes are expected on disk.
        bridge(activity).downloadDocument(product(4711, "chunked.jpg", null), 1);
        waitFor(() -> lastUrl(activity).endsWith("documentDidFinishDownload(4711)"));
        assertEquals(2048, new File(productDir, "Pages/chunked.jpg").length());

        // Product 4712 has the slow page and five resources, a to e. The slow page's second half
        // arrives 600 ms late, after the small resources, yet success must still wait for its full
        // 2048 bytes. url() serves every file from the /4711/ path; only the storage directory is
        // 4712.
        JSONObject product = new JSONObject(product(4712, "slow.jpg", "a.css"));
        for (String name : new String[] {"b.css", "c.css", "d.css", "e.css"}) product.getJSONArray("resources").put(file(name));
        bridge(activity).downloadDocument(product.toString(), 1);
        waitFor(() -> lastUrl(activity).endsWith("documentDidFinishDownload(4712)"));
        assertEquals(2048, new File(productDir.getParentFile(), "4712/Pages/slow.jpg").length());
    }

    @Test
    public void productJsonMissingAKeyStoresNothing() throws Exception {
        WISWebDocumentActivity activity = open(4711, 1, null);
        JSONObject product = new JSONObject(product(4711, "p1.jpg", null));
        // Without a title the JSON is rejected before anything starts: there is no progress
        // dialog, no directory and an empty index.
        product.remove("title");
        bridge(activity).downloadDocument(product.toString(), 1);
        idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("pbDialog"));
        assertFalse(productDir.exists());
        assertTrue(ProductHelper.loadIndex(context, BROCHURE).isEmpty());
    }

    @Test
    public void failedDownloadRemovesTheProductAndReportsTheError() throws Exception {
        WISWebDocumentActivity activity = open(4711, 1, null);
        // missing.jpg gets a 404. The whole product is then expected to be removed rather than
        // kept partial, and the page gets the error call.
        bridge(activity).downloadDocument(product(4711, "missing.jpg", "viewer.css"), 1);

        waitFor(() -> lastUrl(activity).startsWith(ERROR_CALL));
        assertFalse(productDir.exists());
        assertFalse(ProductHelper.loadIndex(context, BROCHURE).containsKey(4711));
        assertEquals(activity.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
    }

    /** A single file reports progress per chunk; cancelling after the first chunk must still stop it. */
    @Test
    public void cancelledDownloadRemovesTheProductAndNeverReportsSuccess() throws Exception {
        WISWebDocumentActivity activity = open(4711, 1, null);
        bridge(activity).downloadDocument(product(4711, "slow.jpg", null), 1);
        idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("pbDialog")).getView();
        TextView percent = dialog.findViewById(R.id.tvDownloadProgress);
        // Progress text starting with 0 means nothing has arrived yet. It changes after the first
        // 1024 bytes, so the cancel comes between the two parts.
        waitFor(() -> !percent.getText().toString().startsWith("0 "));

        dialog.findViewById(R.id.tvDownloadCancel).performClick();
        // The error call, the directory removal and the cancel toast are all expected as soon as
        // the click is made, before the task ends.
        assertTrue(lastUrl(activity).startsWith(ERROR_CALL));
        assertFalse(productDir.exists());
        assertFalse(ProductHelper.loadIndex(context, BROCHURE).containsKey(4711));
        assertEquals(activity.getString(R.string.download_cancel), ShadowToast.getTextOfLatestToast());

        // The wait relies on the download task running on AsyncTask's shared pool. Once no worker
        // is active the task has finished, and the last call must still be the error rather than a
        // late success.
        ThreadPoolExecutor downloads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> downloads.getActiveCount() == 0); // the download task has ended, past the whole throttled body
        idle();
        assertTrue(lastUrl(activity).startsWith(ERROR_CALL));
    }

    @Test
    public void indexAddAndRemoveRoundTrip() throws Exception {
        // Two products share the index. Reading one back gives its page and resource names, while
        // its html comes back empty even though the JSON carried one.
        ProductHelper.addProduct(context, BROCHURE, product(4711, "p1.jpg", "viewer.css"));
        ProductHelper.addProduct(context, BROCHURE, product(4712, "p1.jpg", null));
        Brochure stored = (Brochure) ProductHelper.loadIndex(context, BROCHURE).get(4711);
        assertEquals("p1.jpg", stored.getPages().get(0).getFileName());
        assertEquals("viewer.css", stored.getResources().get(0).getFileName());
        assertEquals("", stored.getHtml());

        // Removing 4711 leaves only 4712 in the index and no directory for 4711.
        ProductHelper.removeProduct(context, BROCHURE, 4711);
        assertEquals(Collections.singleton(4712), ProductHelper.loadIndex(context, BROCHURE).keySet());
        assertFalse(productDir.exists());
    }

    @Test
    public void storedProductsOpenLocallyAndAnswerOfflineQueries() throws Exception {
        // For both product types, a stored product with local documents enabled opens its own
        // index.html from that type's directory instead of the online URL.
        for (ProductType type : new ProductType[] {BROCHURE, ProductType.WISProductTypePublication}) {
            ProductHelper.addProduct(context, type, product(4711, "p1.jpg", null));
            WISWebDocumentActivity activity = open(4711, type.getValue(), new DocumentBrowserConf().setLocalDocumentEnabled(true));
            assertEquals("file:///" + ProductHelper.getProductDir(context, type) + "/4711/index.html", lastUrl(activity));
        }

        WISWebDocumentActivity activity = open(4711, 1, new DocumentBrowserConf().setLocalDocumentEnabled(true));
        // The answer is a call to setOfflineDocumentForIdentifier with the product's JSON followed
        // by the id. Stripping the prefix and the ", 4711)" suffix leaves JSON that can be parsed.
        bridge(activity).offlineDocumentForIdentifier(4711, 1);
        idle();
        String call = lastUrl(activity);
        String prefix = "javascript:SollazoWebInterface.setOfflineDocumentForIdentifier(";
        assertTrue(call.startsWith(prefix) && call.endsWith(", 4711)"));
        JSONObject json = new JSONObject(call.substring(prefix.length(), call.length() - ", 4711)".length()));
        assertEquals("Angebote", json.getString("title"));
        assertEquals("p1.jpg", json.getJSONArray("pages").getJSONObject(0).getString("fileName"));
    }

    /** Product JSON with the keys of both a brochure and a publication. */
    private String product(int id, String page, String resource) throws JSONException {
        // Resources stay an empty array when none is given. The single page is numbered 1, and the
        // html points at Pages/ followed by the page name.
        JSONArray resources = new JSONArray();
        if (resource != null) resources.put(file(resource));
        return new JSONObject().put("id", id).put("title", "Angebote").put("validFrom", "2024-05-01")
                .put("validTo", "2024-05-07").put("onlineFrom", "2024-05-01").put("onlineTo", "2024-05-07")
                .put("numberOfPages", 1).put("distributorName", "Markt").put("coverImageURL", url("cover.jpg"))
                .put("html", "<img src=\"Pages/" + page + "\">").put("pages", new JSONArray().put(file(page).put("page", 1)))
                .put("resources", resources).toString();
    }

    private JSONObject file(String name) throws JSONException {
        return new JSONObject().put("url", url(name)).put("fileName", name);
    }

    /** The address of a product file, whose last segment is not the file's name in the product. */
    private String url(String name) {
        // For example, p1.jpg becomes /4711/file-p1.jpg on the mock server, whatever the product
        // id.
        return server.url("/4711/file-" + name).toString();
    }

    /**
     * conf may be null, and the extra is then put with a null value.
     */
    private WISWebDocumentActivity open(int id, int type, DocumentBrowserConf conf) {
        Intent intent = new Intent(context, WISWebDocumentActivity.class).putExtra("brochureUrlTag", "http://127.0.0.1:8080/doc/" + id)
                .putExtra("identifierTag", id).putExtra("productTypeTag", type).putExtra("documentBrowserConf", conf);
        return Robolectric.buildActivity(WISWebDocumentActivity.class, intent).setup().get();
    }

    private static DocumentBrowser.DocumentJsBridge bridge(WISWebDocumentActivity activity) {
        WebView webView = activity.findViewById(R.id.wvBrochureView);
        return (DocumentBrowser.DocumentJsBridge) shadowOf(webView).getJavascriptInterface("SollazoWebInterface");
    }

    /**
     * The last loaded URL includes the javascript: callbacks the activity loads into the page, not
     * only page addresses.
     */
    private static String lastUrl(WISWebDocumentActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wvBrochureView)).getLastLoadedUrl();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Asserts the condition after the wait, so a wait that ends with the condition still false
        // fails here.
        TestSupportKt.idleMainUntil(done::getAsBoolean);
        assertTrue(done.getAsBoolean());
    }
}

/*
 * Sets up a WebView to show a document page and lets the page's JavaScript close the screen, open
 * links, ask for offline product data and start product downloads through a bridge object. Callers
 * build it with create(), chain setters for the activity, WebView, URL and download configuration,
 * then call load(), which logs and returns early when a required piece is missing. The bridge's
 * listener reaches back into the shared activity and WebView, and results go back to the page as
 * calls to functions under the same JavaScript name the bridge is registered with. Download
 * outcomes reach both the page and the user as toasts, with text taken from the configuration when
 * it provides one.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.R;

import de.sollazo.weekliwebwidgets.download.DocumentBrowserConf;
import de.sollazo.weekliwebwidgets.download.DownloadSource;
import de.sollazo.weekliwebwidgets.download.Downloader;
import de.sollazo.weekliwebwidgets.services.Brochure;
import de.sollazo.weekliwebwidgets.services.ProductHelper;
import de.sollazo.weekliwebwidgets.services.Publication;
import de.sollazo.weekliwebwidgets.services.WISDefinitions.ProductType;

import java.util.ArrayList;

import org.json.JSONObject;

public class DocumentBrowser {

	private FragmentActivity activity;
	private WebView webView;
	private String url;
	/**
	 * Loaded only when url is null; if both are set, url wins.
	 */
	private String html;
	/**
	 * Optional; when it is null or a getter returns null, the built-in string resources are used
	 * for toasts and the page-error text is left as it is.
	 */
	private DocumentBrowserConf downloadConfig;



	public static DocumentBrowser create() {
		return new DocumentBrowser();
	}

	public DocumentBrowser setActivity(FragmentActivity activity) {
		this.activity = activity;
		return this;
	}

	public DocumentBrowser setWebView(WebView webView) {
		this.webView = webView;
		return this;
	}

	public DocumentBrowser setUrl(String url) {
		this.url = url;
		return this;
	}

	public DocumentBrowser setDownloadConfig(DocumentBrowserConf downloadConfig) {
		this.downloadConfig = downloadConfig;
		return this;
	}

	/**
	 * Validates state, registers the bridge, applies settings, starts loading, and only then
	 * installs the client that decides later navigation and load errors.
	 */
	@SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
	public void load() {

        if(activity == null) {
            Log.e("WISDocumentBrowser", "Activity is null");
            return;
        }

		if(webView == null) {
			Log.e("WISDocumentBrowser", "WebView is null");
			return;
		}

		// Either source is enough; nothing is loaded only when both are missing.
		if (url == null && html == null) {
			Log.e("WISDocumentBrowser", "URL or HTML is null");
			return;
		}

		DocumentJsBridge bridge = new DocumentJsBridge();

		// These callbacks run when page JavaScript calls the bridge, and such calls arrive on a
		// WebView background thread, not the main thread.
		bridge.setListener(new DocumentJsBridge.DocumentBridgeListener() {
			@Override
			public void onClose() {
				activity.finish();
			}

			@Override
			public void onOpenInternal(String url) {

				// A null URL from the page is ignored rather than opened.
				if(url == null)
					return;

				ProductHelper.openCustomTab(activity, url);
			}

			@Override
			public void onOpenExternal(String url) {
				if(url == null)
					return;

				ProductHelper.openInBrowser(activity, url);
			}

			@Override
			public void onOfflineDocument(final int identifier, int productTypeInt) {

				if(webView != null) {

					final ProductType productType = ProductType.fromValue(productTypeInt);

					final JSONObject offlineJson = ProductHelper.getProductJson(activity, productType, identifier);
					
					// No product data means the page gets no answer at all.
					if(offlineJson == null) return;

					// Posted so that loadUrl runs on the WebView's UI thread instead of the
					// bridge's background thread.
					webView.post(new Runnable() {
						@Override
						public void run() {
							// An empty JSON object reaches the page as the literal null: {}
							// becomes setOfflineDocumentForIdentifier(null, 7) for identifier 7,
							// while {"a":1} is passed as written.
							String json = null;
							if(offlineJson.length() > 0)
								json = offlineJson.toString();
							webView.loadUrl("javascript:SollazoWebInterface.setOfflineDocumentForIdentifier("+json+", "+identifier+")");
						}
					});
				}
			}

			@Override
			public void onDownload(String url, final int productTypeInt) {

				final ProductType productType = ProductType.fromValue(productTypeInt);
				
				// The returned object is cast by product type below to read its id.
				final Object product = ProductHelper.addProduct(activity, productType, url);

				// Stays 0 when the product is null or the type is neither brochure nor
				// publication, so the files then go to a directory ending in "/0".
				int id = 0;

				switch (productType) {

				case WISProductTypeBrochure:

					final Brochure b = (Brochure) product;

					if(b != null)
						id = b.getId();

					break;

				case WISProductTypePublication:

					final Publication p = (Publication) product;

					if(p != null)
						id = p.getId();

					break;

				default:
					break;
				}

				final ArrayList<DownloadSource> downloadList = ProductHelper.buildDownloadList(product, productType, activity);
				// For a product directory "/x" and id 42 this is "/x/42".
				final String directory = ProductHelper.getProductDir(activity, productType) + "/" + id;

				final Downloader downloader = new Downloader(activity.getSupportFragmentManager(), activity);
				downloader.setDirectory(directory);
				downloader.setDownloadConfig(downloadConfig);

				// Copied into a final local because the anonymous callback below can only capture
				// effectively final variables.
				final int capturedId = id;

				downloader.setCallback(new Downloader.DownloaderCallback() {
					@Override
					public void onComplete() {

						if(webView != null) {
							// Tells the page which document id finished downloading.
							webView.loadUrl("javascript:SollazoWebInterface.documentDidFinishDownload(" + capturedId + ")");
						}

						// The resource text is the default; a success text from the configuration
						// replaces it.
						String msg = (String) activity.getResources().getText(R.string.download_success);

						if(downloadConfig != null && downloadConfig.getDownloadSuccessText() != null)
							msg = downloadConfig.getDownloadSuccessText();

						Toast t = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
						t.show();
					}

					@Override
					public void onError(int message) {
						// The code is passed on unchanged; showDownloadFailed picks the toast for
						// codes 1, 2 and 3.
						showDownloadFailed(productType, capturedId, message);
					}

					@Override
					public void onPause() {
						// A pause is handled like a cancel: the product is removed and the page is
						// told the download ended with an error.
						showDownloadCancelled(productType, capturedId);
					}

					@Override
					public void onCancel() {
						showDownloadCancelled(productType, capturedId);
					}
				});
				downloader.download(downloadList);
			}
		});

		// Page JavaScript can call only the bridge methods marked @JavascriptInterface, under this
		// name.
		webView.addJavascriptInterface(bridge, "SollazoWebInterface");

		// This plain client is in place while loading starts and is replaced by the one set at the
		// end of load().
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.i("WISDocumentBrowser", consoleMessage.message());
				// Returning true marks the console message as handled after it is logged.
				return true;
			}
		});

		android.webkit.WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Every request from this WebView sends this fixed mobile user agent.
		webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.2; C1905 Build/15.1.C.2.8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36");
		webSettings.setDomStorageEnabled(true);

		if(url != null) {
			webView.loadUrl(url);
		}
		else if(html != null) {
			
			// Called by reflection so the class builds without the method; if lookup or invocation
			// fails, the call is skipped.
			try { WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(webView.getSettings(), false); } catch (ReflectiveOperationException ignored) { } // gone from SDK 33
    		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			// HTML is loaded with an empty base URL and an empty history URL.
			webView.loadDataWithBaseURL("",  html, "text/html", "UTF-8", "");

		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Only the loaded site stays here with the bridge; links to other sites open in the browser.
				if(ProductHelper.isSameOrigin(url, link))
					return false;

				// Returning true keeps the WebView from loading the link itself.
				ProductHelper.openInBrowser(activity, link);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// The page is hidden and an error container shown in its place; tapping the
				// container finishes the activity.
				webView.setVisibility(View.GONE);

				LinearLayout errorContainer = activity.findViewById(R.id.lyErrorCnt);
				errorContainer.setVisibility(View.VISIBLE);
				errorContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});

				// The error text view is changed only when the configuration supplies a page-error
				// text.
				if(downloadConfig != null) {

					if (downloadConfig.getPageErrorText() != null) {
						TextView errorText = activity.findViewById(R.id.tvErrorText);
						errorText.setText(downloadConfig.getPageErrorText());
					}

				}
			}
		});
	}

	/**
	 * Removes the product added in onDownload, reports the failure to the page with the
	 * download_error resource text, then toasts the cancel text or its configured replacement.
	 */
	private void showDownloadCancelled(ProductType productType, int id) {

		ProductHelper.removeProduct(activity, productType, id);

		if(webView != null) {
			// The resource text is placed inside single quotes as a JavaScript string argument
			// after the id.
			webView.loadUrl("javascript:SollazoWebInterface.documentDidFinishDownloadWithError(" + id + ",'" + activity.getResources().getText(R.string.download_error) + "')");
		}

		String msg = (String) activity.getResources().getText(R.string.download_cancel);
		if(downloadConfig != null && downloadConfig.getDownloadCancelText() != null)
			msg = downloadConfig.getDownloadCancelText();

		Toast t = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
		t.show();
	}

	/**
	 * Removes the product and reports the error to the page exactly as a cancel does; only the
	 * toast depends on the code.
	 */
	private void showDownloadFailed(ProductType productType, int id, int message) {
		
		ProductHelper.removeProduct(activity, productType, id);

		if(webView != null) {
			webView.loadUrl("javascript:SollazoWebInterface.documentDidFinishDownloadWithError(" + id + ",'" + activity.getResources().getText(R.string.download_error) + "')");
		}

		// Codes 1 and 3 show the same error text with the configuration override; code 2 shows the
		// storage-error resource with no override; any other code shows no toast.
		switch(message) {
			case 1:
				
				String timeoutMsg = (String) activity.getResources().getText(R.string.download_error);
				
				if(downloadConfig != null && downloadConfig.getDownloadErrorText() != null)
					timeoutMsg = downloadConfig.getDownloadErrorText();
				
				Toast tm = Toast.makeText(activity, timeoutMsg, Toast.LENGTH_LONG);
				tm.show();
				
				break;
				
			case 2:
				Toast t = Toast.makeText(activity, activity.getResources().getText(R.string.download_storage_error), Toast.LENGTH_LONG);
				t.show();
				break;

			case 3:
				
				String errorMsg = (String) activity.getResources().getText(R.string.download_error);
				
				if(downloadConfig != null && downloadConfig.getDownloadErrorText() != null)
					errorMsg = downloadConfig.getDownloadErrorText();

				Toast tms = Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG);
				tms.show();
				
				break;
				
			default:
				break;
		}
	}

	/**
	 * Each JavaScript-callable method forwards its arguments to the listener if one is set and
	 * otherwise does nothing.
	 */
	public static class DocumentJsBridge {


		public DocumentBridgeListener listener;

		public interface DocumentBridgeListener {
			void onClose();
			void onOpenInternal(String url);
			void onOpenExternal(String url);
			void onOfflineDocument(int identifier, int productTypeInt);
			void onDownload(String url, int productTypeInt);
		}

		public void setListener(DocumentBridgeListener listener) {
			this.listener = listener;
		}

		@JavascriptInterface
		public void closeBrochureViewer() {
			if(listener != null)
				listener.onClose();
		}

		@JavascriptInterface
		public void openInternalWebBrowser(String url) {
			if(listener != null)
				listener.onOpenInternal(url);
		}

		@JavascriptInterface
		public void openExternalWebBrowser(String url) {
			if(listener != null)
				listener.onOpenExternal(url);
		}

		@JavascriptInterface
		public void offlineDocumentForIdentifier(int identifier, int productTypeInt) {
			if(listener != null)
				listener.onOfflineDocument(identifier, productTypeInt);
		}

		@JavascriptInterface
		public void downloadDocument(String url, int productTypeInt) {
			if(listener != null)
				listener.onDownload(url, productTypeInt);
		}
	}
}

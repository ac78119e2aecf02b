/*
 * Sets up a WebView for a brochure or publication product page and forwards that page's JavaScript
 * calls to a caller-supplied listener of the matching kind. Callers chain create() and setters for
 * the product type, WebView, URL and listener, then call load(). load() checks the type, WebView
 * and URL, builds the bridge for the type, and setupWebView() registers it, applies settings and
 * loads the URL. Each bridge method hands its call to an adapter that passes it to the stored
 * listener when that is not null.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.sollazo.weekliwebwidgets.services.ProductHelper;
import de.sollazo.weekliwebwidgets.services.WISDefinitions.ProductType;

public class ProductWebView {

	private WebView webView;
	private String url;
	private ProductType productType;

	private BrochureListener brochureListener;
	private PublicationListener publicationListener;

	private BrochureBridge brochureBridge;
	private PublicationBridge publicationBridge;

	
	public static ProductWebView create() {
		return new ProductWebView();
	}
	
	public ProductWebView setProductType(ProductType productType) {
		this.productType = productType;
		return this;
	}
	
	public ProductWebView setWebView(WebView webView) {
		this.webView = webView;
		return this;
	}
	
	public ProductWebView setUrl(String url) {
		this.url = url;
		return this;
	}
	
	public ProductWebView setBrochureListener(BrochureListener brochureListener) {
		this.brochureListener = brochureListener;
		return this;
	}
	
	public ProductWebView setPublicationListener(PublicationListener publicationListener) {
		this.publicationListener = publicationListener;
		return this;
	}
	
	/**
	 * Product type is checked first because the log tag and the choice of bridge both depend on
	 * it.
	 */
	public void load() { 
	
		String tag = null;
		
		if(productType == null) {
			Log.e("WISWebView", "Product type is null");
			return;
		}
		
		// Picks the log tag by product type; other types leave it null.
		switch (productType) {
		case WISProductTypeBrochure:
			tag = "WISBrochureProduct";
			break;
		case WISProductTypePublication:
			tag = "WISPublicationProduct";
			break;

		default:
			break;
		}
		
		if(webView == null) {
			Log.e(tag, "WebView is null");
			return;
		}
	
		if(url == null) {
			Log.e(tag, "URL is null");
			return;
		}
		
		// Builds only the bridge matching the product type; the other bridge field stays null.
		switch (productType) {
		case WISProductTypeBrochure:
			attachBrochureBridge();
			break;
		case WISProductTypePublication:
			attachPublicationBridge();
			break;

		default:
			break;
		}
		
		setupWebView();
	}
	
	/**
	 * Registers the bridge for the product type under the JavaScript name the page calls, applies
	 * settings, loads the URL, then installs the client that decides later navigation.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void setupWebView() {
		
		switch (productType) {
		case WISProductTypeBrochure:
			webView.addJavascriptInterface(brochureBridge, "SollazoWebInterface");
			break;
		case WISProductTypePublication:
			webView.addJavascriptInterface(publicationBridge, "SollazoWebInterface");
			break;

		default:
			break;
		}
		
		// This plain client is in place while loading starts and is replaced by the one set after
		// loadUrl.
		webView.setWebViewClient(new WebViewClient());
		
		android.webkit.WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Every request from this WebView sends this fixed mobile user agent.
		webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.2; C1905 Build/15.1.C.2.8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36");
		webSettings.setDomStorageEnabled(true);
		
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Only the product page's own site stays here with the bridge; links to other sites open in the browser.
				if(ProductHelper.isSameOrigin(url, link))
					return false;

				// Other-site links go to the system as an ACTION_VIEW intent; returning true keeps
				// the WebView from loading them.
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				return true;
			}

			@Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				webView.loadUrl("");
			}
		});
	}
	
	/**
	 * Wraps brochureListener in a bridge adapter; without a listener it logs and builds no bridge.
	 */
	private void attachBrochureBridge() {
		
		if(brochureListener == null) {
			Log.e("WISBrochureProduct", "Listener is null");
			return;
		}
		
		brochureBridge = new BrochureBridge();
		
		brochureBridge.setListener(new BrochureBridge.BrochureBridgeListener() {
			
			@Override
			public void onOpenInternal(String url) {
				// Checked again at call time because the setter can replace the listener after
				// load().
				if(brochureListener != null)
					brochureListener.onOpenInternal(url);
			}
			
			@Override
			public void onOpenExternal(String url) {
				if(brochureListener != null)
					brochureListener.onOpenExternal(url);			
			}
			
			@Override
			public void onOpenDocument(String url, int page, int brochureId) {
				if(brochureListener != null)
					brochureListener.onOpenDocument(url, page, brochureId);			
			}
			
			@Override
			public void onClose() {
				if(brochureListener != null)
					brochureListener.onClose();
			}
		});
	}
	
	/**
	 * Wraps publicationListener in a bridge adapter; without a listener it logs and builds no
	 * bridge.
	 */
	private void attachPublicationBridge() {
		
		if(publicationListener == null) {
			Log.e("WISPublicationProduct", "Listener is null");
			return;
		}
		
		publicationBridge = new PublicationBridge();
		
		publicationBridge.setListener(new PublicationBridge.PublicationBridgeListener() {
			
			@Override
			public void onOpenInternal(String url) {
				// Checked again at call time because the setter can replace the listener after
				// load().
				if(publicationListener != null)
					publicationListener.onOpenInternal(url);
			}
			
			@Override
			public void onOpenExternal(String url) {
				if(publicationListener != null)
					publicationListener.onOpenExternal(url);
			}
			
			@Override
			public void onOpenDocument(String url, int page, int pubId) {
				if(publicationListener != null)
					publicationListener.onOpenDocument(url, page, pubId);				
			}
			
			@Override
			public void onClose() {
				if(publicationListener != null)
					publicationListener.onClose();
			}
		});
	}
	
	/**
	 * Page-callable methods for publication pages; each forwards its arguments to the listener and
	 * does nothing when none is set.
	 */
	public static class PublicationBridge {


		public PublicationBridgeListener listener;


		public interface PublicationBridgeListener {
			void onClose();
			void onOpenInternal(String url);
			void onOpenExternal(String url);
			void onOpenDocument(String url, int page, int pubId);
		}

		/**
		 * Package-private, so the listener is set from this package, here by
		 * attachPublicationBridge().
		 */
		void setListener(PublicationBridgeListener listener) {
			this.listener = listener;
		}

		@JavascriptInterface
		public void closeDocumentViewer() {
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
		public void openDocumentViewer(String url, int page, int pubId) {
			if(listener != null)
				listener.onOpenDocument(url, page, pubId);
		}
	}
	
	/**
	 * Page-callable methods for brochure pages, mirroring the publication bridge with a brochure
	 * id in place of a publication id.
	 */
	public static class BrochureBridge {


		public BrochureBridgeListener listener;

		public interface BrochureBridgeListener {
			void onClose();
			void onOpenInternal(String url);
			void onOpenExternal(String url);
			void onOpenDocument(String url, int page, int brochureId);
		}

		/**
		 * Package-private, so the listener is set from this package, here by
		 * attachBrochureBridge().
		 */
		void setListener(BrochureBridgeListener listener) {
			this.listener = listener;
		}

		@JavascriptInterface
		public void closeDocumentViewer() {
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
		public void openDocumentViewer(String url, int page, int brochureId) {
			if(listener != null)
				listener.onOpenDocument(url, page, brochureId);
		}
	}

	/**
	 * Implemented by callers to receive a brochure page's calls, with the page's arguments passed
	 * through unchanged.
	 */
	public interface BrochureListener {
		void onClose();
		void onOpenInternal(String url);
		void onOpenExternal(String url);
		void onOpenDocument(String url, int page, int brochureId);
	}

	/**
	 * Implemented by callers to receive a publication page's calls, with the page's arguments
	 * passed through unchanged.
	 */
	public interface PublicationListener {
		void onClose();
		void onOpenInternal(String url);
		void onOpenExternal(String url);
		void onOpenDocument(String url, int page, int pubId);
	}
}

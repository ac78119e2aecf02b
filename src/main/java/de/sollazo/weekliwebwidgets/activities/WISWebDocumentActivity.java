/*
 * Shows one brochure or publication in a single web view. It reads the URL, id, product type and
 * download config from the launching intent, or from the saved bundle after recreation. A stored
 * copy is opened by the viewer for its product type; otherwise the URL goes to a document browser.
 * onSaveInstanceState writes the same four keys that onCreate reads back.
 */
package de.sollazo.weekliwebwidgets.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.R;
import app.webview.DocumentBrowser;
import de.sollazo.weekliwebwidgets.download.DocumentBrowserConf;
import de.sollazo.weekliwebwidgets.services.PublicationViewer;
import de.sollazo.weekliwebwidgets.services.ProductHelper;
import de.sollazo.weekliwebwidgets.services.ProductViewer;
import de.sollazo.weekliwebwidgets.services.WISDefinitions.ProductType;

import java.util.HashMap;

public class WISWebDocumentActivity extends AppCompatActivity {

    private String brochureUrl;
    private DocumentBrowserConf documentConf;

    private int identifier;
    private int productType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_brochure_view);

        // A fresh launch reads the intent extras, where a missing id or type defaults to 0. After
        // recreation the values come from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            brochureUrl = getIntent().getStringExtra("brochureUrlTag");
            identifier = getIntent().getIntExtra("identifierTag", 0);
            productType = getIntent().getIntExtra("productTypeTag", 0);
            this.documentConf = getIntent().getParcelableExtra("documentBrowserConf");
        } else {
            brochureUrl = savedInstanceState.getString("brochureUrlTag");
            identifier = savedInstanceState.getInt("identifierTag");
            productType = savedInstanceState.getInt("productTypeTag");
            this.documentConf = savedInstanceState.getParcelable("documentBrowserConf");
        }

        // Local viewing stays off unless a config is present and enables it, so a null config
        // sends every product to the document browser.
        boolean localDocumentEnabled = false;
        // The index is keyed by product id; the int identifier is autoboxed to Integer for the
        // containsKey lookup below.
        HashMap<Integer,Object> storedProducts = ProductHelper.loadIndex(this, ProductType.fromValue(productType));
        if(this.documentConf != null) {
            localDocumentEnabled = this.documentConf.isLocalDocumentEnabled();
        }
        // Stored products are shown locally, everything else is loaded in the document browser
        if(storedProducts.containsKey(identifier) && localDocumentEnabled) {
            // Only brochure and publication types open a viewer; any other type does nothing here.
            switch(ProductType.fromValue(productType)) {
                case WISProductTypeBrochure:
                    ProductViewer viewer = ProductViewer.forBrochure();
                    viewer.openDocument(this, findViewById(R.id.wvBrochureView), identifier);
                    break;
                case WISProductTypePublication:
                    PublicationViewer publicationViewer = PublicationViewer.forPublication();
                    publicationViewer.openDocument(this, findViewById(R.id.wvBrochureView), identifier);
                    break;
                default:
                    break;
            }
        } else {
            DocumentBrowser documentBrowser = DocumentBrowser.create();
            documentBrowser.setActivity(this);
            documentBrowser.setWebView(findViewById(R.id.wvBrochureView));
            // The config may still be null at this point, for example when the intent carried
            // none.
            documentBrowser.setDownloadConfig(this.documentConf);
            documentBrowser.setUrl(brochureUrl);
            documentBrowser.load();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // A null URL is not written, so after recreation getString returns null for it, just as
        // for a missing config.
        if(brochureUrl != null) {
            savedInstanceState.putString("brochureUrlTag", brochureUrl);
        }
        savedInstanceState.putInt("identifierTag", this.identifier);
        savedInstanceState.putInt("productTypeTag", this.productType);
        if(this.documentConf != null) {
            savedInstanceState.putParcelable("documentBrowserConf", this.documentConf);
        }
        super.onSaveInstanceState(savedInstanceState);
    }
}

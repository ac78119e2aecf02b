/*
 * Opens a stored publication offline: forPublication sets a shared static product type, and
 * openDocument looks up the id in the publication index.json and points a DocumentBrowser at its
 * local index.html. Nothing is loaded when the id is not in the index.
 */
package de.sollazo.weekliwebwidgets.services;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.webview.DocumentBrowser;

public class PublicationViewer {

    private static WISDefinitions.ProductType productType;

    public static PublicationViewer forPublication() {
        productType = WISDefinitions.ProductType.WISProductTypePublication;
        return new PublicationViewer();
    }

    public void openDocument(FragmentActivity activity, WebView webView, int id) {
        Publication publication = (Publication) ProductHelper.loadIndex(activity, productType).get(id);

        if (publication == null) return;

        DocumentBrowser documentBrowser = DocumentBrowser.create();
        documentBrowser.setActivity(activity);
        documentBrowser.setWebView(webView);
        documentBrowser.setUrl(publication.getIndexUrl());
        documentBrowser.load();
    }

}

package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.webkit.WebView;

import com.velrotor.reader.R;

/**
 * Holder of a web card (layout kiosk_webview): the card itself and its WebView.
 */
public class WebCardViewHolder extends ViewHolder {
    public final View container;
    public final WebView webView;

    public WebCardViewHolder(View itemView) {
        super(itemView);
        // container is the whole card view, not a child of it.
        container = itemView;
        // findViewById returns null when the card has no child with id web_view.
        webView = itemView.findViewById(R.id.web_view);
    }
}

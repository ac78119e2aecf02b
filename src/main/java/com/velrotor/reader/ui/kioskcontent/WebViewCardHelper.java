package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.BaseActivity;

/**
 * Fills a web card: load hands its string to bindWebCard, which here loads it as the card's URL;
 * subclasses bind the card their own way.
 */
public class WebViewCardHelper {

    public WebViewCardHelper(BaseActivity activity) {
    }

    /**
     * load only delegates, so a subclass overriding bindWebCard changes what load does too.
     */
    public void load(String value, WebCardViewHolder holder) {
        bindWebCard(value, holder);
    }

    public void bindWebCard(String url, WebCardViewHolder holder) {
        holder.webView.loadUrl(url);
    }
}

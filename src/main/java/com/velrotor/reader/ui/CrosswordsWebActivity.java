package com.velrotor.reader.ui;

import android.content.Context;

/**
 * The crosswords page, a web page opened with its own JavaScript and DOM storage settings.
 */
public class CrosswordsWebActivity extends WebActivity {

    public static void start(Context context, String url, String fallbackUrl, String title, boolean enableJavaScript, boolean enableDomStorage) {
        // Passing its own class makes the intent start this screen rather than WebActivity; link
        // handling stays at its default.
        context.startActivity(webIntent(context, CrosswordsWebActivity.class, url, fallbackUrl, title, enableJavaScript, enableDomStorage));
    }
}

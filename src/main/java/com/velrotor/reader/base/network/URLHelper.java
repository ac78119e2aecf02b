package com.velrotor.reader.base.network;

import android.webkit.URLUtil;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.exception.HttpException;
import com.velrotor.reader.base.utils.Replace;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * URL templates and plain downloads. URLs may hold the placeholders APP_VERSION and PLATFORM, which
 * are filled with this app's values.
 */
public final class URLHelper {
    /**
     * One client for all downloads, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private URLHelper() {
    }

    public static void addDefaultReplacements(Replace replace) {
        // Replace substitutes plain text, so every occurrence of these words in a URL is replaced,
        // not only the intended slots.
        replace.put("APP_VERSION", Application.getVersionName());
        replace.put("PLATFORM", "android");
    }

    /** The URL with the default placeholders filled. */
    public static String resolveUrl(String url) {
        Replace replace = new Replace(url);
        addDefaultReplacements(replace);
        return replace.build();
    }

    /** A link ready to load: trimmed and resolved; null stays null. */
    public static String prepareUrl(String link) {
        // Trimmed first, so leading or trailing whitespace never reaches the resolved URL.
        return link == null ? null : resolveUrl(link.trim());
    }

    public static boolean isValidUrl(String url) {
        // True only for http: and https: URLs.
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * Downloads the URL. The caller closes the response. A status outside 2xx throws an
     * HttpException with that status.
     */
    public static Response fetch(String url) throws IOException {
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            // Closed before throwing, since the caller never receives this response to close it.
            response.close();
            throw new HttpException(code, "HTTP " + code + " for " + url);
        }
        return response;
    }
}

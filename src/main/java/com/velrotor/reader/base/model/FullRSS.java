package com.velrotor.reader.base.model;

import java.io.Serializable;

/**
 * An RSS article shown on a kiosk card and in RssDetailFragment; its offline copy is kept in
 * Storage under getCacheFileName().
 */
public class FullRSS implements Serializable {
    private final String title;
    private final String link;
    private final String category;
    private boolean read;

    public FullRSS(String title, String link, String category) {
        this.title = title;
        this.link = link;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getCategory() {
        return category;
    }

    public String getCacheFileName() {
        // A negative hash gives eight hex digits, e.g. -1 gives "rss_ffffffff.html". Links with
        // equal hashCode share one file, and a null link throws.
        return "rss_" + Integer.toHexString(link.hashCode()) + ".html";
    }

    public void markAsRead() {
        read = true;
    }
}

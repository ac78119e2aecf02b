// Stand-in for the CleverPush push SDK (not served by any registry): a received push notification.
package com.cleverpush;

public class Notification {
    private final String id;
    private final String title;
    private final String text;
    private final String url;
    private final String mediaUrl;
    private final String createdAt;
    private boolean read;

    Notification(String id, String title, String text, String url, String mediaUrl, String createdAt) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.url = url;
        this.mediaUrl = mediaUrl;
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /** ISO 8601 time of receipt, e.g. 2024-03-05T14:30:00.000Z. */
    public String getCreatedAt() {
        return createdAt;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}

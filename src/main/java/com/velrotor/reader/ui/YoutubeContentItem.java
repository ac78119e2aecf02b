package com.velrotor.reader.ui;

import java.io.Serializable;

/**
 * A video shown as a kiosk card, as the app config asset lists it.
 */
public class YoutubeContentItem implements Serializable {
    /**
     * Only the title is kept; it is all the card shows.
     */
    private final String title;

    public YoutubeContentItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

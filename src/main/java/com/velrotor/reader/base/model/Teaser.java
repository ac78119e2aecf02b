package com.velrotor.reader.base.model;

import java.io.Serializable;

/**
 * A kiosk article teaser as the app config asset lists it (title and category); as an issue's top
 * story it also carries the size of its cover image.
 */
public class Teaser implements Serializable {
    private final String title;
    private final String category;
    private final int imageWidth;
    private final int imageHeight;

    /**
     * Width comes before height in the arguments. Swapping them stores a cover with its aspect
     * ratio turned.
     */
    public Teaser(String title, String category, int imageWidth, int imageHeight) {
        this.title = title;
        this.category = category;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    /** Width of the cover image. */
    public int getImageWidth() {
        return imageWidth;
    }

    /** Height of the cover image. */
    public int getImageHeight() {
        return imageHeight;
    }
}

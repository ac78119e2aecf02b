package com.velrotor.reader.base.model;

import java.io.Serializable;

/**
 * A kiosk issue (the cover of a content tab, the demo issue, a cell of the issue grid) with its
 * optional top story.
 */
public class ProvisionalItem implements Serializable {
    private final String title;
    /**
     * May be null, since an issue's top story is optional.
     */
    private final Teaser topStory;

    /**
     * The teaser is stored as given, not copied.
     */
    public ProvisionalItem(String title, Teaser topStory) {
        this.title = title;
        this.topStory = topStory;
    }

    public String getTitle() {
        return title;
    }

    public Teaser getTopStory() {
        return topStory;
    }
}

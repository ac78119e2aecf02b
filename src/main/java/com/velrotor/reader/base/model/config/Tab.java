/*
 * Holds one kiosk tab's settings. The index, title and config item data are fixed at construction.
 * The flags and related-tag settings start at Java's defaults (false, 0, null) until their setters
 * are called. The object is plain mutable state with no checks, so any value a setter receives is
 * kept as given.
 */
package com.velrotor.reader.base.model.config;

import java.io.Serializable;

/**
 * One kiosk tab as the pager adapter places it from the app config: archive tabs show the issue
 * grid, the others the content cards.
 */
public class Tab implements Serializable {
    private final int index;
    private final String title;
    /**
     * The array reference is stored as passed, not copied, so later changes to the caller's array
     * show through this tab.
     */
    private final String[] configItemData;
    /**
     * False until setArchive(true) is called, so a tab whose config never sets it counts as a
     * content tab.
     */
    private boolean archive;
    private boolean showSectionsUnderCoverCard;
    /**
     * Stays 0 until setCount is called; no range is enforced, so negative values are kept too.
     */
    private int count;
    private boolean titlePicker;
    private boolean showRss;
    private boolean showVideo;
    private boolean relatedOnly;
    /**
     * This string and the two related-tag strings below it are null until their setters are
     * called.
     */
    private String relatedTags;
    private String relatedMatchTags;
    private String relatedTagsMode;

    public Tab(int index, String title, String[] configItemData) {
        this.index = index;
        this.title = title;
        this.configItemData = configItemData;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public boolean isShowSectionsUnderCoverCard() {
        return showSectionsUnderCoverCard;
    }

    public void setShowSectionsUnderCoverCard(boolean showSectionsUnderCoverCard) {
        this.showSectionsUnderCoverCard = showSectionsUnderCoverCard;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitlePicker(boolean titlePicker) {
        this.titlePicker = titlePicker;
    }

    public boolean isShowRss() {
        return showRss;
    }

    public void setShowRss(boolean showRss) {
        this.showRss = showRss;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public void setRelatedOnly(boolean relatedOnly) {
        this.relatedOnly = relatedOnly;
    }

    public void setRelatedTags(String relatedTags) {
        this.relatedTags = relatedTags;
    }

    public void setRelatedMatchTags(String relatedMatchTags) {
        this.relatedMatchTags = relatedMatchTags;
    }

    public void setRelatedTagsMode(String relatedTagsMode) {
        this.relatedTagsMode = relatedTagsMode;
    }
}

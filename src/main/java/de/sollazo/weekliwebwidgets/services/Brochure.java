/*
 * Holds one brochure's metadata, its page and resource lists, and the HTML and local index URL for
 * displaying it offline. Instances are filled by the JSON parser in the product helper and stored
 * in, and read back from, the index.json map through Gson. That map is later used to build
 * download lists, JSON views and viewer URLs.
 */
package de.sollazo.weekliwebwidgets.services;

import java.util.ArrayList;

public class Brochure {

    private int id;
    private String title;
    private String validFrom;
    private String validTo;
    private String onlineTo;
    private int numberOfPages;
    private String distributorName;
    private String coverImageUrl;
    /**
     * Starts as an empty list, so loops over pages in the download-list builder work even when
     * setPages was never called.
     */
    private ArrayList<BrochurePage> pages = new ArrayList<>();
    private ArrayList<BrochureResource> resources = new ArrayList<>();
    /**
     * Holds the full document markup only until it has been written to index.html; the helper sets
     * it to an empty string before the brochure is put into index.json.
     */
    private String html;
    private String indexUrl;

    public void setId(int id) {
        this.id = id;
    }

    public void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = numberOfPages;
    }

    public String getHtml() {
        return html;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public ArrayList<BrochureResource> getResources() {
        return resources;
    }

    public String getTitle() {
        return title;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public void setOnlineTo(String onlineTo) {
        this.onlineTo = onlineTo;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    public String getOnlineTo() {
        return onlineTo;
    }

    public ArrayList<BrochurePage> getPages() {
        return pages;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setDistributorName(String distributorName) {
        this.distributorName = distributorName;
    }

    public void setPages(ArrayList<BrochurePage> pages) {
        this.pages = pages;
    }

    public void setResources(ArrayList<BrochureResource> resources) {
        this.resources = resources;
    }

    /**
     * Only url and fileName are stored, so these two fields are all that Gson writes when the
     * pages list is serialized into the brochure JSON.
     */
    public static class BrochurePage {
        private String url;
        private String fileName;

        public void setPageNumber(int pageNumber) {
        }

        public String getFileName() {
            return fileName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setLocalPath(String localPath) {
        }
    }

    /**
     * Like a page, a resource keeps just its remote URL and file name; its download folder is
     * derived from the brochure id instead of being stored.
     */
    public static class BrochureResource {
        private String url;
        private String fileName;

        public String getFileName() {
            return fileName;
        }

        public String getUrl() {
            return url;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setLocalPath(String localPath) {
        }
    }
}

/*
 * Model for one publication, filled by the helper's JSON parser and stored in index.json through
 * Gson. It keeps the id, the page and resource lists, the HTML written to index.html and the local
 * index URL used by PublicationViewer. The remaining setters receive the parsed title, dates,
 * cover and page count.
 */
package de.sollazo.weekliwebwidgets.services;

import java.util.ArrayList;

public class Publication {

    private int id;
    /**
     * Both lists start empty, so the download-list loops run even when the setters are never
     * called.
     */
    private ArrayList<PublicationPage> pages = new ArrayList<>();
    private ArrayList<PublicationResource> resources = new ArrayList<>();
    /**
     * Cleared to an empty string by addProduct once index.html is written, before the publication
     * goes into index.json.
     */
    private String html;
    private String indexUrl;


    public void setId(int id) {
        this.id = id;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setTitle(String title) {

    }

    public int getId() {
        return id;
    }

    public ArrayList<PublicationPage> getPages() {
        return pages;
    }

    public ArrayList<PublicationResource> getResources() {
        return resources;
    }

    public String getHtml() {
        return html;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public void setPages(ArrayList<PublicationPage> pages) {
        this.pages = pages;
    }

    public void setCoverImageUrl(String coverImageUrl) {

    }

    public void setOnlineFrom(String onlineFrom) {

    }

    public void setOnlineTo(String onlineTo) {

    }

    public void setNumberOfPages(int numberOfPages) {

    }


    public void setResources(ArrayList<PublicationResource> resources) {
        this.resources = resources;
    }

    /**
     * Gson serializes the url and fileName fields of each page when the index is saved.
     */
    public static class PublicationPage {
        private String url;
        private String fileName;

        public void setLocalPath(String localPath) {
        }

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
    }

    public static class PublicationResource {

        private String url;
        private String fileName;

        public void setLocalPath(String localPath) {
        }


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
    }
}

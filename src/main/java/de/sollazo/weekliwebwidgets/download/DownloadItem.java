/*
 * Mutable holder for one queued download: the URL, target directory and file name copied from a
 * source, plus the index that Downloader assigns from 1 and uses to order items and compute
 * progress.
 */
package de.sollazo.weekliwebwidgets.download;

public class DownloadItem {

    private String url;
    private String directory;
    private String fileName;
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFileName() {
        return fileName;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public String getDirectory() {
        return directory;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}

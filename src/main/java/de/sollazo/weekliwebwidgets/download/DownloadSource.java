package de.sollazo.weekliwebwidgets.download;

/**
 * Plain input pair: a URL to fetch and the directory the file is written into.
 */
public class DownloadSource {
    private String url;
    private String directory;

    public String getDirectory() {
        return directory;
    }

    public String getUrl() {
        return url;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

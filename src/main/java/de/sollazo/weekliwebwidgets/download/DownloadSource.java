package de.sollazo.weekliwebwidgets.download;

/**
 * Plain input: a URL to fetch, the directory the file is written into and the file's name there.
 */
public class DownloadSource {
    private String url;
    private String directory;
    private String fileName;

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

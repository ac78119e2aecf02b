/*
 * Moves fifteen settings through a Parcel in one fixed order: a byte, eleven strings and three
 * floats. Parcel values carry no names, so the Parcel constructor and writeToParcel must list the
 * fields identically. Only two fields have setters, and both return this.
 */
package de.sollazo.weekliwebwidgets.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the document viewer looks and behaves: texts and colours of the download dialog and the messages, and whether
 * stored products open locally. Null texts and colours, and sizes of 0, keep the defaults. The library's caller makes
 * one and hands it to the builder; it travels to WISWebDocumentActivity as a Parcelable.
 */
public class DocumentBrowserConf implements Parcelable {

    private boolean localDocumentEnabled;
    private String downloadSuccessText, pageErrorText, downloadCancelText, downloadErrorText;
    private String backgroundColor, title, titleColor, progressTextColor, cancelText, cancelTextColor, progressBarColor;
    private float titleSize, progressTextSize, cancelTextSize;

    public DocumentBrowserConf() {
    }

    protected DocumentBrowserConf(Parcel in) {
        // The boolean is stored as one byte; any nonzero byte reads as true, which matches the 1/0
        // that writeToParcel writes.
        localDocumentEnabled = in.readByte() != 0;
        downloadSuccessText = in.readString();
        pageErrorText = in.readString();
        downloadCancelText = in.readString();
        downloadErrorText = in.readString();
        // writeString and readString carry null through the Parcel, so texts and colours that were
        // never set stay null and keep the viewer's defaults.
        backgroundColor = in.readString();
        title = in.readString();
        titleColor = in.readString();
        progressTextColor = in.readString();
        cancelText = in.readString();
        cancelTextColor = in.readString();
        progressBarColor = in.readString();
        // The floats are read last, after all the strings; a size of 0 arrives as 0 and keeps its
        // default meaning.
        titleSize = in.readFloat();
        progressTextSize = in.readFloat();
        cancelTextSize = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor exactly. A field added to only
        // one side, or at a different position, makes every later field read the wrong bytes.
        dest.writeByte((byte) (localDocumentEnabled ? 1 : 0));
        dest.writeString(downloadSuccessText);
        dest.writeString(pageErrorText);
        dest.writeString(downloadCancelText);
        dest.writeString(downloadErrorText);
        dest.writeString(backgroundColor);
        dest.writeString(title);
        dest.writeString(titleColor);
        dest.writeString(progressTextColor);
        dest.writeString(cancelText);
        dest.writeString(cancelTextColor);
        dest.writeString(progressBarColor);
        dest.writeFloat(titleSize);
        dest.writeFloat(progressTextSize);
        dest.writeFloat(cancelTextSize);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds a Parcelable through its public static CREATOR field; newArray lets the
     * Parcel create typed arrays of this class.
     */
    public static final Creator<DocumentBrowserConf> CREATOR = new Creator<DocumentBrowserConf>() {
        @Override
        public DocumentBrowserConf createFromParcel(Parcel in) {
            return new DocumentBrowserConf(in);
        }

        @Override
        public DocumentBrowserConf[] newArray(int size) {
            return new DocumentBrowserConf[size];
        }
    };

    public boolean isLocalDocumentEnabled() { return localDocumentEnabled; }
    /**
     * Returning this lets calls chain on a new instance before it is handed on.
     */
    public DocumentBrowserConf setLocalDocumentEnabled(boolean localDocumentEnabled) { this.localDocumentEnabled = localDocumentEnabled; return this; }
    public String getDownloadSuccessText() { return downloadSuccessText; }

    public String getPageErrorText() { return pageErrorText; }
    public DocumentBrowserConf setPageErrorText(String pageErrorText) { this.pageErrorText = pageErrorText; return this; }

    public String getDownloadCancelText() { return downloadCancelText; }

    public String getDownloadErrorText() { return downloadErrorText; }

    public String getBackgroundColor() { return backgroundColor; }

    public String getTitle() { return title; }

    public String getTitleColor() { return titleColor; }

    public float getTitleSize() { return titleSize; }

    public String getProgressTextColor() { return progressTextColor; }

    public float getProgressTextSize() { return progressTextSize; }

    public String getCancelText() { return cancelText; }

    public String getCancelTextColor() { return cancelTextColor; }

    public float getCancelTextSize() { return cancelTextSize; }

    public String getProgressBarColor() { return progressBarColor; }
}

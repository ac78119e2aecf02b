package com.velrotor.reader.base.utils.storage;

import com.velrotor.reader.Application;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files the app keeps for offline use, in its private files folder.
 */
public final class Storage {
    private static final Storage INSTANCE = new Storage();

    private Storage() {
    }

    public static Storage getInstance() {
        return INSTANCE;
    }

    public File getFile(String name) {
        // Resolved on every call against the app's private files folder.
        return new File(Application.getAppContext().getFilesDir(), name);
    }

    public boolean fileExists(String name) {
        return getFile(name).isFile();
    }

    /** Writes the stream to a temporary file that replaces the file once complete, so a failed write keeps the old one. */
    public void saveFile(InputStream input, String name) throws IOException {
        File part = getFile(name + ".part");
        try {
            FileUtils.copyToFile(input, part);
            // The file is replaced only after a complete copy. If the rename fails, the old file
            // stays and an IOException is raised.
            if (!part.renameTo(getFile(name))) {
                throw new IOException("Can't replace " + name);
            }
        } finally {
            // Runs on success too. After a successful rename no part file remains, so the delete
            // just returns false.
            part.delete();
        }
    }

    public boolean deleteFile(String name) {
        return getFile(name).delete();
    }
}

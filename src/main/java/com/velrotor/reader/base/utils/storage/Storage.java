package com.velrotor.reader.base.utils.storage;

import com.velrotor.reader.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        return new File(Application.getAppContext().getFilesDir(), name);
    }

    public boolean fileExists(String name) {
        return getFile(name).isFile();
    }

    /** Writes the stream to the file; a failed write leaves no partial file behind. */
    public void saveFile(InputStream input, String name) throws IOException {
        File file = getFile(name);
        try (OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }

    public boolean deleteFile(String name) {
        return getFile(name).delete();
    }
}

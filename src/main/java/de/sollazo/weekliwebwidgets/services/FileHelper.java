package de.sollazo.weekliwebwidgets.services;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the product index files as UTF-8 text.
 */
public class FileHelper {

    /**
     * Returns the file's text, or null when it is missing or can't be read.
     */
    public static String readText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read() returns -1 at the end and may fill less than the buffer, so only read bytes
            // are kept.
            for (int read; (read = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, read);
            }
            // Decoding happens once, after all bytes are in. A UTF-8 character split across two
            // 8192-byte reads stays whole.
            return text.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the text to the path, creating its folders; returns whether it was written.
     */
    public static boolean writeText(String text, String path) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            // The mkdirs() result is not checked. If the folders can't be made, opening the file
            // throws and the method returns false.
            parent.mkdirs();
        }
        // An existing file at the path is truncated and overwritten.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

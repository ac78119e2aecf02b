package com.velrotor.reader.base.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small shared helpers.
 */
public final class Utils {
    private Utils() {
    }

    /** Closes the resource, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only an IOException is swallowed; a RuntimeException from close() still propagates.
            closeable.close();
        } catch (IOException ignored) {
            // Nothing left to do with a resource that can't be closed.
        }
    }
}

/*
 * A string counts as empty only when it is null or has zero characters; whitespace counts as
 * content.
 */
package com.velrotor.reader.utilities.android;

/**
 * Checks on resource values.
 */
public final class ResourcesUtilities {
    private ResourcesUtilities() {
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}

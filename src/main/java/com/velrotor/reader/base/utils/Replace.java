package com.velrotor.reader.base.utils;

import com.velrotor.reader.Application;

/**
 * Fills a text template: each placeholder KEY (an upper-case word such as TITLE) in it is replaced by
 * the value put under that key.
 */
public final class Replace {
    private String text;

    public Replace(String template) {
        this.text = template;
    }

    /** A template from a string resource. */
    public static Replace from(int templateResId) {
        return new Replace(Application.getVolatileResources().getString(templateResId));
    }

    public Replace put(String key, String value) {
        // Replaces every literal occurrence, in put order. Put a key that contains another first,
        // e.g. SUBTITLE before TITLE, or TITLE eats its tail. A null value becomes empty.
        text = text.replace(key, value == null ? "" : value);
        return this;
    }

    public String build() {
        return text;
    }
}

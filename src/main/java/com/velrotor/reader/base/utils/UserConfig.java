package com.velrotor.reader.base.utils;

import android.content.Context;

import com.velrotor.reader.Application;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Per-user choices, each a list of strings stored as a JSON array in "user_config". A key without
 * a choice falls back to the app's string-array resource of the same name.
 */
public final class UserConfig {
    private static final String FILE_NAME = "user_config";
    /**
     * Used unchanged both as the stored key and as the name of the default string-array resource.
     */
    private static final String REGION_TITLE_KEY = "sollazo_region_titles";

    private UserConfig() {
    }

    /** The key of the brochure region chosen for the kiosk's shop card. */
    public static String getRegionTitleKey() {
        return REGION_TITLE_KEY;
    }

    /** The user's choice for the key, or null when there is none. */
    public static String[] getStringArray(String key) {
        // A null result means no stored choice; getDefaultStringArray gives the fallback.
        String stored = Application.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(stored);
            String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++) {
                // getString also turns a non-string entry into text, e.g. [1, "a"] gives {"1",
                // "a"}.
                values[i] = array.getString(i);
            }
            return values;
        } catch (JSONException e) {
            // Malformed stored text reads as no choice rather than as an error.
            return null;
        }
    }

    /** The app's default for the key: the string-array resource of that name, or an empty array. */
    public static String[] getDefaultStringArray(String key) {
        Context context = Application.getAppContext();
        // The resource is found by name at run time, and 0 means no resource of that name.
        int resId = context.getResources().getIdentifier(key, "array", context.getPackageName());
        return resId != 0 ? context.getResources().getStringArray(resId) : new String[0];
    }
}

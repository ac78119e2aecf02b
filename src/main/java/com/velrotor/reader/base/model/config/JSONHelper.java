package com.velrotor.reader.base.model.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for configuration JSON.
 */
public final class JSONHelper {
    private JSONHelper() {
    }

    /** The array's objects in order; entries that are not objects are left out. */
    public static Iterable<JSONObject> iterate(JSONArray array) {
        // Built up front, so later changes to the array are not seen. Null entries and primitives
        // are skipped, and a null array throws.
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }
}

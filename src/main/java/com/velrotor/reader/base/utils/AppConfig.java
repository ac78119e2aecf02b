package com.velrotor.reader.base.utils;

import com.cleverpush.Notification;
import com.velrotor.reader.Application;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's configuration, read once from the asset app_config.json that ships with the app.
 * Also holds the push notifications the user opened that a screen has yet to show.
 */
public final class AppConfig {
    private static final String ASSET_NAME = "app_config.json";

    /**
     * Public, mutable and static, so it is shared by every caller for the life of the process,
     * apart from the parsed config.
     */
    public static List<Notification> openedNotifications = new ArrayList<>();

    private static AppConfig instance;

    private final JSONObject config;
    private final Menu menu;

    private AppConfig(JSONObject config) throws JSONException {
        this.config = config;
        // "menu" with an "items" array is required. Without it the constructor throws, and
        // getInstance() turns that into an IllegalStateException.
        this.menu = new Menu(config.getJSONObject("menu").getJSONArray("items"));
    }

    public static synchronized AppConfig getInstance() {
        // Parsed at most once per process, and synchronized so concurrent first calls don't parse
        // it twice. A failed read leaves instance null, so the next call tries again.
        if (instance == null) {
            try (InputStream input = Application.getAppContext().getAssets().open(ASSET_NAME)) {
                instance = new AppConfig(new JSONObject(IOUtils.toString(input, StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("The app's " + ASSET_NAME + " can't be read", e);
            }
        }
        return instance;
    }

    public Menu getMenu() {
        return menu;
    }

    /** The kiosk's tabs and cards ("kiosk"), empty when the config has none. */
    public JSONObject getKiosk() {
        JSONObject kiosk = config.optJSONObject("kiosk");
        // When "kiosk" is missing, each call returns a new empty object, so writes to it are not
        // kept.
        return kiosk != null ? kiosk : new JSONObject();
    }

    /** The drawer menu: its items, each an object with a "type" and that type's fields. */
    public static final class Menu {
        private final JSONArray items;

        Menu(JSONArray items) {
            this.items = items;
        }

        public JSONArray getItems() {
            return items;
        }
    }
}

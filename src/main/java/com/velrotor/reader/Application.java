package com.velrotor.reader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cleverpush.CleverPush;
import com.squareup.leakcanary.RefWatcher;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.core.di.app.GenericComponent;
import com.velrotor.reader.core.di.app.GenericComponentImpl;

/**
 * The app's Application (named in the manifest): holds the app context, the resource wrapper and
 * the app-wide GenericComponent, and answers the static app facts the screens ask for.
 */
public class Application extends android.app.Application {

    /**
     * Renaming this key makes every device treat its next start as a first start and clear the
     * cache.
     */
    private static final String LAST_VERSION_CODE_KEY = "last_started_version_code";

    private static Application instance;
    private static VolatileResources volatileResources;
    private static boolean clearCache;

    private GenericComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: getVersionCode below and getAppContext both read instance.
        instance = this;
        volatileResources = new VolatileResources(this);
        component = new GenericComponentImpl(this);
        // The push SDK keeps the app context it was first given. A notification the user opens
        // waits in AppConfig until the live-news screen shows it.
        CleverPush.getInstance(this).setNotificationOpenedListener(AppConfig.openedNotifications::add);
        // The first start after an install or update clears the web views' cache.
        int versionCode = getVersionCode();
        // A fresh install has nothing stored and reads -1, which differs from any real version
        // code.
        clearCache = ReaderPreferenceUtilities.getInt(LAST_VERSION_CODE_KEY, -1) != versionCode;
        // Stored at once, so only the first start after a change sees clearCache true. Later
        // starts of the same version see false.
        ReaderPreferenceUtilities.putInt(LAST_VERSION_CODE_KEY, versionCode);
    }

    public GenericComponent getComponent() {
        return component;
    }

    public static Context getAppContext() {
        // Null until onCreate has run.
        return instance;
    }

    public static VolatileResources getVolatileResources() {
        return volatileResources;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Empty string, not null, when the package info or its version name is missing.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 when the package info can't be read.
        return info != null ? info.versionCode : 0;
    }

    /**
     * Whether the kiosk shows category lists in place of teasers and RSS items. This app's kiosk
     * shows teasers.
     */
    public static boolean showsCategoryLists() {
        return false;
    }

    public static boolean shouldClearCache() {
        return clearCache;
    }

    /**
     * Nothing installs LeakCanary's heap analysis in this app, so fragments are handed to the
     * disabled watcher.
     */
    public static RefWatcher getRefWatcher(Activity activity) {
        return RefWatcher.DISABLED;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Only the app's own package is looked up. Failing to find it maps to null.
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

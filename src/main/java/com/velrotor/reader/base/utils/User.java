package com.velrotor.reader.base.utils;

import android.content.Context;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.preferences.UserPreferences;

/**
 * The signed-in user. Logged in only when the sign-in stand-in (AuthenticateManager) says so; the
 * account details are the ones stored in "user_preferences", and empty while nobody is logged in.
 */
public final class User {
    private User() {
    }

    public static boolean isLoggedIn() {
        return UserPreferences.getInstance().isLoggedIn();
    }

    public static String getEmail() {
        return accountValue("user_email");
    }

    public static String getUserName() {
        return accountValue("user_name");
    }

    public static String getCustomerId() {
        return accountValue("customer_id");
    }

    public static String getLoginToken() {
        return accountValue("login_token");
    }

    private static String accountValue(String key) {
        // Checked first, so account values left in "user_preferences" are never returned while
        // nobody is logged in.
        if (!isLoggedIn()) {
            return "";
        }
        // A key that was never stored also gives an empty string.
        return Application.getAppContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE).getString(key, "");
    }
}

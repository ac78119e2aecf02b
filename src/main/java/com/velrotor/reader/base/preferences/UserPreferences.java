package com.velrotor.reader.base.preferences;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;

/**
 * The signed-in user's state as the screens ask for it. It has no state of its own: it answers
 * what the app's AuthenticateManager (the sign-in stand-in) holds, so both always agree.
 */
public final class UserPreferences {
    /**
     * Created when the class loads, so getInstance() never returns null.
     */
    private static final UserPreferences INSTANCE = new UserPreferences();

    private UserPreferences() {
    }

    public static UserPreferences getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return authenticateManager().isLoggedIn();
    }

    public boolean hasPlusPass() {
        return authenticateManager().getHasPaidAccess();
    }

    private static AuthenticateManager authenticateManager() {
        // Looked up on each call and nothing is cached, so the answer always comes from the
        // component's current AuthenticateManager.
        return GenericComponentWrapper.getComponent((android.app.Application) Application.getAppContext()).authenticateManager();
    }
}

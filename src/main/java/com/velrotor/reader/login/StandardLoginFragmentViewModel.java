package com.velrotor.reader.login;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

/**
 * View model of the login screen; only the component builds it.
 */
public final class StandardLoginFragmentViewModel extends BaseViewModel<Object> {
    /**
     * The arguments are not kept; the constructor takes them so the factory can supply them.
     */
    public StandardLoginFragmentViewModel(AuthenticateManager authenticateManager, AppResources appResources, UserPreferences userPreferences) {
    }
}

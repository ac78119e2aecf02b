package com.velrotor.reader.ui.tracking.consent;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

/**
 * View model shared by the tracking-consent screens; only the component builds it.
 */
public final class ConsentSharedViewModel extends BaseViewModel<Object> {
    /**
     * Its one argument comes from ConsentSharedViewModel_Factory.get().
     */
    public ConsentSharedViewModel(AppResources appResources) {
    }
}

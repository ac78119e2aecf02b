package com.velrotor.reader;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

/**
 * View model of the app's dynamic activity; only the component builds it.
 */
public final class DynamicActivityViewModel extends BaseViewModel<Object> {
    /**
     * DynamicActivityViewModel_Factory passes both arguments from its providers.
     */
    public DynamicActivityViewModel(AudioPlayerManager audioPlayerManager, AudioPlayerHelper audioPlayerHelper) {
    }
}

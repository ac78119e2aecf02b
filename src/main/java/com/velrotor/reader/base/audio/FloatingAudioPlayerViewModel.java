package com.velrotor.reader.base.audio;

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

/**
 * View model of the floating audio player; only the component builds it.
 */
public final class FloatingAudioPlayerViewModel extends BaseViewModel<Object> {
    /**
     * Takes nothing, so its factory needs no providers.
     */
    public FloatingAudioPlayerViewModel() {
    }
}

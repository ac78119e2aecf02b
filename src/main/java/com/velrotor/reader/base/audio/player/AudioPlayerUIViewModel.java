package com.velrotor.reader.base.audio.player;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

/**
 * View model of the audio player screen; only the component builds it.
 */
public final class AudioPlayerUIViewModel extends BaseViewModel<Object> {
    /**
     * AudioPlayerUIViewModel_Factory passes all three arguments from its providers.
     */
    public AudioPlayerUIViewModel(AudioRepository audioRepository, AudioPlayerHelper audioPlayerHelper, Navigator navigator) {
    }
}

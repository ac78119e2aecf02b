package com.velrotor.reader.audio.ui;

import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

/**
 * View model of a narrated kiosk article; only the component builds it.
 */
public final class KioskNarratedArticleViewModel extends BaseViewModel<Object> {
    /**
     * KioskNarratedArticleViewModel_Factory passes both arguments from its providers.
     */
    public KioskNarratedArticleViewModel(AudioRepository audioRepository, AudioPlayerManager audioPlayerManager) {
    }
}

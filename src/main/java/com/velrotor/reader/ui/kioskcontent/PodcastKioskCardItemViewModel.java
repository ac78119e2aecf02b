package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

/**
 * View model of the kiosk's podcast card. Only the component constructs it; the card itself is
 * not in this tree, so it has no behaviour beyond its constructor.
 */
public class PodcastKioskCardItemViewModel extends BaseViewModel<Object> {

    /**
     * The factory passes the arguments by position, so their order must match
     * PodcastKioskCardItemViewModel_Factory.get().
     */
    public PodcastKioskCardItemViewModel(AppResources appResources, AudioRepository audioRepository, AudioPlayerHelper audioPlayerHelper,
                                         AudioPlayerManager audioPlayerManager, Navigator navigator) {
    }
}

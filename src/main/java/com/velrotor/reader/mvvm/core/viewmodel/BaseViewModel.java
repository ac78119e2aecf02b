package com.velrotor.reader.mvvm.core.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

/**
 * Base of the app's view models. The screen that obtains one adds it as an observer of its
 * lifecycle, so onAttach runs once that screen is created.
 *
 * @param <T> the kind of data the view model serves
 */
public abstract class BaseViewModel<T> extends ViewModel implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onAttach() {
    }
}

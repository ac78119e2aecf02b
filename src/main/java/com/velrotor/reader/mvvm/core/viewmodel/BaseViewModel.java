package com.velrotor.reader.mvvm.core.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

/**
 * Base of the app's view models. A screen that adds one as an observer of its lifecycle (fragments
 * and dialogs do) has onAttach run once it is created.
 *
 * @param <T> the kind of data the view model serves
 */
public abstract class BaseViewModel<T> extends ViewModel implements LifecycleObserver {

    /**
     * Runs on ON_CREATE only while registered as a lifecycle observer; subclasses override the
     * empty default.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onAttach() {
    }
}

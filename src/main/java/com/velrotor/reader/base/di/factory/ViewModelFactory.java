/*
 * Creates view models when a ViewModelProvider asks for one. The requested class is looked up in
 * the map given at construction, that entry's provider builds the instance, and the instance is
 * cast to the requested type.
 */
package com.velrotor.reader.base.di.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

import java.util.Map;

import javax.inject.Provider;

/**
 * Builds view models from the component's map of view model class to provider.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    private final Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>> creators;

    public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>> creators) {
        this.creators = creators;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Lookup is by the exact class object, so a subclass of a mapped class, or a class missing
        // from the map, finds no provider.
        Provider<BaseViewModel<?>> creator = creators.get(modelClass);
        if (creator == null) {
            throw new IllegalArgumentException("Unknown view model class " + modelClass.getName());
        }
        // If the map pairs a class with a provider of another view model type, Class.cast throws
        // ClassCastException here.
        return modelClass.cast(creator.get());
    }
}

package com.velrotor.reader.base

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.base.di.factory.ViewModelFactory
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

/**
 * Base of the app's fragments: each hands itself to its component in injectDependencies, which
 * runs when the fragment is attached, before any view model is made.
 */
abstract class BaseFragment : Fragment() {
    lateinit var viewModelFactory: ViewModelFactory
    lateinit var appResources: AppResources

    protected abstract fun injectDependencies()

    override fun onAttach(context: Context) {
        // Injected before super.onAttach so later callbacks see the fields. Reading a lateinit
        // field the component never set throws.
        injectDependencies()
        super.onAttach(context)
    }

    /** The fragment's view model of that class, attached to the fragment's lifecycle. */
    fun <T : BaseViewModel<*>> getViewModel(modelClass: Class<T>): T =
        ViewModelProvider(this, viewModelFactory).get(modelClass).also { lifecycle.addObserver(it) }

    /** One view model per key, for fragments that show one of several of the same kind. */
    fun <T : BaseViewModel<*>> getViewModel(key: String, modelClass: Class<T>): T =
        ViewModelProvider(this, viewModelFactory).get(key, modelClass).also { lifecycle.addObserver(it) }
}

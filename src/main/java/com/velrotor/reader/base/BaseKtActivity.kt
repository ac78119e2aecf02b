package com.velrotor.reader.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.di.factory.ViewModelFactory
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

/**
 * Base of the app's activities: fields filled by the screen's component, injected through
 * injectDependencies at the start of onCreate, and view models from the component's factory.
 */
abstract class BaseKtActivity : AppCompatActivity() {
    /**
     * lateinit: getViewModel throws if the component never set it.
     */
    lateinit var viewModelFactory: ViewModelFactory

    /** Read as appResources or getAppResources(). */
    lateinit var appResources: AppResources
        /**
         * Renaming the getter avoids a JVM clash with getAppResources() below. Both return the
         * same field.
         */
        @JvmName("appResources") get

    lateinit var audioPlayerHelper: AudioPlayerHelper
    lateinit var audioRepository: AudioRepository

    /** The app's one AuthenticateManager, from the app-wide component. */
    val authenticateManager: AuthenticateManager
        get() = GenericComponentWrapper.getComponent(application).authenticateManager()

    fun getAppResources(): AppResources = appResources

    /** Hands this activity to its component; runs before anything in onCreate. */
    protected open fun injectDependencies() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, because fragments restored there may already read
        // the activity's fields.
        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    /** The activity's view model of that class; screens make theirs on background threads too. */
    fun <T : BaseViewModel<*>> getViewModel(modelClass: Class<T>): T =
        ViewModelProvider(this, viewModelFactory).get(modelClass)
}

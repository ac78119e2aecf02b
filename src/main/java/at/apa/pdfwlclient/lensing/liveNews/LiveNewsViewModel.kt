/*
 * Holds the live news repository and hands it to views. getLiveNewsAtStartUp starts a feed fetch
 * on the view model scope and returns without waiting for it. An IOException is only logged, and
 * other exceptions are not caught here.
 */
package at.apa.pdfwlclient.lensing.liveNews

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import java.io.IOException
import kotlinx.coroutines.launch

class LiveNewsViewModel(private val liveNewsRepository: LiveNewsRepository) : BaseViewModel<Any>() {

    override fun onAttach() {
        super.onAttach()

    }


    suspend fun getLiveNewsAtStartUp() {
        viewModelScope.launch {
            try {
                liveNewsRepository.getLiveNewsFeed()

            } catch (e: IOException) {
                Log.i("ceva", e.toString())
            }

        }


    }

    fun getRepository(): LiveNewsRepository {
        return liveNewsRepository
    }
}

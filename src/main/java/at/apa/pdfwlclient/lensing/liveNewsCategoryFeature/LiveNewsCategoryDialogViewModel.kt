/*
 * Backs the category dialog by exposing the repository's stored user categories as LiveData and
 * passing clear and save requests straight to the repository.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import javax.inject.Inject

class LiveNewsCategoryDialogViewModel @Inject constructor(private val liveNewsRepository: LiveNewsRepository) : BaseViewModel<Any>() {

    val categories: LiveData<List<UserFavouriteCategories>> = liveNewsRepository.userCategoriesLiveData

    /**
     * run is the scope function, not launch: the repository call runs right away in the caller's
     * coroutine, and the caller waits for it to finish. Here it clears the categories; any new
     * values arrive through the categories LiveData.
     */
    suspend fun refresh() {
        viewModelScope.run {
            liveNewsRepository.clearCategories()
        }
    }

    /**
     * Called the same way as refresh, so saving happens within the caller's coroutine.
     */
    suspend fun saveCategories(categories: List<UserFavouriteCategories>) {
        viewModelScope.run {
            liveNewsRepository.insertUserCategories(categories)
        }
    }
}

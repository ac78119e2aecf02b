/*
 * Loads the live news of one category from the repository in the view model's coroutine scope and
 * sorts it by descending sticky. It then takes every item whose headline contains the marker text
 * out of the list, puts back only the first of them, and publishes the result through
 * liveNewsLiveData.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

import kotlinx.coroutines.launch

class LiveNewsCategoryViewModel(private val liveNewsRepository: LiveNewsRepository) : BaseViewModel<Any>() {
    val liveNewsLiveData = MutableLiveData<List<LiveNews>>()
    val advertisements: MutableList<LiveNews> = arrayListOf()
    fun getLiveNewsFromDb(category: String) {
        viewModelScope.launch {

            val liveNews = liveNewsRepository.getLiveNewsByCategory(category)
            val sortedList = liveNews.sortedByDescending { it.sticky }.toMutableList()

            sortedList.forEach {
                if (it.headline.contains("| Anzeige", true)) {
                    advertisements.add(it) }
            }

                // Only the first advertisement is kept, moved to the fourth position
                if (advertisements.isNotEmpty() ) {
                    sortedList.removeAll(advertisements)
                    // minOf keeps the index in range: with five remaining items the item lands at
                    // index 3, and with two it is appended at index 2.
                    sortedList.add(minOf(3, sortedList.size),advertisements[0])
                    advertisements.clear()
                }

            liveNewsLiveData.value = sortedList
        }
    }
}

/*
 * Supplies live news lists to the UI through LiveData fed from LiveNewsRepository. The two
 * category lists are passed straight through from the repository. getLiveNewsFromDb and
 * getLiveNewsFromDbMyFavouriteCategories load news in viewModelScope and publish the results into
 * liveNews and myFavouriteNews.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class LiveNewsFavouriteViewModel (
    private val liveNewsRepository: LiveNewsRepository
): BaseViewModel<Any>() {

    val myFavouriteNews = MutableLiveData<List<LiveNews>>()
    val startPageCategories: LiveData<List<UserFavouriteCategories>>
    val favouriteCategories:LiveData<List<UserFavouriteCategories>>
    val advertisements:MutableList<LiveNews> = mutableListOf()

    init {
        startPageCategories = liveNewsRepository.startPageCategoriesLiveData
        favouriteCategories = liveNewsRepository.userCategoriesLiveData
    }


    fun getLiveNewsFromDb(category: String) {
        // StickyComparator puts the highest sticky first. sortedWith is stable, so items with
        // equal sticky keep the repository order.
        viewModelScope.launch {
            val news = liveNewsRepository.getLiveNewsByCategory(category)
                .sortedWith(StickyComparator<LiveNews>()).toMutableList()
            news.forEach {
                // A headline containing "| Anzeige" in any letter case counts as an ad. Example: 6
                // items with ads at 1 and 4 leave 4 items, and only the first ad is inserted back,
                // at index 3.
                if (it.headline.contains("| Anzeige", ignoreCase = true)) {
                    advertisements.add(it)
                }
            }
            if (advertisements.isNotEmpty()) {
                news.removeAll(advertisements)
                // the first ad goes to slot 3, or to the end of a shorter list
                news.add(minOf(3, news.size), advertisements[0])
                // advertisements is only scratch space, so clearing it keeps one call's ads out of
                // the next.
                advertisements.clear()
            }
            liveNews.value = news
        }
    }

    fun getLiveNewsFromDbMyFavouriteCategories(categories: List<String>) {
        viewModelScope.launch {
            // A null repository result publishes null. Otherwise items with the same link are
            // reduced to the first one.
            myFavouriteNews.value = liveNewsRepository.getLiveNewsByCategories(categories)?.let {
                it.distinctBy { news -> news.link }
            }
        }
    }


    val liveNews = MutableLiveData<List<LiveNews>>()

}

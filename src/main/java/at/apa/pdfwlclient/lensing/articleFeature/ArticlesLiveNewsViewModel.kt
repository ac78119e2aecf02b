/*
 * Serves live news from LiveNewsRepository to a screen as LiveData: a stream of bookmarked items,
 * plus lookups by webstory id and by category. Each lookup runs in viewModelScope and writes its
 * result into article or categoryNews, replacing the previous value, so observers should be
 * attached before calling.
 */
package at.apa.pdfwlclient.lensing.articleFeature

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class ArticlesLiveNewsViewModel(
    val liveNewsRepository: LiveNewsRepository
) : BaseViewModel<Any>() {

    val categoryNews = MutableLiveData<List<LiveNews>>()
    val article = MutableLiveData<LiveNews>()
    val liveNews : LiveData<List<LiveNews>> = liveNewsRepository.bookmarkedLiveNewsFlow.asLiveData()

    //check if the article is in the DB; article gets it, or null
     fun checkIfArticleExistsInDb(articleId: String) {
         viewModelScope.launch {
             val news = liveNewsRepository.getLiveNewsByWebstoryId(articleId)
             // viewModelScope runs on the main dispatcher, so setting value directly here is
             // allowed.
             article.value = news
         }
    }

    fun getLiveNewsFromDbForCategory(category: String) {
        viewModelScope.launch {
            val data = liveNewsRepository.getLiveNewsByCategory(category)
            categoryNews.value = data
        }
    }
}

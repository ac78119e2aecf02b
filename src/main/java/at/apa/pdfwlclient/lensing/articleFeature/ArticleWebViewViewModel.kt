package at.apa.pdfwlclient.lensing.articleFeature

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArticleWebViewViewModel (val repository: LiveNewsRepository) : BaseViewModel<Any>() {
    /**
     * The flow is collected only while the LiveData has active observers, and collection stops
     * shortly after the last one leaves.
     */
    val liveNews: LiveData<List<LiveNews>> = repository.bookmarkedLiveNewsFlow.asLiveData()


    /**
     * Provides a LiveNews per given GUID.
     * @param guid the GUID of a LiveNews.
     */
    suspend fun getArticleFromGuid(guid: String): LiveNews? {
        return repository.getLiveNewsByGuid(guid)
    }

    /**
     * Sets a LiveNews as bookmarked via given guid.
     * @specified by [repository.bookmarkLiveNews]
     */
    fun setLiveNewsAsBookmarked(guid: String) {
        // Runs off the main thread and is cancelled if the ViewModel is cleared first; the caller
        // gets no completion or error signal.
        viewModelScope.launch(Dispatchers.IO) {
            repository.bookmarkLiveNews(guid)
        }
    }

    /**
     * Removes a LiveNews from being bookmarked via given guid.
     * @specified by [repository.unbookmarkLiveNews]
     */
    fun removeLiveNewsAsBookmarked(guid: String) {
        // Same fire-and-forget pattern: the caller cannot wait for the removal to finish.
        viewModelScope.launch(Dispatchers.IO) {
            repository.unbookmarkLiveNews(guid)
        }
    }
}

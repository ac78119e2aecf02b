/*
 * Exposes the repository's bookmarked live news flow as LiveData, which collects the flow only
 * while it has active observers.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class LiveNewsBookmarksViewModel(
    private val liveNewsRepository: LiveNewsRepository
): BaseViewModel<Any>() {
    val liveNews: LiveData<List<LiveNews>> = liveNewsRepository.bookmarkedLiveNewsFlow.asLiveData()
}

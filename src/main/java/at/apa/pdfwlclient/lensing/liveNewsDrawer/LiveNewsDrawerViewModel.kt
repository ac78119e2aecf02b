package at.apa.pdfwlclient.lensing.liveNewsDrawer

import androidx.lifecycle.LiveData

import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class LiveNewsDrawerViewModel(
    liveNewsRepository: LiveNewsRepository
) : BaseViewModel<Any>() {

    private val repository = liveNewsRepository
    private var liveNews : LiveData<List<LiveNews>>

    /**
     * The value of userCategoriesLiveData is discarded; only the live news list is kept for
     * the drawer.
     */
    init {
        liveNewsRepository.userCategoriesLiveData
        liveNews = repository.liveNewsListLiveData
    }

    fun getLiveNews() : LiveData<List<LiveNews>> {
        return liveNews
    }
}

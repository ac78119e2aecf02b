/*
 * Keeps a local database of live news articles and favourite categories in step with a remote
 * feed, and exposes observable streams over both. getLiveNewsFeed fetches the feed and replaces
 * the stored articles, carrying over bookmark flags. It then rebuilds the category rows, either
 * from scratch or by merging them with the settings already stored. Notification topic ids are
 * collected into the shared topicIds map by a listener and read when category rows are built. The
 * remaining methods pass single queries, searches and bookmark changes straight to the DAOs.
 */
package at.apa.pdfwlclient.lensing.liveNews

import android.content.res.Resources
import androidx.lifecycle.LiveData
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.UserFavouriteCategories
import com.cleverpush.ChannelTopic
import com.cleverpush.CleverPush
import com.cleverpush.listener.ChannelTopicsListener
import com.velrotor.reader.Application
import com.velrotor.reader.base.utils.L
import de.herternerallgemeine.areader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

class LiveNewsRepository(
    private val liveNewsdb: LiveNewsRoomDatabase,
    private val liveNewsApi: LiveNewsApi,
) {

    /**
     * These streams are created once, when the repository is built, so every caller observes the
     * same objects.
     */
    val liveNewsListLiveData: LiveData<List<LiveNews>> = liveNewsdb.newsDao().observeNews()
    val bookmarkedLiveNewsFlow: Flow<List<LiveNews>> = liveNewsdb.newsDao().observeBookmarked()
    val userCategoriesLiveData: LiveData<List<UserFavouriteCategories>> = liveNewsdb.categoryDao().allCategoriesLiveData
    val startPageCategoriesLiveData: LiveData<List<UserFavouriteCategories>> = liveNewsdb.categoryDao().favouritesLiveData
    /**
     * Read once from the application context; used only to compare categories with the special
     * category string.
     */
    private var resources: Resources = Application.getAppContext().resources

    /**
     * Maps a topic name to its id. Entries are only added or overwritten, never removed. If the
     * listener has not run yet when category rows are built, get returns null and that null is
     * stored in the row.
     */
    val topicIds = HashMap<String,String>()

    private class TopicChannelListener(private val repository: LiveNewsRepository) : ChannelTopicsListener {
        // A duplicate topic name keeps the id of the last topic visited.
        override fun ready(topics: MutableSet<ChannelTopic>) {
            topics.forEach {
                repository.topicIds.put(it.name,it.id)
            }
        }
    }

    /**
     * Bookmarked rows are read before the delete, because deleteAll would otherwise remove the
     * flags this method copies onto the new list. A null or empty list skips the delete, so the
     * old articles stay and insertAll receives an empty list.
     */
    private suspend fun insertLiveNewsInDB(liveNewsList: MutableList<LiveNews>?) {

        val bookmarkedItems = withContext(Dispatchers.IO) {
            liveNewsdb.newsDao().getBookmarkedNews()
        }

        // The delete runs in a separate scope and is joined, so it finishes before any insert.
        val job = CoroutineScope(Dispatchers.IO).launch {
            if (!liveNewsList.isNullOrEmpty()) {
                liveNewsdb.newsDao().deleteAll()
            }
        }
        job.join()

        // When nothing is bookmarked, the list is inserted as received, so no userBookmarked flag is
        // set here.
        if (bookmarkedItems.isNullOrEmpty()) {
            liveNewsdb.newsDao().insertAll(liveNewsList.orEmpty())
        } else {
            // keep the bookmark flag of articles that were already stored
            liveNewsList?.let {
                // Nested loop over new and bookmarked items, so the cost grows with their product;
                // guids are compared ignoring case.
                for (new in liveNewsList) {
                    for (item in bookmarkedItems) {
                        // Example: a new guid "ABC" matches a stored bookmarked guid "abc", so the
                        // new item gets userBookmarked = 1.
                        if (new.guid.equals(item.guid, true)) {
                            // Only ever sets the flag to 1: the stored item with this guid is
                            // bookmarked.
                            new.userBookmarked = 1
                        }
                    }
                }
            }
            liveNewsdb.newsDao().insertAll(liveNewsList.orEmpty())
        }
    }

    suspend fun bookmarkLiveNews(guid: String) {
        liveNewsdb.newsDao().markBookmarked(guid)
    }

    /**
     * Exceptions thrown by fetchLiveNews propagate to the caller. An unsuccessful response stores
     * nothing and leaves the articles and categories unchanged.
     */
    suspend fun getLiveNewsFeed() {

        val response = liveNewsApi.fetchLiveNews()

        // fetch TopicIds for Notification topics
        CleverPush.getInstance(CleverPush.context).getAvailableTopics(TopicChannelListener(this))

        if (response.isSuccessful) {
            val liveNewsList = response.body()?.results?.toMutableList()
            insertLiveNewsInDB(liveNewsList)
            // Whether any favourites are stored decides the path: none means the categories are
            // built from scratch, otherwise the stored settings are merged in.
            val favouriteCatList = liveNewsdb.categoryDao().loadFavourites().toMutableList()
            // favouritesLiveData.value is only the last value the LiveData delivered; before
            // anything observes it this can be null, and it is passed on but not read by the
            // method it goes to.
            val categoriesList = liveNewsdb.categoryDao().favouritesLiveData.value
            if (favouriteCatList.isEmpty()) {
                insertUserCategoriesInDB(liveNewsList, favouriteCatList)
            } else {
                insertUserCategoriesInDbKeepingUserPreference(
                    liveNewsList, categoriesList, favouriteCatList
                )
            }
        }
    }

    /**
     * Pull to refresh: reloads the feed to its end even when the caller's scope is cancelled, so the
     * stored news and categories are never left half replaced; a failed load is logged.
     */
    suspend fun reloadLiveNewsFeed() = withContext(NonCancellable) {
        try {
            getLiveNewsFeed()
        } catch (e: IOException) {
            L.error("LiveNews", "Feed reload failed", e)
        }
    }

    /**
     * Every article whose category is non-empty and not the special category adds a row that is
     * checked, not on the start page, with priority 0. The rows are appended to the list passed
     * in, and distinctBy keeps the first row for each category. Example: articles in "Sport",
     * "Sport" and "Kultur" save two rows.
     */
    private suspend fun insertUserCategoriesInDB(
        liveNews: MutableList<LiveNews>?,
        favouriteCatList: MutableList<UserFavouriteCategories>
    ) {
        L.debug("sorting", "LiveNewsRepository insertUserCategoriesInDB start")
        liveNews?.forEach {
            if (it.category.isNotEmpty() && (it.category != resources.getString(R.string.special_catagory))) {
                val userCategory =
                    UserFavouriteCategories(
                        it.category,
                        true,
                        topicIds.get(it.category),
                        false,
                        0
                    )
                favouriteCatList.add(userCategory)
            }
        }
        val removedDuplicates =
            favouriteCatList.distinctBy { it.category }.toMutableList()
        insertUserCategories(removedDuplicates)
    }

    /**
     * Each distinct, non-empty, non-special category in the feed keeps its stored isChecked,
     * isStartPageChecked and sortingPriority but gets a fresh topic id; unknown categories get
     * defaults. Example: stored "Sport" unchecked with priority 3, and a feed with "Sport" and
     * "Wetter", save Sport unchecked with 3 and Wetter checked with 0. Stored categories missing
     * from the feed are not passed to the save.
     */
    private suspend fun insertUserCategoriesInDbKeepingUserPreference(
        liveNewsList: MutableList<LiveNews>?,
        categoriesList: List<UserFavouriteCategories>?,
        favouriteCatList: MutableList<UserFavouriteCategories>
    ) {
        val newCategoryList = emptyList<UserFavouriteCategories>().toMutableList()
        liveNewsList?.let { newsList ->
            val job = CoroutineScope(Dispatchers.IO).launch {
                liveNewsdb.categoryDao().resetFavourites()
            }
            job.join()
            val distinctNews = newsList.distinctBy { it.category }
            for (item in distinctNews) {
                if(item.category == resources.getString(R.string.special_catagory)) {
                    L.debug("sorting", "LiveNewsRepository insertUserCategoriesInDbKeepingUserPreference Special cat removed")
                    continue
                }
                if (item.category.isNotEmpty()) {
                    favouriteCatList?.let { categories ->
                        var isAlreadyInList = false
                        for (cat in categories) {
                            // Category names are compared exactly, with case counting, unlike the
                            // guid comparison for bookmarks.
                            if (item.category == cat.category) {
                                isAlreadyInList = true
                                newCategoryList.add(
                                    UserFavouriteCategories(
                                        cat.category, cat.isChecked,
                                        topicIds.get(item.category),
                                        cat.isStartPageChecked,
                                        cat.sortingPriority))
                                break
                            }
                        }

                        if (!isAlreadyInList) {
                            val userCategory = UserFavouriteCategories(item.category, true,
                                    topicIds.get(item.category), false, 0)
                            newCategoryList.add(userCategory)
                        }

                    }
                }
            }
        }
        insertUserCategories(newCategoryList)
    }

    /**
     * Both category builders finish through this method, and callers may also use it directly.
     */
    suspend fun insertUserCategories(userCatList: List<UserFavouriteCategories>) {
        liveNewsdb.categoryDao().saveFavourites(userCatList)
    }

    suspend fun getLiveNewsByCategory(category: String): List<LiveNews> {
        return liveNewsdb.newsDao().getNewsByCategory(category)
    }

    suspend fun getLiveNewsByGuid(guid: String): LiveNews? {
        return liveNewsdb.newsDao().findByGuid(guid)
    }

    suspend fun getLiveNewsByWebstoryId(webstoryId: String): LiveNews? {
        return liveNewsdb.newsDao().findByWebstoryId(webstoryId)
    }

    /**
     * Makes the same DAO call that the merge path makes before it rebuilds.
     */
    suspend fun clearCategories() {
        liveNewsdb.categoryDao().resetFavourites()
    }

    suspend fun getLiveNewsByCategories(categories: List<String>): List<LiveNews> {
        return liveNewsdb.newsDao().loadByCategories(categories)
    }

    /**
     * The query and the category are passed unchanged to the full-text search DAO method.
     */
    suspend fun searchLiveNewsFtsByCategory(
        query: String, category: String
    ): List<LivenewsFTS> {
        return liveNewsdb.newsDao().searchFts(query, category)
    }

    suspend fun searchLiveNewsFts(query: String): List<LivenewsFTS> {
        return liveNewsdb.newsDao().searchFtsAll(query)
    }

    suspend fun unbookmarkLiveNews(guid: String) {
        liveNewsdb.newsDao().unmarkBookmarked(guid)
    }

}

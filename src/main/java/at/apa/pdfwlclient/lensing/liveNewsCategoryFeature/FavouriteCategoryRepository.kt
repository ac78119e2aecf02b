/*
 * Declares the storage for favourite categories: LiveData streams of favourites and of all
 * categories, plus suspending load, save and reset calls.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import androidx.lifecycle.LiveData

interface FavouriteCategoryRepository {

    val favouritesLiveData: LiveData<List<UserFavouriteCategories>>
    val allCategoriesLiveData: LiveData<List<UserFavouriteCategories>>

    suspend fun loadFavourites(): List<UserFavouriteCategories>
    suspend fun saveFavourites(favourites: List<UserFavouriteCategories>)
    suspend fun resetFavourites()
}

/*
 * Builds the pages of a swipeable pager from a list of live news entries. Page 0 is always a
 * favourites page titled "Meine Startseite", and every other page is a category page for the entry
 * at the same index. The entry at index 0 still counts toward getCount, but its category is never
 * read. setLiveNewsList replaces the whole list, and addLiveNews appends one entry unless its
 * category is already there; both then tell the pager to rebuild.
 */
package at.apa.pdfwlclient.lensing.liveNews

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsCategoryFragment
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsFavouriteCategoriesFragment

class LiveNewsPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    val liveNewsList = mutableListOf<LiveNews>()

    fun setLiveNewsList(newliveNewsList: List<LiveNews>) {
        liveNewsList.clear()
        liveNewsList.addAll(newliveNewsList)
        notifyDataSetChanged()
    }

    override fun getCount() = liveNewsList.size

    override fun getPageTitle(position: Int): CharSequence = if (position == 0) "Meine Startseite" else liveNewsList[position].category

    override fun getItem(position: Int): Fragment {
        // Position 0 never reads liveNewsList, so an empty category is only a placeholder that the
        // favourites branch ignores.
        val category = if (position != 0) liveNewsList[position].category else ""
        return if (position == 0) LiveNewsFavouriteCategoriesFragment.newInstance() else LiveNewsCategoryFragment.newInstance(category)
    }

    fun addLiveNews(liveNews: LiveNews) {
        if (!containsLiveNews(liveNews)) {
            liveNewsList.add(liveNews)
            notifyDataSetChanged()
        }
    }

    /**
     * A linear scan that compares categories only, so two entries that differ in every other field
     * still count as duplicates.
     */
    fun containsLiveNews(liveNews: LiveNews): Boolean {
        for (news in liveNewsList)
            if (news.category == liveNews.category)
                return true
        return false
    }
}

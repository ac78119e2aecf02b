/*
 * Feeds a ViewPager with one LiveNewsBookmarkedArticleWebView fragment per bookmarked LiveNews
 * item, built from the item, its source, link and caption. The list is public so the hosting
 * screen can read the guid on the current page.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import at.apa.pdfwlclient.lensing.liveNews.LiveNews

class BookmarkedArticlesPagerAdapter(fragmentManager:FragmentManager, behavior:Int,
                                     val liveNewsList: List<LiveNews>) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
    override fun getCount(): Int = liveNewsList.size

    override fun getItem(position: Int): Fragment {
        return LiveNewsBookmarkedArticleWebView.newInstance(liveNewsList[position], liveNewsList[position].source, liveNewsList[position].link, liveNewsList[position].caption)
    }


    fun getItemId(position: Int): Long {
        // Items with equal hash codes share one id.
        return liveNewsList[position].hashCode().toLong()
    }
}

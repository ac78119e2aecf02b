/*
 * Supplies the live news drawer with one row per LiveNews entry, showing its category. setLiveNews
 * replaces the list with a copy, and addLiveNews appends a single entry. containsCategory lets
 * callers test for a category before adding one. Each change redraws all rows, and the context
 * constructor argument is not kept.
 */
package at.apa.pdfwlclient.lensing.liveNewsDrawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.lensing.liveNews.LiveNews

import com.velrotor.reader.base.utils.L
import com.velrotor.reader.template.R.id

import de.herternerallgemeine.areader.R

class LiveNewsDrawerAdapter(
    context: Context
) : RecyclerView.Adapter<LiveNewsDrawerAdapter.CategoryViewHolder>() {

    private var liveNewsList : MutableList<LiveNews> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.nav_drawer_row_category,parent, false)

        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val liveNewsCategory = liveNewsList[position]
        holder.titleView.text = liveNewsCategory.category
    }

    override fun getItemCount() = liveNewsList.size

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(id.tv_category)
    }

    fun addLiveNews(newLiveNews: LiveNews) {
        L.debug("sorting", "LensingDrawerAdapter " + " addLiveNews")
        // Appends only once the list has been filled
        if(liveNewsList.size > 0) {
            liveNewsList.add(newLiveNews)
            notifyDataSetChanged()
        }
    }

    fun setLiveNews(livenews : List<LiveNews>) {
        L.debug("sorting", "LensingDrawerAdapter " + "setLiveNews")
        // toMutableList copies, so later changes to the caller's list don't show here and
        // addLiveNews can append.
        liveNewsList = livenews.toMutableList()
        notifyDataSetChanged()
    }

    fun containsCategory(newLiveNews: LiveNews) : Boolean {
        // Scans in order and returns on the first equal category; two null categories also count
        // as equal.
        liveNewsList.forEach { category ->
            if(category.category == newLiveNews.category) {
                return true
            }
        }
        return false
    }
}

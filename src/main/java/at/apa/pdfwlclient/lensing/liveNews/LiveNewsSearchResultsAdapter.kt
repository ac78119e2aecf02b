/*
 * Shows full-text search results as rows of a RecyclerView, binding one LivenewsFTS per position
 * from a list that is fixed at construction. Each row shows or hides a paid marker, fills its text
 * fields, and shows the publication day reformatted. onCreateViewHolder hands the search activity
 * and repository to each holder, and onBindViewHolder gives the holder the row's guid, so the
 * holder has what it needs to act on its row.
 */
package at.apa.pdfwlclient.lensing.liveNews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.herternerallgemeine.areader.R
import java.text.SimpleDateFormat

class LiveNewsSearchResultsAdapter(private val searchResults: List<LivenewsFTS>,
                                   private val searchActivity: LiveNewsSearchActivity,
                                   private val liveNewsRepository: LiveNewsRepository) :
        RecyclerView.Adapter<LiveNewsSearchResultsViewHolder>() {


    override fun onBindViewHolder(holder: LiveNewsSearchResultsViewHolder, position: Int) {

        val finalData = searchResults[position]

        // Both branches set visibility because holders are recycled; setting only VISIBLE would
        // leave the marker on later free rows.
        if (finalData.paidcontent == 1) {
            holder.paidIcon.visibility = View.VISIBLE
        } else {
            holder.paidIcon.visibility = View.GONE
        }

        // Set on every bind, so a recycled holder never keeps the guid of the row it showed
        // before.
        holder.livenewsGuid = finalData.guid
        // The safe calls skip any view the holder did not find, without failing the bind.
        holder.categoryView?.text = finalData.category
        holder.captionView?.text = finalData.caption
        holder.titleView?.text = finalData.title
        holder.locationView?.text = finalData.location

        // published has the feed's form "yyyy-MM-dd HH:mm", as in the news lists; only the day is
        // shown.
        val pubDate = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(finalData.published)
        // A new formatter is built for each bind; the day is written day first, separated by dots,
        // after a " / " separator.
        val sdf = SimpleDateFormat("dd.MM.yyyy")
        holder.publishedView?.text = " / " + sdf.format(pubDate)

    }


    override fun getItemCount(): Int {
        return searchResults.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveNewsSearchResultsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.livenews_search_result_item, parent, false)
        return LiveNewsSearchResultsViewHolder(view, searchActivity, liveNewsRepository)

    }
}

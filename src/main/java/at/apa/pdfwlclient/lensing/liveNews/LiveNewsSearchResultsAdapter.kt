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

        // Only a value of exactly 1 shows the paid icon; every other value hides it, which also
        // resets recycled rows.
        if (finalData.paidcontent == 1) {
            holder.getpaidIcon().visibility = View.VISIBLE
        } else {
            holder.getpaidIcon().visibility = View.GONE
        }

        holder.setLiveNewsGuid(finalData.guid)
        holder.getCategoryView()?.text = finalData.category
        holder.getCaptionView()?.text = finalData.caption
        holder.getTitleView()?.text = finalData.title
        holder.getLocationView()?.text = finalData.location

        // The incoming date carries a 12-hour hour field with no AM/PM marker, but only the day
        // part is shown, so that ambiguity never reaches the screen.
        val pubDate = SimpleDateFormat("dd-MM-yyyy hh:mm").parse(finalData.published)
        val sdf = SimpleDateFormat("dd.MM.yyyy")
        // The leading " / " separates the date from the location text shown beside it.
        holder.getPublishedView()?.text = " / " + sdf.format(pubDate)

    }


    override fun getItemCount(): Int {
        return searchResults.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveNewsSearchResultsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.livenews_search_result_item, parent, false)
        return LiveNewsSearchResultsViewHolder(view, searchActivity, liveNewsRepository)

    }
}

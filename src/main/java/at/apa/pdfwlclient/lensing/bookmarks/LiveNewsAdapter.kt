/*
 * Shows a list of LiveNews items in a RecyclerView and keeps it in step with new data. submitList
 * hands each new list to an AsyncListDiffer, which compares it with the current one off the main
 * thread using LiveNewsDiffCallback and then sends the row changes to this adapter. getItemCount
 * and onBindViewHolder both read differ.currentList, so they always see the list the last diff was
 * applied to. Each row's click goes to the optional listener, and the row's share button starts a
 * plain-text send intent.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import com.bumptech.glide.Glide
import com.velrotor.reader.base.utils.extensions.loadImage
import de.herternerallgemeine.areader.R
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class LiveNewsAdapter(
    private val clickListener: OnItemClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = LiveNewsDiffCallback()
    /**
     * The differ is built with this adapter so that it can send insert, remove and change
     * notifications straight to it.
     */
    private val differ: AsyncListDiffer<LiveNews> = AsyncListDiffer(this, diffCallback)

    /**
     * Passing the same List instance again is ignored by AsyncListDiffer, so a changed list must
     * be a new instance.
     */
    fun submitList(list: List<LiveNews>) = differ.submitList(list)

    override fun getItemCount() = differ.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only LiveNewsViewHolder is bound, which matches the one holder type onCreateViewHolder
        // creates.
        when (holder) {
            is LiveNewsViewHolder -> {
                val current = differ.currentList[position]
                holder.bind(current)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored because every row uses the same layout; attachToRoot is false
        // because RecyclerView attaches the view itself.
        return LiveNewsViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.live_news_item,
                parent,
                false
            ), clickListener
        )
    }

    interface OnItemClickListener {
        fun onItemClick(position:Int, news: LiveNews)
    }

    class LiveNewsViewHolder(itemView: View, private val listener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {

        private val prefs = itemView.context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
        fun setViewMargins(view: View, start: Int, end: Int, top: Int, bottom: Int) {
            // The cast throws ClassCastException if the parent's layout params carry no margins;
            // start and end are applied as left and right, and assigning layoutParams back
            // requests a new layout.
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(start, top, end, bottom)
            view.layoutParams = layoutParams
        }

        private fun isToday(date: LocalDate): Boolean {
            // Compares against the current date in the device's default time zone; compareTo
            // returns 0 only on the same calendar day.
            return LocalDate.now().compareTo(date) == 0
        }

        private fun isYesterday(date: LocalDate): Boolean {
            return LocalDate.now().minusDays(1).compareTo(date) == 0
        }

        /**
         * Uses system display density, not the view's context; at density 2.0, 16.dpToPx() gives
         * 32, and fractional results are truncated.
         */
        fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

        fun bind(news: LiveNews) {

            itemView.setOnClickListener {
                // adapterPosition is read at click time, so it reflects moves since binding; it
                // can be RecyclerView.NO_POSITION if the row was removed.
                listener?.onItemClick(this.adapterPosition, news)
            }

            val ivPaidContent = itemView.findViewById<ImageView>(R.id.iv_paid_live_news)
            val tvCategory = itemView.findViewById<TextView>(R.id.tv_category_live_news)
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_live_news_title)
            val tvShortDescription = itemView.findViewById<TextView>(R.id.tv_live_news_short_description)
            val tvAuthor = itemView.findViewById<TextView>(R.id.tv_author_live_news)
            val ivTeaser = itemView.findViewById<ImageView>(R.id.iv_live_news)
            val ibShareNews = itemView.findViewById<ImageButton>(R.id.ib_share_live_news)
            val tvLocation = itemView.findViewById<TextView>(R.id.tv_location_live_news)
            val tvReadingtime = itemView.findViewById<TextView>(R.id.tv_readingtime_live_news)
            val tvPublishDate = itemView.findViewById<TextView>(R.id.tv_published_live_news)

            // Both branches set visibility and margins because holders are recycled; otherwise a
            // paid row's 16dp category margin would stay on a later free row.
            if (news.paidcontent==1) {
                ivPaidContent.visibility = ImageView.VISIBLE

                val paidContentMarginLeft = 16.dpToPx()
                val paidContentMarginRight = 0
                val paidContentMarginTop = 0
                val paidContentMarginBottom = 0
                setViewMargins(
                    tvCategory,
                    paidContentMarginLeft,
                    paidContentMarginRight,
                    paidContentMarginTop,
                    paidContentMarginBottom
                )
            } else {
                ivPaidContent.visibility = ImageView.GONE
                setViewMargins(tvCategory, 0, 0, 0, 0)
            }

            tvCategory.text = news.headline
            tvTitle.text = news.title
            tvShortDescription.setTextColor(Color.BLACK)
            tvShortDescription.text = news.caption

            // Visibility is set in both branches for the same recycling reason, so an empty author
            // never shows a previous row's text.
            if (news.authors.isEmpty()) {
                tvAuthor.visibility = View.GONE
            } else {
                tvAuthor.visibility = View.VISIBLE
                tvAuthor.text = "Von ${news.authors}"
            }

            if (news.location.isEmpty()) {
                tvLocation.visibility = View.GONE
            } else {
                tvLocation.visibility = View.VISIBLE
                tvLocation.text = news.location
            }

            tvReadingtime.text = news.readingTime

            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            // published must match "yyyy-MM-dd HH:mm" exactly, otherwise parse throws
            // DateTimeParseException from bind; the time part is dropped, so only the day is
            // compared.
            val localDate = LocalDate.parse(news.published, formatter)
            if (isToday(localDate)) {
                tvPublishDate.text = "Heute"
            } else if (isYesterday(localDate)) {
                tvPublishDate.text = "Gestern"
            } else {
                // Older items show the raw published string, time included.
                tvPublishDate.text = news.published
            }

            Glide.with(itemView.context)
                .loadImage(ivTeaser, news.image)

            ibShareNews.setOnClickListener {
                // The shared text is the caption, a newline, then the link.
                val articleLink = "${news.caption}\n${news.link}"

                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, articleLink)
                    type = "text/plain"
                }
                ContextCompat.startActivity(it.context, sendIntent, null)

            }
        }
    }

    class LiveNewsDiffCallback : DiffUtil.ItemCallback<LiveNews>() {

        override fun areItemsTheSame(oldItem: LiveNews, newItem: LiveNews): Boolean {
            // Identity is the guid alone, so an item whose fields change keeps its row and is only
            // rebound.
            return oldItem.guid == newItem.guid
        }

        override fun areContentsTheSame(oldItem: LiveNews, newItem: LiveNews): Boolean {
            // Data-class equality compares every primary-constructor property, userBookmarked and
            // paidcontent included, so changing either makes the row rebind.
            return oldItem == newItem
        }

    }
}

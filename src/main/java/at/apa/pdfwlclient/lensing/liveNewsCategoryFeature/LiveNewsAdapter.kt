/*
 * Shows a list of live news items in a RecyclerView, using two row layouts: a one-line bold banner
 * for breaking items and a full card for the rest. submitList hands a new list to an
 * AsyncListDiffer, which compares it with the current list by guid and updates the rows. Every
 * getItemCount, getItemViewType and onBindViewHolder call reads the differ's current list. Tapping
 * a row opens ArticlesLiveNewsActivity, but first it may check access through AuthenticateManager.
 * The time of the last successful check is stored in the "user_preferences" SharedPreferences
 * file, so it is kept between app sessions.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.lensing.articleFeature.ArticlesLiveNewsActivity
import at.apa.pdfwlclient.lensing.liveNews.LiveNews

import com.bumptech.glide.Glide
import com.cleverpush.CleverPush
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.extensions.loadImage

import de.herternerallgemeine.areader.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * The context is used both to inflate rows and to start the article activity, so it must be able
 * to start activities.
 */
class LiveNewsAdapter(
    private val context: Context,
    val authenticateManager: AuthenticateManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private val glide by lazy { Glide.with(context) }
    /**
     * Holds "last_successful_plus_check", stored as whole minutes since the Unix epoch. The
     * default of 0 stands for "never checked".
     */
    private val preferences: SharedPreferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    /**
     * Two items count as the same row when their guid matches. They need a rebind only when the
     * whole objects are not equal under equals.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<LiveNews>() {
        override fun areItemsTheSame(oldItem: LiveNews, newItem: LiveNews): Boolean {
            return oldItem.guid == newItem.guid
        }

        override fun areContentsTheSame(oldItem: LiveNews, newItem: LiveNews): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Works out list changes off the main thread and sends the resulting insert, move and change
     * events to this adapter.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The check ignores case, so "true" and "TRUE" also give the breaking layout. Any other
        // value, including an empty one, gives the normal card.
        return if (differ.currentList[position].breaking.equals("True", true)) {
            0 // breaking view
        } else {
            1 // normal view
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val liveNewsItem = differ.currentList[position]
        when (holder) {
            is NewsViewHolder -> {
                // Rows are recycled, so both branches must set the icon visibility and the margin.
                // For paid items the category label moves 16 dp to the right to make room for the
                // icon, and it goes back to 0 otherwise.
                if(liveNewsItem.paidcontent == 1){
                    holder.paidIcon.visibility = View.VISIBLE
                    setViewMargins(holder.categoryView, dpToPx(16), 0 , 0 , 0)
                } else {
                    holder.paidIcon.visibility = View.GONE
                    setViewMargins(holder.categoryView, 0, 0 , 0 , 0)
                }

                holder.categoryView.text = liveNewsItem.headline

                holder.titleView.text = liveNewsItem.title

                holder.descriptionView.setTextColor(Color.BLACK)
                holder.descriptionView.text = liveNewsItem.caption

                // Hidden views are set back to VISIBLE when they have content, because a recycled
                // card may still be hidden from an earlier item.
                if (liveNewsItem.authors.isEmpty()) {
                    holder.authorView.visibility = View.GONE
                } else {
                    holder.authorView.visibility = View.VISIBLE
                    holder.authorView.text = "Von " + liveNewsItem.authors
                }

                if (liveNewsItem.location.isEmpty()) {
                    holder.locationView.visibility = View.GONE
                } else {
                    holder.locationView.visibility = View.VISIBLE
                    holder.locationView.text = liveNewsItem.location
                }

                holder.readingTimeView.text = liveNewsItem.readingTime

                val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                // The text must match "yyyy-MM-dd HH:mm". The hour and minute are parsed but
                // dropped, so only the calendar day is compared. Text that does not match makes
                // parse throw while the row is being bound.
                val published = LocalDate.parse(liveNewsItem.published, format)

                // Today and yesterday are shown as fixed words. Older items show the raw published
                // string, so "2020-01-05 09:30" appears as it is, time included.
                if (isToday(published)) {
                    holder.publishedView.text = "Heute"
                } else if (isYesterday(published)) {
                    holder.publishedView.text = "Gestern"
                } else {
                    holder.publishedView.text = liveNewsItem.published
                }

                glide.loadImage(holder.imageView, liveNewsItem.image)

                holder.shareButton.setOnClickListener { view ->
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        // The shared text is the caption, a line break, then the link.
                        putExtra(Intent.EXTRA_TEXT, StringBuilder().append(liveNewsItem.caption).appendLine().append(liveNewsItem.link).toString())
                        type = "text/plain"
                    }
                    ContextCompat.startActivity(view.context, sendIntent, null)
                }

                // Each bind replaces the click listener, so a recycled row always opens the item
                // it shows now.
                onItemClicked(holder, liveNewsItem, position)
            }
            is BreakingNewsViewHolder -> {
                val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                val published = LocalDate.parse(liveNewsItem.published, format)
                if (isToday(published)) {
                    // The title is put inside HTML, and only the "Eilmeldung" label is bold. Older
                    // items get four spaces and the raw published string in place of the word for
                    // the day.
                    holder.breakingTitleView.text = HtmlCompat.fromHtml("<b>Eilmeldung</b> -- " + liveNewsItem.title + " -- Heute", HtmlCompat.FROM_HTML_MODE_COMPACT)
                } else if (isYesterday(published)) {
                    holder.breakingTitleView.text = HtmlCompat.fromHtml("<b>Eilmeldung</b> -- " + liveNewsItem.title + " -- Gestern", HtmlCompat.FROM_HTML_MODE_COMPACT)
                } else {
                    holder.breakingTitleView.text = HtmlCompat.fromHtml("<b>Eilmeldung</b> -- " + liveNewsItem.title + "    " + liveNewsItem.published, HtmlCompat.FROM_HTML_MODE_COMPACT)
                }

                onItemClicked(holder, liveNewsItem, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 0 gets the normal card layout, not just type 1.
        return when (viewType) {
            0 -> { // "live_news_breaking_item"
                val breakingView = inflater.inflate(R.layout.live_news_breaking_item, parent, false)
                BreakingNewsViewHolder(breakingView)
            }
            1 -> { // "live_news_item"
                val newsView = inflater.inflate(R.layout.live_news_item, parent, false)
                NewsViewHolder(newsView)
            }
            else -> { // "live_news_item"
                val newsView = inflater.inflate(R.layout.live_news_item, parent, false)
                NewsViewHolder(newsView)
            }
        }
    }

    inner class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val paidIcon: ImageView = itemView.findViewById(R.id.iv_paid_live_news)
        val categoryView: TextView = itemView.findViewById(R.id.tv_category_live_news)
        val titleView: TextView = itemView.findViewById(R.id.tv_live_news_title)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_live_news_short_description)
        val authorView: TextView = itemView.findViewById(R.id.tv_author_live_news)
        val imageView: ImageView = itemView.findViewById(R.id.iv_live_news)
        val shareButton: ImageButton = itemView.findViewById(R.id.ib_share_live_news)
        val locationView: TextView = itemView.findViewById(R.id.tv_location_live_news)
        val readingTimeView: TextView = itemView.findViewById(R.id.tv_readingtime_live_news)
        var publishedView: TextView = itemView.findViewById(R.id.tv_published_live_news)

    }

    inner class BreakingNewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val breakingTitleView: TextView = itemView.findViewById(R.id.tv_live_news_breaking_title)
    }

    /**
     * Uses the system display density. For example, 16 dp at density 1.5 gives 24 px, and any
     * fraction is cut off, not rounded.
     */
    fun dpToPx(dp: Int): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * Compares against today's date in the device's default time zone, so items published just
     * before midnight become "Gestern" after it.
     */
    private fun isToday(published: LocalDate): Boolean {
        val today = LocalDate.now()
        return today.compareTo(published) == 0
    }

    private fun isYesterday(published: LocalDate): Boolean {
        val yesterday = LocalDate.now().minusDays(1)
        return yesterday.compareTo(published) == 0
    }

    private fun onItemClicked(holder: RecyclerView.ViewHolder, liveNewsItem: LiveNews, position: Int) {
        holder.itemView.setOnClickListener { view ->
            var last_successful_plus_check = preferences.getInt("last_successful_plus_check", 0)
            // Minutes since the epoch, made into an Int so it can be compared with the stored
            // value. For example, a stored 1000 and a now of 1020 give a difference of 20.
            val now = (System.currentTimeMillis() / 1000 / 60).toInt()
            var difference = now - last_successful_plus_check

            // A paid item is checked again only if more than 15 minutes have passed. If it was
            // never checked, the difference is close to now, so it always goes above 15. A paid
            // item checked in the last 15 minutes fails both conditions and opens directly in the
            // last branch.
            if(liveNewsItem.paidcontent == 1 && difference > 15) {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // The activity opens only after this call returns without throwing. If the
                        // check fails, the exception is only logged, and the paid article is not
                        // opened.
                        authenticateManager.validateLiveNewsArticle("&validating_live_news=true", liveNewsItem)
                        val editor = preferences.edit()
                        editor.putInt("last_successful_plus_check", (System.currentTimeMillis() / 1000 / 60).toInt())
                        editor.apply()

                        // Reads back the minute that was just stored, so the activity gets a fresh
                        // check time and a "minutes" value of about 0.
                        last_successful_plus_check = preferences.getInt("last_successful_plus_check", 0)
                        CleverPush.getInstance(view.context).trackPageView(liveNewsItem.link)
                        startArticlesActivity(liveNewsItem, position, last_successful_plus_check, difference, now)
                    } catch (e: Exception) {
                        Log.i("somethinggg", e.toString())
                    }
                }
            } else if (
                UserPreferences.getInstance().isLoggedIn()
                && (last_successful_plus_check == 0 || difference > 15)
            ) {
                // Runs in a coroutine on the main dispatcher, so the preference write, the
                // page-view tracking and the activity start that follow all happen on the main
                // thread.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        authenticateManager.validateLiveNews("&validating_live_news=true")
                        val editor = preferences.edit()
                        editor.putInt("last_successful_plus_check", (System.currentTimeMillis() / 1000 / 60).toInt())
                        editor.apply()

                        last_successful_plus_check = preferences.getInt("last_successful_plus_check", 0)
                        CleverPush.getInstance(view.context).trackPageView(liveNewsItem.link)
                        startArticlesActivity(liveNewsItem, position, last_successful_plus_check, difference, now)
                    } catch (e: Exception) {
                        // Unlike the paid branch, a failed check here still opens the activity. It
                        // passes the check time from before the failure and the difference
                        // measured at the click.
                        val intent = Intent(context, ArticlesLiveNewsActivity::class.java)
                        intent.putExtra("category", liveNewsItem.category)
                        intent.putExtra("position", position)
                        intent.putExtra("last_successful_plus_check", last_successful_plus_check)
                        intent.putExtra("minutes", difference)
                        intent.putExtra("guid", liveNewsItem.guid)
                        intent.putExtra("accessMethod", "category view")
                        intent.putExtra("bookmarked", liveNewsItem.userBookmarked)
                        context.startActivity(intent)
                    }
                }
            } else {
                // No check is needed here: the user is logged out, or the last check was at most
                // 15 minutes ago. The page view is tracked and the activity opens at once with the
                // stored values.
                CleverPush.getInstance(view.context).trackPageView(liveNewsItem.link)
                val intent = Intent(context, ArticlesLiveNewsActivity::class.java)
                intent.putExtra("category", liveNewsItem.category)
                intent.putExtra("position", position)
                intent.putExtra("last_successful_plus_check", last_successful_plus_check)
                intent.putExtra("minutes", difference)
                intent.putExtra("guid", liveNewsItem.guid)
                intent.putExtra("accessMethod", "category view")
                intent.putExtra("bookmarked", liveNewsItem.userBookmarked)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Builds the same extras as the other branches, but "minutes" is worked out again from the now
     * and the stored time it is given, not taken from the difference measured at the click.
     */
    private fun startArticlesActivity(liveNewsItem: LiveNews, position: Int, last_successful_plus_check: Int, difference: Int, now: Int): Int {
        val intent = Intent(context, ArticlesLiveNewsActivity::class.java)
        intent.putExtra("category", liveNewsItem.category)
        intent.putExtra("position", position)
        intent.putExtra("last_successful_plus_check", last_successful_plus_check)

        val difference1 = now - last_successful_plus_check
        intent.putExtra("minutes", difference1)
        intent.putExtra("guid", liveNewsItem.guid)
        intent.putExtra("accessMethod", "category view")
        intent.putExtra("bookmarked", liveNewsItem.userBookmarked)
        context.startActivity(intent)
        return difference1
    }

    /**
     * Expects the view's layout params to be MarginLayoutParams, or the cast throws. The arguments
     * are put back into Android's left, top, right, bottom order, and the params are assigned
     * again so a new layout is requested.
     */
    fun setViewMargins(view: View, left: Int, right: Int, top: Int, bottom: Int) {
        val params =
            view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(left, top, right, bottom)
        view.layoutParams = params
    }

    /**
     * The differ replaces the current list once its diff is done, so getItemCount can still report
     * the old size until then.
     */
    fun submitList(livenews: List<LiveNews>) {
        differ.submitList(livenews)
    }
}

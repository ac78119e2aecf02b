/*
 * Shows push notifications as RecyclerView rows, each with an image, title, text, received date
 * and read marker. The list lives in an AsyncListDiffer. submitList hands it a new list, the diff
 * runs off the main thread, and the row updates follow. getItemCount and onBindViewHolder both
 * read the differ's current list. Each view holder binds one notification and passes taps, with
 * the row position, to the optional listener.
 */
package at.apa.pdfwlclient.lensing.archive

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cleverpush.Notification
import de.herternerallgemeine.areader.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class NotificationAdapter(private val listener: OnItemClickListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private val diffCallback = NotificationDiffCallback()
    /**
     * Takes this adapter as its update target, so after each diff it sends the insert, move and
     * change notifications itself.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    class NotificationDiffCallback : DiffUtil.ItemCallback<Notification>() {
        override fun areContentsTheSame(oldItem: Notification, newItem: Notification): Boolean {
            // The comparison ignores letter case, so a change only in case does not rebind the
            // row. Other fields, such as read state or media URL, are not compared, so a change in
            // them alone does not refresh the row.
            return oldItem.title.equals(newItem.title, true) && oldItem.text.equals(newItem.text, true)
        }

        override fun areItemsTheSame(oldItem: Notification, newItem: Notification): Boolean {
            // Identity rests on the id alone, so an item with the same id but new text is rebound
            // in place rather than removed and inserted.
            return oldItem.id == newItem.id
        }

    }

    fun submitList(list: List<Notification>) {
        differ.submitList(list)
    }

    fun updateItemAt(position: Int){
        // Only asks for this row to be rebound from the differ's current list; no list is replaced
        // here.
        notifyItemChanged(position)
    }

    fun removeItemAt(position: Int){
        notifyItemRemoved(position)
    }


    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates NotificationViewHolder, so this check always passes
        // for holders made by this adapter.
        if(holder is NotificationViewHolder) {
            holder.bind(differ.currentList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_push_archive, parent, false)
        return NotificationViewHolder(view, listener)
    }

    class NotificationViewHolder(itemView: View, private val listener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView){

        fun bind(item: Notification) {

            itemView.setOnClickListener{
                // adapterPosition is read when the tap happens, not at bind time, so it follows
                // later moves. It can be NO_POSITION while a layout is pending.
                listener?.onItemClick(adapterPosition, item)
            }

            val tvNotificationTitle: TextView = itemView.findViewById(R.id.tv_push_notification_title)
            val tvNotificationContent: TextView = itemView.findViewById(R.id.tv_push_notification_content)
            val ivIcon: ImageView = itemView.findViewById(R.id.iv_pushnotification_archive)
            val ivReadState: ImageView = itemView.findViewById(R.id.iv_push_notification_read_unread)
            val rowLayout: ConstraintLayout = itemView.findViewById(R.id.rl_item_push_archive_notification)
            val tvNotificationCreatedAt: TextView = itemView.findViewById(R.id.tv_push_notification_received_at)


            // Both branches set both the marker and the background, because recycled holders still
            // carry the previous item's colors.
            if(item.read){
                ivReadState.setColorFilter(itemView.context.resources.getColor(R.color.white))
                rowLayout.setBackgroundColor(itemView.resources.getColor(R.color.white))
            }else{
                ivReadState.setColorFilter(itemView.context.resources.getColor(R.color.flavor_color))
                rowLayout.setBackgroundColor(itemView.resources.getColor(R.color.push_not_read))
            }

            Glide.with(itemView).load(item.mediaUrl).placeholder(R.drawable.ic_file_download_black_24dp).centerCrop().into(ivIcon)

            tvNotificationTitle.text = item.title
            tvNotificationContent.text = item.text

            // Keeps the raw createdAt text as the fallback, so a timestamp that fails to parse is
            // still shown as received.
            var date = item.createdAt
            try {
                date = formatDate(item.createdAt)
            } catch (e: ParseException) {
                Log.i("exception", e.message!!)
            }

            tvNotificationCreatedAt.text = date
        }

        // Converts an ISO-8601 GMT timestamp into a German display date; a missing one fails to
        // parse like any other unreadable one.
        private fun formatDate(dateString: String?): String {
            val utc = TimeZone.getTimeZone("GMT")
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US)
            // The leading space in the pattern becomes part of the output, and MMMM yields the
            // full German month name.
            val targetDateFormat = SimpleDateFormat(" dd-MMMM-yyyy HH:mm", Locale.GERMAN)
            sdf.timeZone = utc
            // The X pattern accepts either Z or a numeric offset, and a parsed offset takes
            // precedence over the GMT zone set above.
            val date = sdf.parse(dateString ?: "")
            return targetDateFormat.format(date!!)
        }


    }

    /**
     * Called on each row tap with the holder's current position and the notification last bound to
     * it.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, notification: Notification)
    }

}

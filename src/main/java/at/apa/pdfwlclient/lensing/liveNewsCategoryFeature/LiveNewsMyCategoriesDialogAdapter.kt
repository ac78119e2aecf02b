/*
 * Uses the same row layout as the available-categories list, for the user's chosen categories,
 * with a visible sort box and a reorder step. Save and push taps go out through listenerCheckbox
 * as codes 0 and 1 with adapterPosition. Push taps also rewrite the CleverPush topic list.
 * onItemMoved swaps two entries and renumbers sortingPriority across the whole list, so
 * getUserFavourites afterwards returns the new order with matching priorities.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cleverpush.CleverPush
import com.velrotor.reader.base.utils.L
import de.herternerallgemeine.areader.R

  class LiveNewsMyCategoriesDialogAdapter(
  val listenerCheckbox: (choosing: Int, position: Int, isChecked: Boolean) -> Unit
  //choosing values can be 0 [ SAVE], 1 [ NOTIFICATION ]
) :
    RecyclerView.Adapter<LiveNewsMyCategoriesDialogAdapter.SortableCategoryViewHolder>(){

    private var items: List<UserFavouriteCategories> = listOf()

    inner class SortableCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_category_dialog)
        val cbxSave: CheckBox = itemView.findViewById(R.id.cb_my_category)
        val cbxPush: CheckBox = itemView.findViewById(R.id.cb_my_push)
        val cbxSort: CheckBox = itemView.findViewById(R.id.cb_my_sort)

        fun bindSaveListener(position: Int) {
            cbxSave.setOnCheckedChangeListener() { compoundButton, isChecked ->
                if (compoundButton.isPressed) {

                    if (isChecked) {
                        listenerCheckbox(0, adapterPosition, true)
                    } else {
                        listenerCheckbox(0, adapterPosition, false)
                    }
                }

            }
        }

        fun bindPushListener(position: Int) {
            cbxPush.setOnCheckedChangeListener() { compoundButton, isChecked ->
                if (compoundButton.isPressed) {

                    val currentSubscriptions = CleverPush.getInstance(itemView.context).subscriptionTopics
                    // The guid is looked up by adapterPosition at tap time, so it follows the
                    // current items order after a reorder.
                    val topic = items[adapterPosition].guid
                    if (isChecked) {
                        listenerCheckbox(1, adapterPosition, true)
                        currentSubscriptions.add(topic)
                        cbxPush.setButtonDrawable(R.drawable.ic_notification_icon_on)
                        L.log("push","Push on")
                    } else {
                        currentSubscriptions.remove(topic)
                        listenerCheckbox(1, adapterPosition, false)
                        cbxPush.setButtonDrawable(R.drawable.ic_notification_icon_off)
                        L.log("push","Push off")
                    }


                    // pushSize is taken after the add or remove, so the array matches the edited
                    // topic count. Example: topics a, b, c with b unchecked give size 2, the array
                    // [a, c] and the log "a,c,".
                    val pushSize = currentSubscriptions.size
                    val subArray = arrayOfNulls<String>(pushSize)
                    var index = 0
                    currentSubscriptions.forEach {
                        if (it != null) {
                            subArray[index] = it.toString()
                            index++
                        }
                    }
                    var pushString = ""
                    for (i in 0 until pushSize) {
                        pushString += subArray[i] + ","
                    }
                    L.log("push","pushlist: \n"+pushString)
                    // The edited array is handed back to CleverPush, which applies the
                    // subscription change.
                    CleverPush.getInstance(itemView.context).setSubscriptionTopics(subArray)


                }
            }
        }


    }

    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: SortableCategoryViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.category
        holder.cbxSave.setButtonDrawable(R.drawable.lensing_checkbox)

        holder.cbxSave.isChecked = item.isChecked
        holder.bindSaveListener(position)


        val subscriptionTopics =
            CleverPush.getInstance(holder.itemView.context).subscriptionTopics
        // The push state and icon come from CleverPush's topics, not from the item.
        if (subscriptionTopics.contains(item.guid))
            holder.cbxPush.setButtonDrawable(R.drawable.ic_notification_icon_on)
        else
            holder.cbxPush.setButtonDrawable(R.drawable.ic_notification_icon_off)
        holder.cbxPush.isChecked =
            subscriptionTopics.contains(item.guid)
        holder.bindPushListener(position)

        // Unlike the available-categories list, the sort box stays visible here, with ic_sort_icon
        // as its button.
        holder.cbxSort.setButtonDrawable(R.drawable.ic_sort_icon)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortableCategoryViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(
            R.layout.live_news_category_dialog_item,
            parent, false
        )
        val title:TextView = view.findViewById(R.id.tv_category_dialog)
        // The 320 and 480 branches both set 10, so any width up to 480 gets 10 sp and wider
        // screens keep 14 sp.
        val width = ScreenWidthHelper.getScreenWidth(view.context)
        title.textSize = 14f
        if(width <= 320){
            title.textSize = 10f
        } else if(width <= 480){
            title.textSize = 10f
        }

        return SortableCategoryViewHolder(
            view
        )
    }

    fun setItems(userFavourites: List<UserFavouriteCategories>) {
        // Stores the given list itself and redraws every row.
        items = userFavourites
        notifyDataSetChanged()
    }


    /**
     * Returns a new list with the two entries exchanged and leaves the receiver unchanged. Both
     * writes read from the receiver, so no temporary is needed. An index outside 0 until size
     * throws IndexOutOfBoundsException.
     */
    fun <T> List<T>.swap(index1: Int, index2: Int): List<T> =
        toMutableList().also { innerList ->
            innerList[index1] = this[index2]
            innerList[index2] = this[index1]
        }

    /**
     * Only the two given entries are exchanged, which equals a move when they are neighbours.
     * Example: [A, B, C] with 0 -> 2 gives [C, B, A], not [B, C, A].
     */
    fun onItemMoved(fromPosition: Int, toPosition: Int) {
        L.log("sorting", "$fromPosition -> $toPosition")
        items = items.swap(fromPosition, toPosition)
        // Each item's sortingPriority is reset to its index, so priorities run from 0 to size-1 in
        // list order. The writes change the item objects themselves, which the copied list shares
        // with the old one.
        items.forEachIndexed { index, userFavouriteCategory ->
            userFavouriteCategory.sortingPriority = index
            L.log(
                "sort1 ", "index:" + index + "   sorting:" + userFavouriteCategory.sortingPriority + "  - " +
                        userFavouriteCategory.category
            )
        }
    }

    /**
     * Returns the list in its current order, including any swaps from onItemMoved.
     */
    fun getUserFavourites(): List<UserFavouriteCategories> = items

    fun  getItem(position: Int) =items[position]

}

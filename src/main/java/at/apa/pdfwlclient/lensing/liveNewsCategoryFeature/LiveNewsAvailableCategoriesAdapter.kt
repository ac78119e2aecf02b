/*
 * Shows each UserFavouriteCategories item as a row with a title, a save checkbox and a push
 * checkbox, and hides the sort checkbox. setItems replaces the whole list and redraws it.
 * onBindViewHolder sets each box from the item and from the CleverPush topic list, then attaches
 * the listeners. A tap on the save box is reported through listenerCheckbox with code 0. A tap on
 * the push box reports code 1 and also rewrites the CleverPush subscription topics, adding or
 * removing the item's guid.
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

class LiveNewsAvailableCategoriesAdapter(
    val listenerCheckbox: (choosing: Int, position: Int, isChecked: Boolean) -> Unit
) :
    RecyclerView.Adapter<LiveNewsAvailableCategoriesAdapter.CategoryViewHolder>() {
    private var items: List<UserFavouriteCategories> = listOf()

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_category_dialog)
        val cbxSave: CheckBox = itemView.findViewById(R.id.cb_my_category)
        val cbxPush: CheckBox = itemView.findViewById(R.id.cb_my_push)
        val cbxSort: CheckBox = itemView.findViewById(R.id.cb_my_sort)

        fun bindSaveListener(position: Int) {
            cbxSave.setOnCheckedChangeListener() { compoundButton, isChecked ->
                if (compoundButton.isPressed) {
                    if (isChecked)
                        listenerCheckbox(0, position, true)
                    else {
                        listenerCheckbox(0, position, false)
                    }
                }

            }
        }

        fun bindPushListener(position: Int) {
            cbxPush.setOnCheckedChangeListener() { compoundButton, isChecked ->
                if (compoundButton.isPressed) {
                    // The topics are read again at each tap, so the edit starts from CleverPush's
                    // current list rather than from what was bound.
                    val currentSubscriptions = CleverPush.getInstance(itemView.context).subscriptionTopics
                    val topic = items[position].guid
                    if (isChecked) {
                        listenerCheckbox(1, position, true)
                        currentSubscriptions.add(topic)
                        cbxPush.setButtonDrawable(R.drawable.ic_notification_icon_on)
                        L.log("push","Push on")
                    } else {
                        currentSubscriptions.remove(topic)
                        listenerCheckbox(1, position, false)
                        cbxPush.setButtonDrawable(R.drawable.ic_notification_icon_off)
                        L.log("push","Push off")
                    }

                    // Copies the topics into a String array and skips null entries. Example:
                    // topics a and b, plus checking guid c, give [a, b, c], which is logged as
                    // "a,b,c,".
                    val subArray = arrayOfNulls<String>(currentSubscriptions.size)
                    var index = 0
                    currentSubscriptions.forEach {
                        if (it != null) {
                            subArray[index] = it.toString()
                            index++
                        }
                    }
                    var pushString = ""
                    for (i in 0 until currentSubscriptions.size) {
                        pushString += subArray[i] + ","
                    }
                    L.log("push","pushlist: \n"+pushString)
                    // The edited array is handed back to CleverPush, which applies the subscribe
                    // or unsubscribe.
                    CleverPush.getInstance(itemView.context).setSubscriptionTopics(subArray)



                }
            }
        }


    }

    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.category

        holder.cbxSave.setButtonDrawable(R.drawable.lensing_checkbox)
        // isChecked is set before bindSaveListener, so this change reaches the previous listener,
        // which ignores it because the box is not pressed.
        holder.cbxSave.isChecked = item.isChecked
        holder.bindSaveListener(position)

        val subscriptionTopics =
            CleverPush.getInstance(holder.itemView.context).subscriptionTopics
        // The push box state and icon come from CleverPush's topics, not from the item, so they
        // show the guid's current subscription.
        if (subscriptionTopics.contains(item.guid))
            holder.cbxPush.setButtonDrawable(R.drawable.ic_notification_icon_on)
        else
            holder.cbxPush.setButtonDrawable(R.drawable.ic_notification_icon_off)
        holder.cbxPush.isChecked =
            subscriptionTopics.contains(item.guid)
        holder.bindPushListener(position)


        // INVISIBLE keeps the sort box's space in the row, so the layout matches the sortable
        // list.
        holder.cbxSort.visibility =View.INVISIBLE

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view =  LayoutInflater.from(parent.context).inflate(
            R.layout.live_news_category_dialog_item,
            parent, false
        )
        val title:TextView = view.findViewById(R.id.tv_category_dialog)
        // The 320 and 480 branches both set 10, so any width up to 480 gets 10 and wider screens
        // keep 14. Example: a width of 400 gives 10. TextView.setTextSize(float) takes sp.
        val width = ScreenWidthHelper.getScreenWidth(view.context)
        title.textSize = 14f
        if(width <= 320){
            title.textSize = 10f
        } else if(width <= 480){
            title.textSize = 10f
        }
        return CategoryViewHolder(
            view
        )
    }

    fun getUserFavourites(): List<UserFavouriteCategories> = items

    fun  getItem(position: Int) =items[position]
    /**
     * Stores the given list itself and redraws every row through notifyDataSetChanged.
     */
    fun setItems(userFavourites: List<UserFavouriteCategories>) {
        items = userFavourites
        notifyDataSetChanged()
    }
}

/*
 * Shows favourite categories as RecyclerView rows. Each row has a title and a save checkbox whose
 * state comes from isStartPageChecked, and the push and sort checkboxes are hidden. setFavourites
 * swaps in a whole new list and redraws every row, and getFavouriteAt reads an entry back by row
 * position. Only the user's own taps on the save checkbox reach listenerCheckbox, because the
 * pressed check drops changes made while binding.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.template.R.id

import de.herternerallgemeine.areader.R

/**
 * Receives 0 as the type on every saveCheckBox change, together with the row position and the new
 * checked state.
 */
class FavouriteCategoryAdapter(val listenerCheckbox: (type: Int, position: Int, checked: Boolean) -> Unit) :
    RecyclerView.Adapter<FavouriteCategoryAdapter.FavouriteViewHolder>() {
    var userFavourites: List<UserFavouriteCategories> = emptyList()
        private set

    fun setFavourites(userFavourites: List<UserFavouriteCategories>) {
        this.userFavourites = userFavourites
        notifyDataSetChanged()
    }

    fun getFavouriteAt(position: Int): UserFavouriteCategories {
        // Throws IndexOutOfBoundsException for a position outside 0 until the list size.
        return userFavourites[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.live_news_category_dialog_item, parent, false)
        return FavouriteViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavouriteViewHolder, position: Int) {
        val category = userFavourites[position]
        holder.titleView.text = category.category
        holder.saveCheckBox.setButtonDrawable(R.drawable.lensing_checkbox)
        // A recycled holder still carries the listener from its earlier row, so this assignment
        // can fire it; the isPressed check in that listener keeps this from reaching the callback.
        holder.saveCheckBox.isChecked = category.isStartPageChecked
        holder.bindCheckedListener(position)

        holder.sortCheckBox.setButtonDrawable(R.drawable.ic_sort_icon)
        holder.pushCheckBox.visibility = View.GONE
        holder.sortCheckBox.visibility = View.GONE
    }

    override fun getItemCount() = userFavourites.size

    inner class FavouriteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(id.tv_category_dialog)
        val saveCheckBox: CheckBox = view.findViewById(id.cb_my_category)
        val pushCheckBox: CheckBox = view.findViewById(id.cb_my_push)
        val sortCheckBox: CheckBox = view.findViewById(id.cb_my_sort)

        fun bindCheckedListener(position: Int) {
            saveCheckBox.setOnCheckedChangeListener { button, isChecked ->
                if (!button.isPressed) {
                    return@setOnCheckedChangeListener
                }

                // Both branches pass isChecked on unchanged, always with type 0.
                if (isChecked) {
                    listenerCheckbox(0, position, true)
                } else {
                    listenerCheckbox(0, position, false)
                }
            }
        }
    }
}

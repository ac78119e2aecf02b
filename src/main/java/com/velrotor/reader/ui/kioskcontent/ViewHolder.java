package com.velrotor.reader.ui.kioskcontent;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one kiosk card (and the base of the app's other list rows).
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * This adds nothing to RecyclerView.ViewHolder. Subclasses look up their own child views.
     */
    public ViewHolder(View itemView) {
        super(itemView);
    }
}

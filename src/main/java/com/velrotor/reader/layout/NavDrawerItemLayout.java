package com.velrotor.reader.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrotor.reader.BaseActivity;

/**
 * A kiosk drawer item: a tap runs performAction, which by default opens the item. Items that show
 * a title get a text view for it on the first setTitle.
 */
public class NavDrawerItemLayout extends LinearLayout {
    private TextView titleView;

    public NavDrawerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items hosted outside a BaseActivity skip performAction, so an override of it never runs
        // there; they only get openItem.
        setOnClickListener(v -> {
            if (getContext() instanceof BaseActivity) {
                performAction((BaseActivity) getContext());
            } else {
                openItem();
            }
        });
    }

    public void performAction(BaseActivity baseActivity) {
        openItem();
    }

    public void openItem() {
    }

    /**
     * Items without a count ignore it.
     */
    public void setCountText(String countText) {
    }

    public void setTitle(String title) {
        // The text view is created on first use, so items that never get a title add none, and
        // later calls reuse it.
        if (titleView == null) {
            titleView = new TextView(getContext());
            addView(titleView);
        }
        titleView.setText(title);
    }
}

package com.velrotor.reader.ui.kioskcontent;

/**
 * A kiosk pager adapter that the tab layout tells about page changes.
 */
public interface KioskFragmentAdapter {
    void setCurrentItem(int position);

    void refreshCurrentItem();

    void onDragStart();
}

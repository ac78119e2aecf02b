/*
 * A sidebar entry that shows a badge counting the CleverPush notifications whose ids are not in
 * the locally archived set. Choosing it opens the push archive screen through Navigator. The
 * constructor inflates the badge layout, reads the archived ids from private shared preferences
 * and sets the count once; setCountText later updates or hides it.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.cleverpush.CleverPush;
import com.cleverpush.Notification;
import com.velrotor.reader.R;
import com.velrotor.reader.base.navigator.Navigator;

import java.util.HashSet;
import java.util.Set;

public class LensingNavDrawerPushArchive extends NavDrawerItemLayout {

    public ImageView backgroundView;
    public TextView countView;
    public Set<String> archivedIds;
    public CleverPush cleverPush;
    private Navigator navigator;

    public LensingNavDrawerPushArchive(Context context, AttributeSet attrs) {
        super(context, attrs);
        navigator = new Navigator(context);
        LayoutInflater.from(context).inflate(R.layout.lensing_navdrawer_item_push_archive_number, this, true);

        cleverPush = CleverPush.getInstance(context);

        SharedPreferences prefs = context.getSharedPreferences("PUSHARCHIVE", Context.MODE_PRIVATE);

        // The file and the key are both "PUSHARCHIVE", and an empty set is the default when
        // nothing is stored. The returned set belongs to SharedPreferences and must not be changed
        // in place.
        archivedIds = prefs.getStringSet("PUSHARCHIVE", new HashSet<>());

        countView = findViewById(R.id.tv_push_archive_kiosk);
        backgroundView = findViewById(R.id.push_archive_kiosk_background);

        // The count is the number of notifications whose id is not archived, e.g. 10 notifications
        // of which 3 are archived show 7; ids of notifications no longer held count for nothing.
        // With none archived yet it is every notification.
        if (archivedIds != null) {
            if (archivedIds.size() == 0) {
                countView.setText("" + cleverPush.getNotifications().size());
            } else {
                int unread = 0;
                for (Notification notification : cleverPush.getNotifications()) {
                    if (!archivedIds.contains(notification.getId())) {
                        unread++;
                    }
                }
                countView.setText("" + unread);
            }
        }
    }

    @Override
    public void setCountText(String countText) {
        // Only exactly "0" hides the count and its background; any other text, even empty, shows
        // them.
        if (countText.equals("0")) {
            countView.setVisibility(GONE);
            backgroundView.setVisibility(GONE);
        } else {
            countView.setVisibility(VISIBLE);
            backgroundView.setVisibility(VISIBLE);
            countView.setText(countText);
        }
    }

    @Override
    public void openItem() {
        // The Navigator was built from the constructor's context.
        navigator.openPushArchive();
    }
}

/*
 * A sidebar entry whose performAction only logs, under the tag "cleverpush", how many
 * notifications the activity's CleverPush instance holds; it opens nothing.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.base.utils.L;

public class LensingNavDrawerItemCleverPush extends NavDrawerItemLayout {
    public LensingNavDrawerItemCleverPush(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void performAction(BaseActivity baseActivity) {
        L.debug("cleverpush", "Notifications: " + baseActivity.cleverPush.getNotifications().size());
    }
}

/*
 * A sidebar entry whose performAction asks the activity's CleverPush instance to show its topics
 * dialog and does nothing else.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.velrotor.reader.BaseActivity;

public class LensingNavDrawerItemCleverPushSettings extends NavDrawerItemLayout {
    public LensingNavDrawerItemCleverPushSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void performAction(BaseActivity baseActivity) {
        baseActivity.cleverPush.showTopicsDialog();
    }
}

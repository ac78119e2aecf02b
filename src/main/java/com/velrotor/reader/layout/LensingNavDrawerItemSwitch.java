/*
 * Adds nothing to the switch layout, so it looks and behaves exactly like that layout under its
 * own name.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.util.AttributeSet;

public class LensingNavDrawerItemSwitch extends LensingNavDrawerItemSwitchLayout {

    public LensingNavDrawerItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

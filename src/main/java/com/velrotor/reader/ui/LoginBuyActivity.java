package com.velrotor.reader.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;

/**
 * Stand-in for the sign-in and purchase screen: login and paywall are an outside service that is not
 * rebuilt here, so the screen only says that the user is not logged in.
 */
public class LoginBuyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code with no layout resource, so the message is the whole screen.
        TextView message = new TextView(this);
        message.setText(R.string.you_are_not_logged_in);
        setContentView(message);
    }
}

package com.velrotor.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleLiveNewsPushActivity;

import com.cleverpush.CleverPush;
import com.cleverpush.Notification;
import com.velrotor.reader.base.BaseKtActivity;

/**
 * Base of the app's main screens: adds the push SDK, opened notifications, a progress indicator
 * and sign-out to BaseKtActivity.
 */
public abstract class BaseActivity extends BaseKtActivity {
    public CleverPush cleverPush;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cleverPush = CleverPush.getInstance(this);
    }

    /** Opens the article a push notification points to, as the push archive does. */
    public void handleNotificationOpened(Notification notification) {
        // A notification without a URL opens nothing.
        if (notification.getUrl() != null) {
            Intent intent = new Intent(this, ArticleLiveNewsPushActivity.class);
            intent.putExtra("article_url", notification.getUrl());
            startActivity(intent);
        }
    }

    /** Shows or hides an indeterminate progress indicator over the screen. */
    public void showProgress(boolean show) {
        // The indicator is made on the first show and then reused. Hiding before any show creates
        // nothing.
        if (progressBar == null) {
            if (!show) {
                return;
            }
            progressBar = new ProgressBar(this);
            progressBar.setIndeterminate(true);
            ViewGroup content = findViewById(android.R.id.content);
            // The content view is a FrameLayout, so the centre gravity places the indicator over
            // the whole screen.
            content.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Signs the user out of the sign-in service. */
    public void logout() {
        // Clears login and paid access, and stores the cleared login flag.
        getAuthenticateManager().logout();
    }
}

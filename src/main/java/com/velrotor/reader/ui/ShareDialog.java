/*
 * Sends an RSS article's title as subject and its link as text through the system share chooser.
 */
package com.velrotor.reader.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.velrotor.reader.base.model.FullRSS;

/**
 * Shares an RSS article's title and link through the system share chooser.
 */
public class ShareDialog {

    public void show(FragmentActivity activity, FullRSS rssItem) {
        // With no activity nothing can start the chooser, so the call does nothing.
        if (activity == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, rssItem.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, rssItem.getLink());
        activity.startActivity(Intent.createChooser(send, rssItem.getTitle()));
    }
}

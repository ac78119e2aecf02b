package com.velrotor.reader.base.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import at.apa.pdfwlclient.lensing.LensingKiosk;
import at.apa.pdfwlclient.lensing.archive.PushArchiveActivity;

/**
 * Opens the app's screens from places that only have a context.
 */
public final class Navigator {
    private final Context context;

    public Navigator(Context context) {
        // Often the application context, as GenericComponentImpl passes it, so start() then adds
        // NEW_TASK.
        this.context = context;
    }

    /** The podcasts are cards of the ePaper kiosk, so this opens the kiosk. */
    public void navigateToPodcasts() {
        Intent intent = new Intent(context, LensingKiosk.class);
        // CLEAR_TOP brings back a kiosk already in the back stack and finishes the activities
        // above it, instead of stacking a second kiosk.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(intent);
    }

    public void openPushArchive() {
        start(new Intent(context, PushArchiveActivity.class));
    }

    private void start(Intent intent) {
        // A context that is not an activity can only start an activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

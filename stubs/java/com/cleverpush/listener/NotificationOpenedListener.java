// Stand-in for the CleverPush push SDK (not served by any registry): callback for a notification the user opened.
package com.cleverpush.listener;

import com.cleverpush.Notification;

public interface NotificationOpenedListener {
    void notificationOpened(Notification notification);
}

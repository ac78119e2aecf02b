// Stand-in for the CleverPush push SDK (not served by any registry). It keeps on the device what the SDK
// received from its service, in the SharedPreferences file "cleverpush":
//   "notifications"        JSON array of {"id", "title", "text", "url", "mediaUrl", "createdAt"}
//   "channel_topics"       JSON array of the channel's topics {"id", "name"}
//   "subscription_topics"  string set of the ids of the topics the user subscribed to
// A run or a test puts notifications and topics there as the SDK stores what it receives, and reports a tap on one
// through notificationOpened(id), as the device would.
package com.cleverpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Log;

import com.cleverpush.listener.ChannelTopicsListener;
import com.cleverpush.listener.NotificationOpenedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CleverPush {
    private static final String PREFERENCES = "cleverpush";
    private static final String NOTIFICATIONS = "notifications";
    private static final String CHANNEL_TOPICS = "channel_topics";
    private static final String SUBSCRIPTION_TOPICS = "subscription_topics";

    public static Context context;
    private static CleverPush instance;

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private NotificationOpenedListener notificationOpenedListener;

    public static synchronized CleverPush getInstance(Context ctx) {
        if (instance == null) {
            instance = new CleverPush();
        }
        // An activity that is not attached yet (a field initializer) has no application context.
        if (ctx != null && !(ctx instanceof ContextWrapper && ((ContextWrapper) ctx).getBaseContext() == null)) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
            if (ctx instanceof Activity) {
                instance.activity = new WeakReference<>((Activity) ctx);
            }
        }
        return instance;
    }

    public synchronized Set<Notification> getNotifications() {
        Set<Notification> notifications = new LinkedHashSet<>();
        JSONArray stored = read(NOTIFICATIONS);
        for (int i = 0; i < stored.length(); i++) {
            JSONObject n = stored.optJSONObject(i);
            notifications.add(new Notification(n.optString("id"), text(n, "title"), text(n, "text"),
                    text(n, "url"), text(n, "mediaUrl"), text(n, "createdAt")));
        }
        return notifications;
    }

    public void setNotificationOpenedListener(NotificationOpenedListener listener) {
        notificationOpenedListener = listener;
    }

    /** The user opened the stored notification with this id: it goes to the app's listener. */
    public void notificationOpened(String id) {
        for (Notification notification : getNotifications()) {
            if (notification.getId().equals(id) && notificationOpenedListener != null) {
                notificationOpenedListener.notificationOpened(notification);
            }
        }
    }

    public synchronized void removeNotification(String id) {
        JSONArray stored = read(NOTIFICATIONS);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject n = stored.optJSONObject(i);
            if (!n.optString("id").equals(id)) {
                kept.put(n);
            }
        }
        preferences().edit().putString(NOTIFICATIONS, kept.toString()).apply();
    }

    public void getAvailableTopics(ChannelTopicsListener listener) {
        Set<ChannelTopic> topics = new LinkedHashSet<>();
        JSONArray stored = read(CHANNEL_TOPICS);
        for (int i = 0; i < stored.length(); i++) {
            JSONObject t = stored.optJSONObject(i);
            topics.add(new ChannelTopic(t.optString("id"), t.optString("name")));
        }
        listener.ready(topics);
    }

    public void trackPageView(String url) {
        Log.d("CleverPush", "page view " + url);
    }

    /** A copy: changes are kept once they are handed to setSubscriptionTopics. */
    public synchronized Set<String> getSubscriptionTopics() {
        return new HashSet<>(preferences().getStringSet(SUBSCRIPTION_TOPICS, new HashSet<>()));
    }

    public synchronized void setSubscriptionTopics(String[] topicIds) {
        Set<String> topics = new HashSet<>();
        for (String id : topicIds) {
            if (id != null) {
                topics.add(id);
            }
        }
        preferences().edit().putStringSet(SUBSCRIPTION_TOPICS, topics).apply();
    }

    /** Lets the user choose the channel's topics, on the last activity that asked for the instance. */
    public void showTopicsDialog() {
        Activity shown = activity.get();
        if (shown == null || shown.isFinishing()) {
            return;
        }
        List<ChannelTopic> topics = new ArrayList<>();
        getAvailableTopics(topics::addAll);
        Set<String> chosen = getSubscriptionTopics();
        String[] names = new String[topics.size()];
        boolean[] checked = new boolean[topics.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = topics.get(i).getName();
            checked[i] = chosen.contains(topics.get(i).getId());
        }
        new AlertDialog.Builder(shown)
                .setTitle("Themen")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> {
                    if (isChecked) {
                        chosen.add(topics.get(which).getId());
                    } else {
                        chosen.remove(topics.get(which).getId());
                    }
                })
                .setPositiveButton("Speichern", (dialog, which) -> setSubscriptionTopics(chosen.toArray(new String[0])))
                .setNegativeButton("Abbrechen", null)
                .show();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private JSONArray read(String key) {
        try {
            return new JSONArray(preferences().getString(key, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException("CleverPush: stored " + key + " is not a JSON array", e);
        }
    }

    private static String text(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }
}

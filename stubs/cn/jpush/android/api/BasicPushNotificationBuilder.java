package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the push SDK's notification style (the SDK is not served): it only holds the
 * Notification.DEFAULT_* flags the app sets.
 */
public class BasicPushNotificationBuilder {
    public int notificationDefaults = Notification.DEFAULT_ALL;

    public BasicPushNotificationBuilder(Context context) {
    }
}

package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the push SDK's entry point (the SDK is not served). It keeps the alias and tags the
 * app sets, whether push is stopped, and the notification builder, and reports each alias/tag
 * request back through the callback as the SDK does.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    static Context context;
    static String alias;
    static Set<String> tags;
    static boolean stopped;
    static BasicPushNotificationBuilder builder;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void stopPush(Context ctx) {
        stopped = true;
    }

    public static void resumePush(Context ctx) {
        stopped = false;
    }

    public static boolean isPushStopped(Context ctx) {
        return stopped;
    }

    public static void setAliasAndTags(Context ctx, String newAlias, Set<String> newTags) {
        setAliasAndTags(ctx, newAlias, newTags, null);
    }

    /** A null alias or null tags leave the stored value as it is, an empty one clears it. */
    public static void setAliasAndTags(Context ctx, String newAlias, Set<String> newTags,
                                       TagAliasCallback callback) {
        context = ctx.getApplicationContext();
        if (newAlias != null) {
            alias = newAlias.length() == 0 ? null : newAlias;
        }
        if (newTags != null) {
            tags = newTags.isEmpty() ? null : newTags;
        }
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }


    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder b) {
        builder = b;
    }

    public static void clearAllNotifications(Context ctx) {
    }

    public static void clearNotificationById(Context ctx, int id) {
    }

    public static void reportNotificationOpened(Context ctx, String msgId) {
    }
}

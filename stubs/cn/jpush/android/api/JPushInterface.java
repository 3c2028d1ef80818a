/*
 * Pushes come in-process from PushHub rather than from a push server, so no registration id or
 * custom message is ever broadcast: every push becomes a shown notification plus
 * NOTIFICATION_RECEIVED, and alias, tags and the stopped flag are plain static state.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the push SDK's entry point (the SDK is not served). It keeps the alias and tags the
 * app sets, whether push is stopped, and the notification builder, and reports each alias/tag
 * request back through the callback as the SDK does. For the alias set it subscribes to PushHub,
 * where the backend replacement sends its pushes; each push arrives as the SDK delivers one: a
 * notification is shown and NOTIFICATION_RECEIVED is broadcast to the app's receiver (category =
 * the app's package) on the main thread, with the push's extras; tapping the notification
 * broadcasts NOTIFICATION_OPENED with the same extras.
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
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String CHANNEL = "push";

    static Context context;
    static String alias;
    static Set<String> tags;
    static boolean stopped;
    static BasicPushNotificationBuilder builder;
    private static int nextId = 1;
    private static final List<Integer> shown = new ArrayList<Integer>();

    public static void init(Context ctx) {
        // Only keeps the application context, whereas the real SDK also starts its service and
        // registers with the push server.
        context = ctx.getApplicationContext();
    }

    /**
     * The flag is ignored here, while the SDK changes its logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void stopPush(Context ctx) {
        stopped = true;
        if (alias != null) {
            PushHub.setStopped(alias, true);
        }
    }

    public static void resumePush(Context ctx) {
        stopped = false;
        if (alias != null) {
            PushHub.setStopped(alias, false);
        }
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
            if (alias != null) {
                PushHub.unsubscribe(alias);
            }
            alias = newAlias.length() == 0 ? null : newAlias;
            if (alias != null) {
                PushHub.subscribe(alias, JPushInterface::arrive, stopped);
            }
        }
        if (newTags != null) {
            tags = newTags.isEmpty() ? null : newTags;
        }
        // The result comes at once with code 0 and the alias and tags are not checked, whereas the
        // real SDK answers later and can report an error code, for example for an invalid alias or
        // tag.
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** One push for this app: shown and broadcast on the main thread. */
    private static void arrive(final String message, final String extrasJson) {
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int id;
                synchronized (JPushInterface.class) {
                    id = nextId++;
                }
                String title = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
                Bundle extras = new Bundle();
                extras.putInt(EXTRA_NOTIFICATION_ID, id);
                extras.putString(EXTRA_MSG_ID, String.valueOf(id));
                extras.putString(EXTRA_NOTIFICATION_TITLE, title);
                extras.putString(EXTRA_ALERT, message);
                extras.putString(EXTRA_EXTRA, extrasJson);
                show(ctx, id, title, message, extras);
                ctx.sendBroadcast(intent(ctx, ACTION_NOTIFICATION_RECEIVED, extras));
            }
        });
    }

    private static Intent intent(Context ctx, String action, Bundle extras) {
        Intent i = new Intent(action);
        i.addCategory(ctx.getPackageName());
        i.setPackage(ctx.getPackageName());
        i.putExtras(extras);
        return i;
    }

    private static void show(Context ctx, int id, String title, String text, Bundle extras) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(ctx, CHANNEL);
        } else {
            b = new Notification.Builder(ctx);
        }
        PendingIntent open = PendingIntent.getBroadcast(ctx, id,
                intent(ctx, ACTION_NOTIFICATION_OPENED, extras),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        b.setSmallIcon(ctx.getApplicationInfo().icon != 0 ? ctx.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true);
        Notification n = b.build();
        if (builder != null) {
            n.defaults = builder.notificationDefaults;
        }
        nm.notify(id, n);
        synchronized (JPushInterface.class) {
            shown.add(id);
        }
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder b) {
        builder = b;
    }

    public static void clearAllNotifications(Context ctx) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (JPushInterface.class) {
            for (Integer id : shown) {
                if (nm != null) {
                    nm.cancel(id);
                }
            }
            shown.clear();
        }
    }

    public static void clearNotificationById(Context ctx, int id) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
        synchronized (JPushInterface.class) {
            shown.remove(Integer.valueOf(id));
        }
    }

    /**
     * Does nothing here, while the SDK reports the open to its statistics.
     */
    public static void reportNotificationOpened(Context ctx, String msgId) {
    }
}

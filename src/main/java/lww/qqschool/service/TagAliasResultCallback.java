/*
 * Handles the outcome of push tag registration. Success installs a default notification builder
 * whose sound and vibration follow AppConfig; 6002 schedules a retry through the service handler;
 * the text for each outcome is shown with NetworkUtils.showMessage.
 */
package lww.qqschool.service;

import android.app.Notification;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import lww.elvoto.App.AppConfig;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.NetworkUtils;

class TagAliasResultCallback implements TagAliasCallback {
    final ElvotoService service;

    TagAliasResultCallback(final ElvotoService service) {
        this.service = service;
    }

    @Override
    public void gotResult(int code, String alias, Set tags) {
        String logs;
        switch (code) {
            case 0:
                logs = "Set tag and alias success";
                // 更新通知音
                BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(service);
                // notificationDefaults is a bit mask: lights are always set, and sound and
                // vibration are ORed in per flag, so sound on with vibration off gives
                // DEFAULT_LIGHTS | DEFAULT_SOUND.
                builder.notificationDefaults |=Notification.DEFAULT_LIGHTS;
                // 消息声音
                if (AppConfig.soundTurn) {
                    builder.notificationDefaults |= Notification.DEFAULT_SOUND;
                }
                // 消息震动
                if (AppConfig.msgVibrateTurn) {
                    builder.notificationDefaults |= Notification.DEFAULT_VIBRATE;
                }
                JPushInterface.setDefaultPushNotificationBuilder(builder);
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                // The retry is message 1004 with the same tag set, posted after 60,000 ms and only
                // while a network is up; AliasTagHandler then registers the tags again.
                if (CommonUtils.isNetworkConnected(service.getApplicationContext())) {
                    service.handler.sendMessageDelayed(service.handler.obtainMessage(1004, tags), 1000 * 60);
                }
                break;
            default:
                logs = "Failed with errorCode = " + code;
        }
        // Every branch assigns logs, so a message is shown for each outcome, success included.
        NetworkUtils.showMessage(logs, service.getApplicationContext());
    }
}

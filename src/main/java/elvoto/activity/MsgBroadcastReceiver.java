/*
 * Keeps the message center in step with incoming broadcasts. Every broadcast first refreshes the
 * current tab. Each known action then stores its unread count under its own preference key and
 * updates the matching badge. The apply and circle invite actions also reload the system messages.
 * The circle notice count comes from the intent extras, and the other counts come from
 * UserSession.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lww.elvoto.datamodel.UserSession;

final class MsgBroadcastReceiver extends BroadcastReceiver {
    final PMessageCenterActivity activity;

    MsgBroadcastReceiver(PMessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.refreshCurrent();
        // Each check compares against a different action string, so at most one branch runs per
        // broadcast.
        if ("cn.wec.add".equals(intent.getAction())) {
            this.activity.saveDefaultInt("un_read_apply_num", UserSession.getInstance().unreadApplyNum);
            this.activity.loadSysMsgs();
            this.activity.updateSysBadge();
        }
        if ("cn.wec.circle.invite".equals(intent.getAction())) {
            this.activity.saveDefaultInt("un_read_circleinvite_num", UserSession.getInstance().unreadCircleInviteNum);
            this.activity.loadSysMsgs();
            this.activity.updateSysBadge();
        }
        if ("cn.web.join.circle".equals(intent.getAction())) {
            // This action must carry extras, since getExtras is dereferenced; a missing
            // circlenotice_num reads as 0.
            int circleNoticeNum = intent.getExtras().getInt("circlenotice_num");
            this.activity.saveDefaultInt("un_read_circlenotice_num", circleNoticeNum);
            this.activity.updateSysBadge();
        }
        if ("cn.web.dynm.reply".equals(intent.getAction())) {
            this.activity.saveDefaultInt("un_read_dynmreply_num", UserSession.getInstance().unreadDynmReplyNum);
            this.activity.updateNewsBadge();
        }
    }
}

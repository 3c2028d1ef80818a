/*
 * Receives chat broadcasts for an open ChatActivity. An im2 broadcast carries a MESSAGE, which is
 * dropped when its sender uid is null, "." or "null". A clear.del.friend broadcast closes the
 * screen.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.elvoto.utils.LogUtils;

import com.lorlalia.circe.jspp.FROM;
import com.lorlalia.circe.jspp.MESSAGE;

class MessageReceiver extends BroadcastReceiver {

    final ChatActivity activity;

    MessageReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.web.im2".equals(intent.getAction())) {
            MESSAGE message = (MESSAGE) intent.getExtras().getSerializable("msg");
            LogUtils.debug("ChatActivity", "收到消息" + message);
            FROM from = new FROM(message.getFrom());
            if (!(from.getUid() == null || from.getUid().equals(".") || from.getUid().equals("null"))) {
                // Receipts go to the handler as code 101. Messages from this partner in this
                // circle are appended here. All others go to showReplyBar.
                if (message.getType().equals("sendsuss")) {
                    // The receipt is posted to the activity's handler. SendSuccessTask then
                    // forwards it to msgHandler as code 101.
                    activity.handler.post(new SendSuccessTask(this, message));
                } else if (message.getCircle_id().equals(activity.circleId) && from.getUid().equals(activity.otherUserId)) {
                    // The view change is run through runOnUiThread, because chat views may only be
                    // changed on the UI thread.
                    activity.runOnUiThread(new ReceivedMessageTask(this, message));
                } else {
                    activity.showReplyBar(message);
                }
            }
        } else if ("clear.del.friend".equals(intent.getAction())) {
            activity.finish();
        }
    }
}

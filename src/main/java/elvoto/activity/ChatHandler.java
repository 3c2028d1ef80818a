/*
 * Handles the chat screen's messages by their what code. Volume readings update the recording
 * icon, 100 marks a send as timed out, 101 marks a send as confirmed, 1003 stops recording and
 * 1004 starts a voice animation. Codes 100 and 101 find the message row through a progress bar
 * tagged with the message id, and both stop that message's TimeoutTimer.
 */
package elvoto.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.utils.Threads;

import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.LogUtils;
import lww.qqschool.R;
import lww.elvoto.datamodel.TimeoutTimer;

class ChatHandler extends Handler {

    final ChatActivity activity;

    ChatHandler(ChatActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // recording volume level
            case 9:
                // Readings are ignored while loadingFlag is false, which VoiceTouchListener sets
                // when the finger leaves the button, so the cancel icon stays shown.
                if (activity.loadingFlag) {
                    double v = ((Double) msg.obj).doubleValue();
                    LogUtils.verbose("ChatActivity", "voice value=" + v);
                    LogUtils.info("voicecolumn=", v);
                    // Five bands of width 20 pick the icon. For example, 45.0 is not below 40 but
                    // is below 60, so it shows recoding_03; 80 and above show recoding_05.
                    if (v < 20.0d) {
                        activity.voiceTipView.setImageResource(R.drawable.recoding_01);
                        break;
                    } else if (v < 40.0d) {
                        activity.voiceTipView.setImageResource(R.drawable.recoding_02);
                        break;
                    } else if (v < 60.0d) {
                        activity.voiceTipView.setImageResource(R.drawable.recoding_03);
                        break;
                    } else if (v < 80.0d) {
                        activity.voiceTipView.setImageResource(R.drawable.recoding_04);
                        break;
                    } else {
                        activity.voiceTipView.setImageResource(R.drawable.recoding_05);
                        break;
                    }
                }
                break;
            // sending timed out
            case 100: {
                TimeoutTimer timeoutTimer = (TimeoutTimer) msg.obj;
                ProgressBar su = (ProgressBar) activity.chatBody.findViewWithTag(timeoutTimer.name);
                su.setVisibility(View.GONE);
                ImageView suu = (ImageView) ((View) su.getParent()).findViewById(R.id.sendfailiv);
                // A retryCount of 0 means no receipt arrived, so the failed icon is shown and,
                // with a network, a reconnect is started. A retryCount of 1, set by case 101,
                // keeps the icon hidden.
                if (timeoutTimer.retryCount == 0) {
                    suu.setVisibility(View.VISIBLE);
                    if (CommonUtils.isNetworkConnected(activity)) {
                        Threads.startup(new SessionReconnectTask(this));
                    }
                } else if (timeoutTimer.retryCount == 1) {
                    suu.setVisibility(View.GONE);
                }
                timeoutTimer.stop();
                break;
            }
            // server confirmed a sent message
            case 101:
                MESSAGE message = (MESSAGE) msg.obj;
                LogUtils.debug("chatactivity", "发送成功回执的msg.id=" + message.getId());
                ProgressBar dui = (ProgressBar) activity.chatBody.findViewWithTag(message.getId());
                dui.setVisibility(View.GONE);
                ImageView iMAGEView = (ImageView) ((View) dui.getParent()).findViewById(R.id.sendfailiv);
                // The TimeoutTimer is the tag of the content view two levels above the progress
                // bar. A retryCount of 1 and the server time mark it as delivered, so a later
                // timeout will not show the failed icon.
                TimeoutTimer t = (TimeoutTimer) ((View) dui.getParent().getParent()).findViewById(R.id.msgcontent_ll).getTag();
                t.retryCount = 1;
                t.startTime = message.getTime();
                iMAGEView.setVisibility(View.GONE);
                t.stop();
                break;
            case 1003:
                activity.stopRecording();
                break;
            case 1004:
                ((AnimationDrawable) msg.obj).start();
                break;
        }
        super.handleMessage(msg);
    }
}

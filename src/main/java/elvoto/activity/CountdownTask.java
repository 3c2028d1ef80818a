/*
 * Timer task for the code countdown. Each run posts message 1003 to the activity's handler, so the
 * view updates happen on that handler's thread rather than on the timer thread.
 */
package elvoto.activity;

import android.os.Message;

import java.util.TimerTask;

// 获取验证码的倒数
    class CountdownTask extends TimerTask {
        final MakeOverCircleSafeValidateActivity activity;

        CountdownTask(MakeOverCircleSafeValidateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1003;
            activity.handler.sendMessage(msg);
        }
    }

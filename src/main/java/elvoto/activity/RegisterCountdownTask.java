/*
 * Runs on the Timer's thread and sends message 1003 to uiHandler, so each tick's view changes
 * happen on the handler's thread.
 */
package elvoto.activity;

import android.os.Message;

import java.util.TimerTask;

class RegisterCountdownTask extends  TimerTask {
  final RegisterActivity activity;
  RegisterCountdownTask(RegisterActivity activity){
    this.activity = activity;
  }
  @Override
  public void run() {
    Message msg = new Message();
    msg.what = 1003;
    activity.uiHandler.sendMessage(msg);
  }
}

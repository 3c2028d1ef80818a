/*
 * Advances the verification code countdown on RegisterActivity. Each message 1003 either lowers
 * countdownSeconds and shows the time left, or, at zero, stops the countdown. At zero it also
 * re-enables both code buttons, swaps the countdown text for the resend layout and resets the
 * count to 60.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import lww.qqschool.R;

class RegisterCountdownHandler extends Handler {
  final RegisterActivity activity;
  RegisterCountdownHandler(RegisterActivity activity){
    this.activity = activity;
  }
  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1003:
         if (activity.countdownSeconds == 0) {
          activity.stopCountdown();
           // The voice code button is shown only when the screen title equals reg_title.
           if(activity.title.equals(activity.getString(R.string.reg_title))){
             activity.getVoiceCodeButton.setVisibility(View.VISIBLE);
           }else{
             activity.getVoiceCodeButton.setVisibility(View.GONE);
           }

          activity.getCodeButton.setEnabled(true);
           activity.getVoiceCodeButton.setEnabled(true);
          activity.countdownText.setVisibility(View.GONE);
          activity.resendLayout.setVisibility(View.VISIBLE);
          activity.countdownSeconds = 60;

        } else {
          // The decrement comes before the text update, so from 60 the first tick shows 59.
          activity.countdownSeconds--;
          activity.countdownText.setText(
                  Html.fromHtml("(剩下<font color='" + "#082566" + "'>" + activity.countdownSeconds +
                          "</font>秒可重新获取验证码)"));
        }
        break;
    }
    super.handleMessage(msg);
  }
}

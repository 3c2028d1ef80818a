/*
 * Drives the verification-code countdown on the activity's views, one step per 1003 message. Each
 * message either lowers secondsLeft and shows the remaining time, or, once it reaches 0, stops the
 * countdown and brings back the get-code button.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

// 处理获取验证码按钮的倒数
    class CountdownHandler extends Handler {
        final MakeOverCircleSafeValidateActivity activity;

        CountdownHandler(MakeOverCircleSafeValidateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    // Starting from 60, sixty messages count down to 0. The next message stops the
                    // countdown and resets the value to 60 for the next request.
                    if (activity.secondsLeft == 0) {
                        activity.stopCountdown();
                        activity.getCodeButton.setEnabled(true);
                        activity.getCodeButton.setVisibility(View.VISIBLE);
                        activity.countdownText.setVisibility(View.GONE);
                        activity.secondsLeft = 60;
                    } else {
                        // The value drops before it is shown, so the first tick after 60 displays
                        // 59.
                        activity.secondsLeft--;
                        String text = "(剩下<font color='#082566'>"
                                + activity.secondsLeft
                                + "</font>秒可重新获取验证码)";
                        // Html.fromHtml renders the font tag, which colours only the number.
                        activity.countdownText.setText(Html
                                .fromHtml(text));
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

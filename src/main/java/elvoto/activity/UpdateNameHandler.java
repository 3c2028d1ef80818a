/*
 * Handler for UserInfoUpdateNameActivity whose handleMessage has only a default branch, so each
 * message it receives is dropped without effect.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class UpdateNameHandler extends Handler {
    final UserInfoUpdateNameActivity activity;

    UpdateNameHandler(final UserInfoUpdateNameActivity userInfoUpdateNameActivity){
        activity = userInfoUpdateNameActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }
}

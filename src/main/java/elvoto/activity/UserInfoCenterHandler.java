/*
 * Handler for UserInfoCenterActivity whose handleMessage has only a default branch, so every
 * message it receives is ignored.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class UserInfoCenterHandler extends Handler {
    final UserInfoCenterActivity activity;

    UserInfoCenterHandler(final UserInfoCenterActivity userInfoCenterActivity){
        activity = userInfoCenterActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }
}

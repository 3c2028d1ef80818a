/*
 * Message handler for FindSpeFriendResultActivity that takes no action on any message it receives.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class FindSpeFriendResultHandler extends Handler {

    final FindSpeFriendResultActivity activity;

    FindSpeFriendResultHandler(FindSpeFriendResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }
}

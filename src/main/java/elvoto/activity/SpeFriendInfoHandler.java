/*
 * Handler for SpeFriendInfoActivity whose handleMessage matches no message code, so every message
 * it receives is ignored.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class SpeFriendInfoHandler extends Handler {
    final SpeFriendInfoActivity activity;

    SpeFriendInfoHandler(final SpeFriendInfoActivity speFriendInfoActivity){
        activity = speFriendInfoActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }
}

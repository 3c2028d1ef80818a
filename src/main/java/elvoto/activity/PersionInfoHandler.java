/*
 * Message handler for PersionInfoActivity; handleMessage reads the message's what value but acts
 * on no message.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

final class PersionInfoHandler extends Handler {
    final PersionInfoActivity activity;

    PersionInfoHandler(PersionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int i = msg.what;
    }
}

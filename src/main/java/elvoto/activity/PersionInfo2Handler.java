/*
 * Message handler for PersionInfo2Activity; handleMessage reads the message's what value but acts
 * on no message.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

final class PersionInfo2Handler extends Handler {
    final PersionInfo2Activity activity;

    PersionInfo2Handler(PersionInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int i = msg.what;
    }
}

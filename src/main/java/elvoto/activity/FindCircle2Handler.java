/*
 * Message handler for FindCircle2Activity that passes each message on to the base Handler.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class FindCircle2Handler extends Handler {
    final FindCircle2Activity activity;

    FindCircle2Handler(FindCircle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        }
        super.handleMessage(msg);
    }
}

/*
 * Message handler for FindCircleActivity that passes each message on to the base Handler.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class FindCircleHandler extends Handler {
    final FindCircleActivity activity;

    FindCircleHandler(FindCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        }
        super.handleMessage(msg);
    }
}

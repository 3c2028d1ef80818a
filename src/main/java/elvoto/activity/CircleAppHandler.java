/*
 * Handler tied to CircleAppActivity. Its switch on msg.what has no cases, so every message it
 * receives is ignored.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class CircleAppHandler
        extends Handler {
    final CircleAppActivity activity;

    CircleAppHandler(CircleAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        }
    }
}

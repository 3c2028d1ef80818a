/*
 * Handler tied to CircleDetailActivity. Its switch on msg.what has no cases, so every message it
 * receives is ignored.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class CircleDetailHandler
        extends Handler {
    final CircleDetailActivity activity;

    CircleDetailHandler(CircleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        }
    }
}

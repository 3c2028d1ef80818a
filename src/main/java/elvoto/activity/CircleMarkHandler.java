/*
 * Message handler bound to the mark-update activity. handleMessage reads what, but every value
 * falls to the default branch, so no message changes any state.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class CircleMarkHandler extends Handler {
    final CirGroupUpdateMarkActivity activity;

    CircleMarkHandler(CirGroupUpdateMarkActivity a){
        this.activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            default:
                break;
        }
    }
}

/*
 * Receives messages for inputClassNameActivity and ignores every one, since its switch has only a
 * default branch that breaks.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class ClassNameHandler extends Handler {
    final inputClassNameActivity activity;

    ClassNameHandler(inputClassNameActivity activity) {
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

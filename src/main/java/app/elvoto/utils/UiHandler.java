/*
 * Supplies one shared Handler, created by the first getInstance call and bound to that thread's
 * looper; handleMessage acts on no message codes and defers to Handler.
 */
package app.elvoto.utils;

import android.os.Handler;
import android.os.Message;

public class UiHandler extends Handler {


    private static UiHandler instance;

    private UiHandler() {
    }

    public synchronized static UiHandler getInstance() {
        if (instance == null) {
            instance = new UiHandler();
        }

        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
        super.handleMessage(msg);
    }
}

/*
 * Watches the login layout shrink. It stores the height lost in pendingStep and posts
 * retryRunnable 500 ms later; a layout that grows changes nothing.
 */
package elvoto.activity;

import android.os.Handler;

import lww.elvoto.view.OnSizeChangedListener;

class LoginKeyboardListener implements OnSizeChangedListener {
    final LoginActivity activity;

    LoginKeyboardListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int width, int height,
                              int oldWidth, int oldHeight) {

        if (oldHeight > height) {
            activity.pendingStep = oldHeight - height;

            Handler handler = new Handler();
            handler.postDelayed(activity.retryRunnable, 500);
        }
    }
}

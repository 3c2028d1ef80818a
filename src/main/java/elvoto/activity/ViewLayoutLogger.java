/*
 * Logs layout measurements for debugging under the AllNewsActivity tag. It records the button's
 * window position, the View.X and View.Y property objects, the button's getX and getY, the
 * measured height of smilell, and the keyboard height kept on the listener's activity.
 */
package elvoto.activity;

import android.view.View;

import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.LogUtils;

final class ViewLayoutLogger implements Runnable {
    final AllNewsReplyToggleListener listener;
    private final View button;
    private final View smilell;

    ViewLayoutLogger(AllNewsReplyToggleListener listener, View button, View smilell) {
        this.listener = listener;
        this.button = button;
        this.smilell = smilell;
    }

    @Override
    public void run() {
        int[] location = new int[2];
        // getLocationInWindow fills the array with x then y relative to the window, unlike getX
        // and getY, which are relative to the parent.
        this.button.getLocationInWindow(location);
        LogUtils.debug("AllNewsActivity", "v.x=" + location[0] + "  v.y=" + location[1] + "  v.X=" + View.X + "  v.Y=" + View.Y + "  v.getX()=" + this.button.getX() + "  v.getY()=" + this.button.getY() + "  Tools.getViewHeight(smilell)=" + CommonUtils.measureHeight(this.smilell) + "  keyBoardHeight=" + this.listener.activity.keyBoardHeight);
    }
}

/*
 * On Back, dismisses SingleWheelPicker's popup and removes its scroll and change listeners from
 * the wheel. It always returns false, so the event is not consumed.
 */
package app.elvoto.utils;

import android.view.KeyEvent;
import android.view.View;

class SingleWheelKeyListener implements View.OnKeyListener {

    final SingleWheelPicker picker;

    SingleWheelKeyListener(SingleWheelPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (picker.popupWindow != null) {
                    picker.popupWindow.dismiss();
                    picker.wheel.removeScrollingListener(picker.scrollListener);
                    picker.wheel.removeChangingListener(picker.changedListener);
                }
                break;

            default:
                break;
        }
        return false;
    }
}

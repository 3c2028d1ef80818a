/*
 * On Back, dismisses SchoolPicker's popup and detaches all four wheel listeners from both wheels.
 * It always returns false, so the key event is not consumed.
 */
package app.elvoto.utils;

import android.view.KeyEvent;
import android.view.View;

class SchoolPopupKeyListener implements View.OnKeyListener {

    final SchoolPicker picker;

    SchoolPopupKeyListener(SchoolPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (picker.popupWindow != null) {
                    picker.popupWindow.dismiss();
                    // Removal uses the same listener instances the picker passed to its adapters.
                    picker.schoolWheel.removeScrollingListener(picker.schoolScrollListener);
                    picker.schoolWheel.removeChangingListener(picker.schoolChangedListener);
                    picker.majorWheel.removeScrollingListener(picker.majorScrollListener);
                    picker.majorWheel.removeChangingListener(picker.majorChangedListener);
                }
                break;

            default:
                break;
        }
        return false;
    }
}

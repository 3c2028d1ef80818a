/*
 * Closes the year picker's popup when the back key is pressed and detaches its wheel listeners.
 */
package app.elvoto.utils;

import android.view.KeyEvent;
import android.view.View;

/**
 * 年份选择弹窗按返回键时关闭弹窗并摘掉滚轮的监听。
 */
class PopupKeyListener implements View.OnKeyListener {

    final YearPicker picker;

    PopupKeyListener(YearPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // The action is not checked, so this branch runs for both the key-down and key-up events.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (picker.popupWindow != null) {
                    picker.popupWindow.dismiss();
                    picker.wheelView.removeScrollingListener(picker.changedListener);
                    picker.wheelView.removeChangingListener(picker.scrollListener);
                }
                break;

            default:
                break;
        }
        // Returning false leaves the event unconsumed, so other handlers still receive the back
        // key.
        return false;
    }
}

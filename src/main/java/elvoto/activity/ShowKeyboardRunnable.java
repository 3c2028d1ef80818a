/*
 * Toggles the soft keyboard through the input method service, showing it when it is hidden and
 * hiding it when it is shown.
 */
package elvoto.activity;

import android.app.Service;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    private final EditSchoolInfoActivity activity;

    ShowKeyboardRunnable(EditSchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}

/*
 * Hides the soft keyboard of the contacts search box on any touch of the view it is attached to.
 * Returning false does not consume the event, so the view still handles the touch normally.
 */
package elvoto.activity;

import android.view.MotionEvent;
import android.view.View;

import app.elvoto.utils.CommonUtils;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    final PhoneContactsActivity activity;

    HideKeyboardTouchListener(PhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CommonUtils.hideSoftInput(this.activity, this.activity.searchInput);
        return false;
    }
}

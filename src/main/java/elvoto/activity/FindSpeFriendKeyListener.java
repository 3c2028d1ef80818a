/*
 * Opens the search result page with argument 2 when Enter is released in FindSpeFriendActivity,
 * hiding the soft keyboard first.
 */
package elvoto.activity;

import android.view.KeyEvent;
import android.view.View;

import lww.qqschool.R;
import app.elvoto.utils.CommonUtils;

class FindSpeFriendKeyListener implements View.OnKeyListener {
    final FindSpeFriendActivity activity;

    FindSpeFriendKeyListener(FindSpeFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Key-down is skipped so one press acts once; false is always returned, so the key
                // event is never consumed.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    break;
                }
                CommonUtils.hideSoftInput(activity, (View) activity.findViewById(R.id.title));
                activity.openResultPage(2);
                break;
        }
        return false;
    }
}

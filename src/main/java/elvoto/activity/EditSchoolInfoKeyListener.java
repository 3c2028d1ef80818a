/*
 * Runs a school search on Enter in EditSchoolInfoActivity, using the search field's text.
 */
package elvoto.activity;

import android.view.KeyEvent;
import android.view.View;

import lww.qqschool.R;

import app.elvoto.utils.CommonUtils;

class EditSchoolInfoKeyListener implements View.OnKeyListener {

    final EditSchoolInfoActivity activity;

    EditSchoolInfoKeyListener(EditSchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key up of Enter runs this, so one press searches once.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            // The soft keyboard is hidden before the search, with the title view supplying the
            // window.
            CommonUtils.hideSoftInput(activity, activity.findViewById(R.id.title));
            activity.searchSchools(activity.searchKey
                    .getText().toString());
        }
        // Returning false leaves the event unconsumed, so the view's own handling of Enter still
        // runs.
        return false;
    }
}

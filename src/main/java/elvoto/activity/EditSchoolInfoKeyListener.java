package elvoto.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import lww.qqschool.R;

import app.elvoto.utils.CommonUtils;

/**
 * Enter hides the keyboard and searches the school name typed so far.
 */
class EditSchoolInfoKeyListener implements View.OnKeyListener {

    final EditSchoolInfoActivity activity;

    EditSchoolInfoKeyListener(EditSchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The key action is not checked, so key down and key up of Enter each run this.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            CommonUtils.hideSoftInput((Context) activity, activity.findViewById(R.id.title));
            activity.searchSchools(activity.searchKey
                    .getText().toString());
        }
        // Returning false lets the view handle the key as well.
        return false;
    }
}

/*
 * Starts a circle search with the text in FindCircle2Activity's search box when Enter is released,
 * hiding the soft keyboard first.
 */
package elvoto.activity;

import android.view.KeyEvent;
import android.view.View;

import lww.qqschool.R;
import app.elvoto.utils.CommonUtils;

class FindCircle2KeyListener implements View.OnKeyListener {
    final FindCircle2Activity activity;

    FindCircle2KeyListener(FindCircle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Key-down events are skipped so one Enter press starts one search; false is
                // returned so the event still gets default handling.
                if (event.getAction() != KeyEvent.ACTION_UP) break;
                CommonUtils.hideSoftInput(activity, (View) activity.findViewById(R.id.title));
                activity.searchCircle(activity.searchEdit.getText().toString());
                break;
        }
        return false;
    }
}

package elvoto.activity;

import android.view.KeyEvent;
import android.view.View;

import lww.qqschool.R;
import app.elvoto.utils.CommonUtils;

class FindCircleKeyListener implements View.OnKeyListener {
    final FindCircleActivity activity;

    FindCircleKeyListener(FindCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter hides the keyboard and searches the current text on ACTION_UP only, so one key
        // press starts one search; returning false leaves the key event unconsumed, so default
        // handling still runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() != KeyEvent.ACTION_UP) break;
                CommonUtils.hideSoftInput(activity, (View) activity.findViewById(R.id.title));
                activity.searchCircle(activity.searchInput.getText().toString());
                break;
        }
        return false;
    }
}

package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Throttles search filtering while the user types.
 */
class EditSchoolInfoSearchWatcher implements TextWatcher, Runnable {
    final EditSchoolInfoActivity activity;
    private String pendingText;

    EditSchoolInfoSearchWatcher(final EditSchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        long currentTime = System.currentTimeMillis();
        // Nothing happens until the handler has set initialized.
        if (activity.initialized) {
            // While majorSelected is set, one edit is skipped and the flag is reset.
            if (!activity.majorSelected) {
                // time moves on every edit: an edit after a pause over 1000 ms filters at once,
                // a quicker one waits, and only the last of a run filters, 1000 ms after it. E.g.
                // after a pause, edits at 0, 300 and 600 ms filter at 0 and at 1600.
                if (currentTime
                        - activity.time > 1000) {
                    activity.filterNames(s.toString());
                } else {
                    pendingText = s.toString();
                    activity.searchKey.removeCallbacks(this);
                    activity.searchKey.postDelayed(this, 1000);
                }
                activity.time = currentTime;
            } else {
                activity.majorSelected = false;
            }
        }
    }

    @Override
    public void run() {
        activity.filterNames(pendingText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Throttles search filtering while the user types.
 */
class EditSchoolInfoSearchWatcher implements TextWatcher {
    final EditSchoolInfoActivity activity;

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
                // time moves on every edit, so filtering runs only after a pause over 1000
                // ms. E.g. edits at 0, 500 and 1800 ms filter only at 1800.
                if (currentTime
                        - activity.time > 1000) {
                    activity.filterNames(s.toString());
                }
                activity.time = currentTime;
            } else {
                activity.majorSelected = false;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

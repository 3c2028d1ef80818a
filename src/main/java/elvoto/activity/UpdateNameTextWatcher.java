/*
 * After each edit, shows the clear button only while the field holds text. It also writes the
 * remaining character count into leftNum, using nameMaxLength in mode 1 and longMaxLength in any
 * other mode.
 */
package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import lww.qqschool.R;

class UpdateNameTextWatcher implements TextWatcher {
    final UserInfoUpdateNameActivity activity;

    UpdateNameTextWatcher(final UserInfoUpdateNameActivity userInfoUpdateNameActivity){
        activity = userInfoUpdateNameActivity;
    }

    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
        if (activity.mode == 1) {
            // Remaining is the limit minus the current length. For example, a limit of 20 with 7
            // characters typed shows 13, and the count goes negative once the text passes the
            // limit.
            activity.leftNum.setText(String.format(
                    activity.getString(R.string.can_input_num),
                    (activity.nameMaxLength - editable.toString().length())));
        } else {
            activity.leftNum.setText(String.format(
                    activity.getString(R.string.can_input_num),
                    (activity.longMaxLength - editable.toString().length())));
        }
    }

    /**
     * This callback and onTextChanged are empty, since only the final text is used.
     */
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}

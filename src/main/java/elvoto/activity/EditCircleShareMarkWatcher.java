/*
 * Keeps the clear view and the remaining-characters label in step with the share mark text in
 * EditCircleShareMarkActivity, after each change.
 */
package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import lww.qqschool.R;

class EditCircleShareMarkWatcher implements TextWatcher {
    final EditCircleShareMarkActivity activity;

    EditCircleShareMarkWatcher(final EditCircleShareMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        // cancleInput shows only while there is text. An empty field hides it.
        if (str.length() > 0) {
            activity.cancleInput.setVisibility(View.VISIBLE);
        } else {
            activity.cancleInput.setVisibility(View.GONE);
        }
        // Remaining is maxTextLength minus the length, e.g. 30 with 8 typed shows 22. Nothing here
        // keeps it from going negative.
        activity.leftNum.setText(String.format(activity.getString(R.string.can_input_num),
                activity.maxTextLength - str.length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

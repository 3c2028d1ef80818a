/*
 * Keeps the description field's clear button and its remaining-characters label in step with the
 * text after each change in CreateCircleActivity.
 */
package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import lww.qqschool.R;

class CreateCircleDescWatcher implements TextWatcher {
    final CreateCircleActivity activity;

    CreateCircleDescWatcher(final CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        // The clear button shows only while there is text. An empty field hides it.
        if (str.length() > 0) {
            activity.descClearView.setVisibility(View.VISIBLE);
        } else {
            activity.descClearView.setVisibility(View.GONE);
        }
        // Remaining is descMaxLen minus the current length. For example, a limit of 100 with 40
        // typed shows 60.
        activity.descLeftNumView.setText(String.format(activity.getString(R.string.can_input_num),
                activity.descMaxLen - str.length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

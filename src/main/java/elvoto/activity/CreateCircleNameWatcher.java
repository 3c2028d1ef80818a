/*
 * Keeps the name field's clear button and its remaining-characters label in step with the text
 * after each change in CreateCircleActivity.
 */
package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import lww.qqschool.R;

class CreateCircleNameWatcher implements TextWatcher {
    final CreateCircleActivity activity;

    CreateCircleNameWatcher(final CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        // The clear button shows only while there is text. An empty field hides it.
        if (str.length() > 0) {
            activity.nameClearView.setVisibility(View.VISIBLE);
        } else {
            activity.nameClearView.setVisibility(View.GONE);
        }
        // Remaining is nameMaxLen minus the current length. For example, a limit of 20 with 5
        // typed shows 15.
        activity.nameLeftNumView.setText(String.format(activity.getString(R.string.can_input_num),
                activity.nameMaxLen - str.length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

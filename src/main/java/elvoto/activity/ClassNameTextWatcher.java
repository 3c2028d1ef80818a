/*
 * Keeps the class-name input's clear button and remaining-character counter in step with the text
 * after each edit.
 */
package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import lww.qqschool.R;

class ClassNameTextWatcher implements TextWatcher {
    final inputClassNameActivity activity;

    ClassNameTextWatcher(inputClassNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // The clear button is shown only while there is at least one character.
        if (arg0.toString().length() > 0) {
            activity.cancelButton.setVisibility(View.VISIBLE);
        } else {
            activity.cancelButton.setVisibility(View.GONE);
        }
        // Remaining count is maxLength minus the current length. For example, maxLength 20 with 5
        // characters shows 15, and the count goes negative if the text exceeds maxLength.
        activity.leftNumView.setText(String.format(activity.getString(R.string.can_input_num),
                activity.maxLength
                        - arg0.toString()
                        .length()));
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
}

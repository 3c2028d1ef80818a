/*
 * Keeps the mark-edit screen's clear button and remaining-characters label in step with the text
 * field. Only afterTextChanged does any work.
 */
package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import lww.qqschool.R;

class CircleMarkTextWatcher implements TextWatcher{

    final CirGroupUpdateMarkActivity activity;

    CircleMarkTextWatcher(CirGroupUpdateMarkActivity a){
        this.activity = a;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The clear button is shown only while there is text to clear.
        if (editable.toString().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
        // The remaining count is maxMarkLength minus the current length: with a maximum of 20 and
        // 5 characters typed, the label shows 15.
        activity.leftNumText.setText(String.format(activity.getString(R.string.can_input_num),
                activity.maxMarkLength - editable.toString().length()));
    }
}

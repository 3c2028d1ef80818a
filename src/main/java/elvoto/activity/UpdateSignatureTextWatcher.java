/*
 * After each edit, shows the clear button only while the signature field has text, and writes into
 * leftNum how many characters remain of maxLength.
 */
package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import lww.qqschool.R;

class UpdateSignatureTextWatcher implements TextWatcher {
    final UserInfoUpdateSignatureActivity activity;

    UpdateSignatureTextWatcher(final UserInfoUpdateSignatureActivity userInfoUpdateSignatureActivity){
        activity = userInfoUpdateSignatureActivity;
    }

    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
        // Remaining is maxLength minus the current length. For example, 30 with 12 typed gives 18,
        // and the value goes negative once the text exceeds maxLength.
        activity.leftNum.setText(String.format(
                activity.getString(R.string.can_input_num), (activity.maxLength - editable.toString()
                        .length())));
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

package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactSearchTextWatcher implements TextWatcher {
    final PhoneContactsActivity activity;

    ContactSearchTextWatcher(PhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 8 is View.GONE and 0 is View.VISIBLE, so the delete and cancel buttons show only while
        // there is text.
        if (s.length() == 0) {
            this.activity.deleteButton.setVisibility(8);
            this.activity.cancelButton.setVisibility(8);
        } else {
            this.activity.deleteButton.setVisibility(0);
            this.activity.cancelButton.setVisibility(0);
        }
        // Runs on every edit, including clearing the field.
        this.activity.scrollToContact(s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i2, int i3) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
    }
}

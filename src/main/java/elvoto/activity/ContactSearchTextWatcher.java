/*
 * Keeps the contacts search in step with its text: the delete and cancel buttons show only while
 * there is text, and each change scrolls the list to the matching contact.
 */
package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ContactSearchTextWatcher implements TextWatcher {
    final PhoneContactsActivity activity;

    ContactSearchTextWatcher(PhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            this.activity.deleteButton.setVisibility(View.GONE);
            this.activity.cancelButton.setVisibility(View.GONE);
        } else {
            this.activity.deleteButton.setVisibility(View.VISIBLE);
            this.activity.cancelButton.setVisibility(View.VISIBLE);
        }
        // Called on every change, including when the text becomes empty.
        this.activity.scrollToContact(s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i2, int i3) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
    }
}

/*
 * Caches a contact row's name, signature and add-button views, linked to the creating
 * ContactsAdapter.
 */
package lww.elvoto.adapter;

import android.widget.TextView;

import lww.elvoto.view.ColorTextView;

class ContactHolder {
    ColorTextView nameText, signText;
    TextView addButton;

    final ContactsAdapter adapter;

    ContactHolder(ContactsAdapter adapter) {
        this.adapter = adapter;
    }
}

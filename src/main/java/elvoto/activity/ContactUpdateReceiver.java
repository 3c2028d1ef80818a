/*
 * Refreshes the phone contacts screen when the contact update broadcast arrives. The adapter gets
 * the current ContactUtil list, the view scrolls to the text in the search box, and the empty view
 * is updated.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.elvoto.utils.ContactUtil;

final class ContactUpdateReceiver extends BroadcastReceiver {
    final PhoneContactsActivity activity;

    ContactUpdateReceiver(PhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is handled; other broadcasts that reach the receiver do nothing.
        if (intent.getAction().equals("lww.elvoto.contact.update")) {
            this.activity.contactAdapter.setContacts(ContactUtil.getInstance().contacts);
            this.activity.scrollToContact(this.activity.searchInput.getText().toString());
            this.activity.updateEmptyView();
        }
    }
}

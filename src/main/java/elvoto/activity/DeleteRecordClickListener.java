/*
 * Handles the yes button of the popup built by RecordLongClickListener. It deletes the chat using
 * the entry's email and avatar fields, then closes the popup if it is still shown.
 */
package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.SearchableContact;

class DeleteRecordClickListener implements View.OnClickListener {
    private final SearchableContact contact;
    final RecordLongClickListener listener;

    DeleteRecordClickListener(RecordLongClickListener listener, SearchableContact contact) {
        this.listener = listener;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        listener.activity.deleteChat(contact.email, contact.avatar);
        if (listener.activity.deleteRecordPopup.isShowing()) {
            listener.activity.deleteRecordPopup.dismiss();
        }
    }
}

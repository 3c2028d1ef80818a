/*
 * Handles the invite button on a phone contact row using the ContactSearchResult in the button's
 * tag. For itemCount 2 it toggles the confirmation popup. For itemCount 0 it sends an SMS to the
 * contact's first number, with the recommendation text formatted with the current user's name.
 * Other values do nothing.
 */
package elvoto.activity;

import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.ContactSearchResult;
import lww.elvoto.datamodel.UserSession;

final class InviteClickListener implements View.OnClickListener {
    final PhoneContactsActivity activity;

    InviteClickListener(PhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ContactSearchResult searchResult = (ContactSearchResult) v.getTag();
        if (searchResult.itemCount == 2) {
            // Both tags are set even when the popup is about to be dismissed;
            // InviteEditorActionListener reads the text field's tag back to find the button and
            // its contact.
            this.activity.confirmPopup.getContentView().findViewById(R.id.yes).setTag(v);
            this.activity.confirmPopup.getContentView().findViewById(R.id.text_et).setTag(v);
            if (this.activity.confirmPopup.isShowing()) {
                this.activity.confirmPopup.dismiss();
                return;
            } else {
                this.activity.confirmPopup.showAtLocation((View) this.activity.findViewById(R.id.pcll), 80, 0, 0);
                return;
            }
        }
        if (searchResult.itemCount == 0) {
            // The format call fills the string's placeholder with the signed-in user's name.
            String content = String.format(this.activity.getResources().getString(R.string.recom_send_content), new Object[]{UserSession.getInstance().userName});
            this.activity.sendSms(searchResult.getFirstItem().getNumber(), content);
        }
    }
}

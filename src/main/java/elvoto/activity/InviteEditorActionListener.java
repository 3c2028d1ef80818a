/*
 * Sends a friend request when the editor action fires in the confirmation popup's text field. The
 * field's tag is the invite button set by InviteClickListener, and that button's tag is the
 * ContactSearchResult, so both tags must be in place. The contact's namePrefix and the typed text
 * go to addFriend together with the button. The field is then cleared, the keyboard hidden and the
 * popup closed.
 */
package elvoto.activity;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.ContactSearchResult;
import app.elvoto.utils.CommonUtils;

final class InviteEditorActionListener implements TextView.OnEditorActionListener {
    final PhoneContactsActivity activity;

    InviteEditorActionListener(PhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ContactSearchResult searchResult = (ContactSearchResult) ((TextView) v.getTag()).getTag();
        this.activity.addFriend(searchResult.namePrefix, v.getText().toString(), (TextView) v.getTag());
        if (this.activity.confirmPopup.isShowing()) {
            EditText editText = (EditText) this.activity.confirmPopup.getContentView().findViewById(R.id.text_et);
            CommonUtils.hideSoftInput(this.activity, editText);
            editText.setText("");
            this.activity.confirmPopup.dismiss();
        }
        // Returning false leaves the editor action unconsumed.
        return false;
    }
}

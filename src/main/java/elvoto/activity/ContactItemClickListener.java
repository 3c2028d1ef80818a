/*
 * Routes a tap on a phone contact row by the itemCount of the ContactSearchResult stored as the
 * tag of the row's name view. A value of 3 opens PersionInfoActivity. Any other non-zero value
 * opens FriendInfoActivity with namePrefix passed as user_id. A value of 0 sends an SMS with the
 * recommendation text to the contact's first number.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.ContactSearchResult;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final PhoneContactsActivity activity;

    ContactItemClickListener(PhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row data is read from the name view's tag, so the adapter must set that tag when it
        // binds the row.
        ContactSearchResult searchResult = (ContactSearchResult) ((TextView) view.findViewById(R.id.contact_name)).getTag();
        if (searchResult.itemCount != 0) {
            if (searchResult.itemCount == 3) {
                this.activity.openActivity(PersionInfoActivity.class);
            } else {
                Intent intent = new Intent(this.activity, FriendInfoActivity.class);
                intent.putExtra("user_id", searchResult.namePrefix);
                this.activity.startActivity(intent);
            }
        } else {
            String content = this.activity.getString(R.string.recom_send_content);
            this.activity.sendSms(searchResult.getFirstItem().getNumber(), content);
        }
    }
}

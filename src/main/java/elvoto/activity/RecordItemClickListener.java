/*
 * Opens ChatActivity for the tapped record, passing the entry's fields as extras. The circle id is
 * "1" on the titletext tab and the entry's avatar field on any other tab.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.SearchableContact;

class RecordItemClickListener implements AdapterView.OnItemClickListener {

    final ChatRecordsActivity activity;

    RecordItemClickListener(ChatRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
        // Position 0 is skipped, so tapping the first list row opens nothing.
        if (pos > 0) {
            SearchableContact entry = (SearchableContact) arg1.findViewById(R.id.name).getTag();
            Intent intent = new Intent(activity, ChatActivity.class);
            // The extras reuse SearchableContact fields under other names: email becomes userid,
            // name becomes avatar and phone becomes nick_name.
            intent.putExtra("userid", entry.email);
            intent.putExtra("avatar", entry.name);
            intent.putExtra("nick_name", entry.phone);
            intent.putExtra("circle_id", activity.currentTab == R.id.titletext ? "1" : entry.avatar);
            intent.putExtra("circle_name", entry.nickname);
            intent.putExtra("mnick_name", entry.extra);
            intent.putExtra("mavatar", entry.note);
            activity.startActivity(intent);
        }
    }
}

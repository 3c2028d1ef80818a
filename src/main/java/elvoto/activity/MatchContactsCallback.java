/*
 * Turns the server's phone-number match reply into the list that PhoneContactsActivity opens with.
 * On code "0" each entry of the data array becomes a HasMatchContacts built from phone, user_id
 * and the parsed status. For any other code, every number from the comma-separated phoneList
 * becomes an entry with a null user id and status 0. Either way the list goes into the bundle as
 * "matchlist", the contacts screen starts and this activity finishes. A parse error finishes
 * without opening the next screen, and a null reply only closes the loading dialog.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.HasMatchContacts;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final class MatchContactsCallback implements HttpCallback {
    final OpenContactsActivity activity;

    /**
     * Comma-separated phone numbers, split below when the reply code is not "0".
     */
    private final String phoneList;

    MatchContactsCallback(OpenContactsActivity activity, String str) {
        this.activity = activity;
        this.phoneList = str;
    }

    @Override
    public void onResult(Object data) {
        this.activity.showLoadingDialog(false, R.string.connecting);
        try {
            if (data != null) {
                JSONObject result = new JSONObject((String) data);
                String code = result.getString("code");
                if (code != null && code.equals("0")) {
                    JSONArray array = new JSONArray(result.getString("data"));
                    ArrayList<HasMatchContacts> matchList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Integer.parseInt throws on a non-numeric status, which sends the whole
                        // reply to the catch and finishes the activity without opening the list.
                        matchList.add(new HasMatchContacts(array.getJSONObject(i).getString("phone"),
                                array.getJSONObject(i).getString("user_id"),
                                Integer.parseInt(array.getJSONObject(i).getString("status"))));
                    }
                    Intent intent = new Intent(this.activity, PhoneContactsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("matchlist", matchList);
                    intent.putExtras(bundle);
                    this.activity.startActivity(intent);
                    // finish removes this screen, so going back from the contacts screen skips it.
                    this.activity.finish();
                    return;
                }
                // No match data: list every phone number without a user
                ArrayList<HasMatchContacts> matchList = new ArrayList<>();
                // For example, "123,456" yields two entries, each with a null user id and status
                // 0.
                String[] phones = this.phoneList.split(",");
                for (int i = 0; i < phones.length; i++) {
                    matchList.add(new HasMatchContacts(phones[i], null, 0));
                }
                Intent intent = new Intent(this.activity, PhoneContactsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("matchlist", matchList);
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
                this.activity.finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.finish();
        }
    }
}

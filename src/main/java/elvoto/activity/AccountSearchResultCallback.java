/*
 * Handles the reply to an account search for AccountSearchActivity. The result is parsed as JSON
 * text. On code "0" the activity's results list is refilled from the data array and handed to its
 * adapter; any other code toasts the server's msg. A null result does nothing.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountSearchResultCallback
        implements HttpCallback {
    final AccountSearchActivity activity;

    AccountSearchResultCallback(AccountSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);

                final String code = json.getString("code");

                // The list is cleared only on success, so a failed search keeps the previous
                // results on screen.
                if ((code != null) && (code.equals("0"))) {
                    activity.results.clear();
                    String data = json.getString("data");
                    JSONArray picarray = new JSONArray(data);
                    for (int i = 0; i < picarray.length(); i++) {
                        // The signed-in user is skipped; for example, a data array of three
                        // entries where one has the session's userId yields two items.
                        if (picarray.getJSONObject(i).getString("user_id").equals(
                                UserSession.getInstance().userId)) {
                            continue;
                        }
                        FrienddataItem fitem = new FrienddataItem(picarray.getJSONObject(i).getString("avatar"),
                                picarray.getJSONObject(i).getString("nick_name"),
                                picarray.getJSONObject(i).getString("signa_ture"),
                                picarray.getJSONObject(i).getString("user_id"),
                                picarray.getJSONObject(i).getString("user_name"),
                                picarray.getJSONObject(i).getString("status"));
                        activity.results.add(fitem);
                    }
                    activity.adapter.setItems(activity.results);
                } else {
                    String message = json.getString("msg");
                    ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // A missing key or non-JSON text ends up here. If that happens midway through the
                // loop, results is left cleared and partly refilled, but setItems is not called.
                e.printStackTrace();
            }
        }
    }
}

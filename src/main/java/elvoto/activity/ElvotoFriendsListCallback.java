/*
 * Handles the friend list reply from the server. Code "0" parses each entry of data into a
 * FrienddataItem and replaces both the activity's friends list and the friends saved in
 * ChatDatabase with them. It then gives the adapter the sorted, grouped list and hides the
 * recommendations. Code "2440" shows the recommendations and the add-friend button instead. Every
 * path, including a null reply and a thrown exception, ends by stopping the refresh.
 */
package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.TextHolder;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ElvotoFriendsListCallback implements HttpCallback {
    final ElvotoFriendsActivity activity;

    ElvotoFriendsListCallback(final ElvotoFriendsActivity f){
        activity = f;
    }

    public void onResult(Object obj) {
        try {
            if (obj != null) {
                // The reply is a JSON string; a parse error or a missing key goes to the catch
                // below.
                JSONObject jObject = new JSONObject((String) obj);
                String code = jObject.getString("code");
                if (code != null && code.equals("0")) {// 已经有朋友了
                    String data = jObject.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    // Entries are parsed into a separate list first, so an entry that fails throws
                    // before the list or the database is touched.
                    List<FrienddataItem> parsed = new ArrayList<FrienddataItem>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String name = jsonArray.getJSONObject(i).getString(
                                "nick_name");
                        // Each item also gets a TextHolder of the session user id and the nickname
                        // passed through CommonUtils.sanitizeText.
                        FrienddataItem item=new FrienddataItem(
                                new TextHolder(UserSession.getInstance().userId),
                                jsonArray.getJSONObject(i).getString("avatar"),
                                name,
                                jsonArray.getJSONObject(i).getString("signa_ture"),
                                jsonArray.getJSONObject(i).getString("user_id"),
                                jsonArray.getJSONObject(i).getString("user_name"),
                                CommonUtils.sanitizeText(activity, name));
                        parsed.add(item);
                        // These run once per entry; with an empty array, only addFriendText keeps
                        // its visibility, because the lines after the loop repeat the other three.
                        activity.recommendList.setVisibility(View.GONE);
                        activity.addFriendText.setVisibility(View.GONE);
                        activity.addFriendPhotoButton.setVisibility(View.GONE);
                        activity.titleLayout.setVisibility(View.VISIBLE);
                    }
                    // The in-memory list and the database are cleared together and refilled in
                    // reply order.
                    activity.friends.clear();
                    ChatDatabase.getInstance().clearFriends();
                    for (FrienddataItem item : parsed) {
                        activity.friends.add(item);
                        ChatDatabase.getInstance().saveFriend(item);
                    }
                    // The adapter receives the result of sortAndGroup, not the raw list.
                    activity.adapter.setItems(activity.sortAndGroup(activity.friends));
                    activity.recommendList.setVisibility(View.GONE);
                    activity.addFriendPhotoButton.setVisibility(View.GONE);
                    activity.titleLayout.setVisibility(View.VISIBLE);
                } else if (code.equals("2440")) {// 还没朋友,看看这些人怎么样？
                    activity.recommendList.setVisibility(View.VISIBLE);
                    activity.addFriendPhotoButton.setVisibility(View.VISIBLE);
                    activity.titleLayout.setVisibility(View.GONE);
                }
            }
            // Runs for null and any code; the catch below also stops it when parsing throws.
            activity.stopRefresh();
        } catch (Exception e) {
            e.printStackTrace();
            activity.stopRefresh();
        }
    }
}

/*
 * Handles the friend-list HTTP response for ChatRecordsActivity. On code "0" it saves every friend
 * in the data array to ChatDatabase, reloads the chat dialogs for the titletext tab and shows
 * them. On code "2440" it hides the list and shows the empty layout with its two add-friend
 * buttons. Every path ends by stopping the list's refresh indicator.
 */
package elvoto.activity;

import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.TextHolder;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendListCallback implements HttpCallback {
    final ChatRecordsActivity activity;

    FriendListCallback(ChatRecordsActivity activity) {
        this.activity = activity;
    }

    public void onResult(Object obj) {
        try {
            if (obj != null) {
                JSONObject jsonObj = new JSONObject((String) obj);
                String code = jsonObj.getString("code");
                // Any other code changes no views and only ends the refresh.
                if (code != null && code.equals("0")) {
                    JSONArray jsonArray = new JSONArray(jsonObj.getString("data"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String nickname = jsonArray.getJSONObject(i).getString("nick_name");
                        // Each friend is stored under the logged-in user's id, and the nickname is
                        // also passed through sanitizeText for the last constructor argument.
                        FrienddataItem contact = new FrienddataItem(new TextHolder(UserSession.getInstance().userId),
                                jsonArray.getJSONObject(i).getString("avatar"), nickname, jsonArray.getJSONObject(i).getString("signa_ture"),
                                jsonArray.getJSONObject(i).getString("user_id"), jsonArray.getJSONObject(i).getString("user_name"),
                                CommonUtils.sanitizeText(this.activity, nickname));
                        ChatDatabase.getInstance().saveFriend(contact);
                    }
                    // The list shown is read back from ChatDatabase rather than built from the
                    // response array.
                    this.activity.chatList = ChatDatabase.getInstance().getChatDialogs(R.id.titletext);
                    this.activity.friendListView.setVisibility(View.VISIBLE);
                    this.activity.notChatFriendLayout.setVisibility(View.GONE);
                    this.activity.adapter.setData(this.activity.chatList);
                } else if (code != null && code.equals("2440")) {
                    this.activity.friendListView.setVisibility(View.GONE);
                    this.activity.notChatFriendLayout.setVisibility(View.VISIBLE);
                    this.activity.photoAddFriendButton.setVisibility(View.VISIBLE);
                    this.activity.circleAddFriendButton.setVisibility(View.VISIBLE);
                }
            }
            // Runs for null results and for any code. The catch block also runs it when parsing throws.
            this.activity.stopListRefresh();
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.stopListRefresh();
        }
    }
}

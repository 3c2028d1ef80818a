/*
 * Turns a user-info reply into a FrienddataItem and passes it to the FriendInfoLoader that started
 * the request.
 */
package lww.elvoto.friendinfo;

import android.content.Context;

import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.TextHolder;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendInfoCallback implements HttpCallback {
    final FriendInfoLoader loader;
    private final String userId;
    private final Context context;

    FriendInfoCallback(FriendInfoLoader loader, String userId, Context context) {
        this.loader =loader;
        this.userId = userId;
        this.context = context;
    }

    @Override
    public void onResult(Object result) {
        if (result != null) {
            try {
                JSONObject r = new JSONObject((String) result);
                String code = r.getString("code");
                // Any code other than 0 is ignored and the loader's friend stays as it was.
                if (code != null && code.equals("0")) {
                    String data = r.getString("data");
                    JSONArray info = new JSONArray(data);
                    // Only the first element of the data array is used. An empty array makes
                    // getJSONObject(0) throw, and the catch below only prints it.
                    String nickname = info.getJSONObject(0).getString("nick_name");
                    // The session's own user id is wrapped in a TextHolder, the requested userId
                    // is passed separately, and the last argument is the nickname run through
                    // CommonUtils.sanitizeText.
                    FrienddataItem friend = new FrienddataItem(new TextHolder(UserSession.getInstance().userId), info.getJSONObject(0).getString("avatar"),
                            nickname, "", userId, "", CommonUtils.sanitizeText(context,nickname ));
                    loader.setFriend(friend);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

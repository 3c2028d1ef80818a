/*
 * Looks up a friend in the local chat database first and, if none is stored, asks the server for
 * basic user info. The result is kept in the single friend field, set either from the database or
 * by FriendInfoCallback.
 */
package lww.elvoto.friendinfo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import lww.elvoto.App.App;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpRequestTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public  class FriendInfoLoader {
    private FrienddataItem friend;

    public FrienddataItem getFriend() {
        return friend;
    }

    public FrienddataItem loadFriend(Context context, String userId) {
        // Each call first overwrites friend with the database result, which may be null, so a
        // loader holds only its latest lookup.
        setFriend(ChatDatabase.getInstance().getFriend(userId));
        if (getFriend() == null) {
            String url = App.serverUrl + "/Api/Aid/GetSimplyUserInfoByUserId";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", userId));

            // The callback stores its result with setFriend.
            HttpRequestTask task = new HttpRequestTask(context, params, true, true, new FriendInfoCallback(this,userId,context), null);
            task.execute(url);

        }
        return getFriend();
    }

    public void setFriend(FrienddataItem friend) {
        this.friend = friend;
    }
}

/*
 * Parses the circle member list for the make-over screen and refreshes its view. On code "0" it
 * replaces the activity's allMembers with every member in data.member_info except the signed-in
 * user, turning each entry into a CircleMemberData; other codes toast the server's "msg". Each
 * kept member gets its sort key normalized and is appended to allMembers. The sorted list then
 * goes to the adapter before the refresh stops.
 */
package elvoto.activity;

import android.widget.Toast;

import java.util.ArrayList;

import lww.elvoto.datamodel.CircleMemberData;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.TimeFormatUtil;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class MakeOverMemberListCallback implements HttpCallback {
    final MakeOverCircleActivity activity;

    MakeOverMemberListCallback(MakeOverCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Parsed members are staged here and only copied into allMembers after the whole array has
        // been read.
        ArrayList<CircleMemberData> members = new ArrayList<CircleMemberData>();
        try {
            if (result != null) {
                JSONObject obj = new JSONObject((String) result);
                String code = obj.getString("code");
                if (code != null && code.equals("0")) {
                    members.clear();
                    // allMembers is emptied before parsing, so a failure partway through leaves it
                    // empty rather than holding the old members.
                    activity.allMembers.clear();
                    // Reading "data" and "member_info" with getString and parsing them again works
                    // whether the server sends them as nested JSON or as JSON text.
                    String data = obj.getString("data");
                    JSONObject o = new JSONObject(data);
                    String member_info = o.getString("member_info");
                    JSONArray array = new JSONArray(member_info);
                    for (int j = 0; j < array.length(); j++) {
                        String uid = array.getJSONObject(j).getString(
                                "user_id");
                        // Skipping the current user's id keeps only other members in the list. A
                        // missing "user_id" throws and ends parsing.
                        if (!uid.equals(UserSession.getInstance().userId)) {
                            CircleMemberData m = new CircleMemberData();
                            m.userId = array.getJSONObject(j).getString(
                                    "user_id");
                            m.nickName = array.getJSONObject(j).getString(
                                    "nick_name");
                            m.avatar = array.getJSONObject(j).getString(
                                    "avatar");
                            // "level" becomes role and "is_friend" becomes friendStatus. getInt
                            // throws if a field is absent or not a number.
                            m.role = array.getJSONObject(j).getInt("level");
                            m.friendStatus = array.getJSONObject(j).getInt(
                                    "is_friend");
                            m.addTime = array.getJSONObject(j).getInt(
                                    "add_time");
                            m.timeText = TimeFormatUtil.formatDateTime(m.addTime);
                            // sortLetter starts as the nickname passed through sanitizeText, and
                            // the loop below may replace it.
                            m.sortLetter = CommonUtils.sanitizeText(activity,
                                    array.getJSONObject(j)
                                            .getString("nick_name"));
                            members.add(m);
                        }
                    }
                } else {
                    String msg = obj.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            }
            if (members != null && members.size() > 0) {
                for (CircleMemberData m : members) {
                    if (m.sortLetter.length() > 0) {
                        // Only a first character outside a-z and A-Z turns it into "#", and the
                        // rest of the text is kept otherwise. For example, "Tom" stays "Tom",
                        // while "3d" and an empty string both become "#".
                        if (!m.sortLetter.substring(0, 1).matches("[a-zA-Z]")) {
                            m.sortLetter = "#";
                        }
                    } else {
                        m.sortLetter = "#";
                    }
                    activity.allMembers.add(m);
                }
                members.clear();
            }
            // This also runs when result is null, showing the current allMembers again and ending
            // the refresh. An exception skips the list; the catch still ends the refresh.
            activity.memberAdapter.setItems(activity.sortMembers(
                    activity.allMembers));
            activity.stopRefresh();
        } catch (Exception e) {
            e.printStackTrace();
            activity.stopRefresh();
        }
    }
}

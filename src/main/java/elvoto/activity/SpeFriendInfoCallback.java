/*
 * Fills SpeFriendInfoActivity's profile screen from the server's user-info reply. On code "0" it
 * parses the nested data object and stores avatar, nickName and friendState on the activity. It
 * then writes each field into its view. Other codes show the server's msg, except "2440", which
 * shows nothing. The loading dialog is closed before parsing, whatever the reply.
 */
package elvoto.activity;

import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.view.RoundImageView;

import org.json.JSONObject;

class SpeFriendInfoCallback implements HttpCallback {
    final SpeFriendInfoActivity activity;

    SpeFriendInfoCallback(final SpeFriendInfoActivity speFriendInfoActivity){
        activity = speFriendInfoActivity;
    }

    public void onResult(Object obj) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (obj != null) {
            try {
                JSONObject jObject = new JSONObject((String) obj);
                String code = jObject.getString("code");
                if (code != null && code.equals("0")) {
                    // data is a JSON string that is parsed on its own. All fields are read before
                    // any view is written. If any getString throws on a missing key, no view
                    // changes, but avatar and nickName may already be set on the activity.
                    String data = jObject.getString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    activity.avatar = jsonObject.getString("avatar");
                    activity.nickName = jsonObject.getString("nick_name");
                    String sex = jsonObject.getString("sex");
                    String signature = jsonObject.getString("signa_ture");
                    String sch = jsonObject.getString("school_name");
                    String dept = jsonObject.getString("dept_name");
                    String sub = jsonObject.getString("major_name");
                    String rank = jsonObject.getString("grade");
                    String factory = jsonObject.getString("class");
                    String shanghzhuan = jsonObject.getString("user_tags");
                    // is_friend must be a numeric string, or parseInt throws. A value of 1 later
                    // makes the action button read as chat instead of add friend.
                    activity.friendState = Integer.parseInt(jsonObject
                            .getString("is_friend"));//是否已经是朋友
                    // Switches the avatar to its "mid_" variant by inserting the prefix after the
                    // last "/". For example, ".../img/a.jpg" becomes ".../img/mid_a.jpg". A URL
                    // containing "mid_" anywhere is kept as is, and a URL with no "/" gets the
                    // prefix at the start.
                    if (!activity.avatar.contains("mid_")) {
                        activity.avatar = activity.avatar
                                .substring(
                                        0,
                                        activity.avatar
                                                .lastIndexOf("/") + 1)
                                + "mid_"
                                + activity.avatar.substring(activity.avatar
                                        .lastIndexOf("/") + 1);
                    }
                    ImageLoader.getInstance().displayImage(activity.avatar,
                            (RoundImageView)activity.findViewById(R.id.persioninfo_head),
                            R.drawable.user60_60, null);
                    ((RoundImageView)activity.findViewById(R.id.persioninfo_head)).setTag(activity.avatar);
                    ((TextView)activity.findViewById(R.id.name)).setText(activity.nickName);
                    ((TextView)activity.findViewById(R.id.sex_c)).setText(sex
                            .equals("1") ? activity.getResources()
                            .getString(R.string.man) : activity.getResources()
                            .getString(R.string.femail));
                    ((TextView)activity.findViewById(R.id.sex_c))
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    sex.equals("1") ? R.drawable.icon_man_s
                                            : R.drawable.icon_women_s, 0);
                    ((TextView)activity.findViewById(R.id.sign_c)).setText(shanghzhuan);
                    ((TextView)activity.findViewById(R.id.signnature_c)).setText(signature);
                    ((TextView)activity.findViewById(R.id.sch_c)).setText(sch);
                    ((TextView)activity.findViewById(R.id.dept_c)).setText(dept);
                    ((TextView)activity.findViewById(R.id.major_c)).setText(sub);
                    ((TextView)activity.findViewById(R.id.grade_c)).setText(rank);
                    ((TextView)activity.findViewById(R.id.classno_c)).setText(factory);
                    ((TextView)activity.findViewById(R.id.add_f)).setText(activity.friendState==1?activity.getString(R.string.chat):activity.getString(R.string.add_friend));
                } else if (!code.equals("2440")) {
                    String content = jObject.getString("msg");
                    ToastUtil.showToast(activity, content,
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

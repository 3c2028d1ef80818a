/*
 * Fills CircleDetailActivity from the circle detail response. The loading dialog is hidden. On
 * code "0" the card, QR code, share mark, makeOverButton and dissolutionButton controls get click
 * listeners and the secret code row is hidden. A fresh CircleInfo is then filled from the "data"
 * object, and bindCircleInfo receives the member avatars from five_member_info. Any other code
 * toasts the server's msg.
 */
package elvoto.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleInfo;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class CircleDetailInfoCallback
        implements HttpCallback {
    final CircleDetailActivity activity;

    CircleDetailInfoCallback(CircleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        // A null result only hides the dialog; the screen keeps whatever it showed before.
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                final String code = json.getString("code");
                // Listeners are set only here, so these controls respond only after a success code
                // has arrived.
                if ((code != null) && (code.equals("0"))) {
                    ((RelativeLayout) activity.findViewById(R.id.ccard_rl)).setOnClickListener(activity);
                    ((RelativeLayout) activity.findViewById(R.id.rq_code_relativeLayout)).setOnClickListener(activity);
                    ((RelativeLayout) activity.findViewById(R.id.secretcode_rl)).setVisibility(View.GONE);
                    activity.shareMarkLayout.setOnClickListener(activity);
                    activity.makeOverButton.setOnClickListener(activity);
                    activity.dissolutionButton.setOnClickListener(activity);
                    String data = json.getString("data");
                    JSONObject njson = new JSONObject(data);
                    // Each success builds a new CircleInfo, replacing the earlier one rather than
                    // merging into it. Every key read below is required.
                    activity.circleInfo = new CircleInfo();
                    activity.circleInfo.memberCount = njson.getString("member_count");
                    activity.circleInfo.circleId = njson.getString("circle_id");
                    activity.circleInfo.name = njson.getString("circle_name");
                    activity.circleInfo.description = njson.getString("circle_description");
                    activity.circleInfo.permission = njson.getString("circle_permission");
                    activity.circleInfo.secretCode = njson.getString("circle_anhao");
                    activity.circleInfo.cardName = njson.getString("my_card_name");
                    activity.circleInfo.cardImage = njson.getString("my_card_avatar");
                    activity.circleInfo.cardUserId = njson.getString("my_card_user_id");
                    activity.circleInfo.role = njson.getString("identity");
                    activity.circleInfo.sendNews = njson.getString("send_news");
                    activity.circleInfo.canTalk = njson.getString("can_talk");
                    activity.circleInfo.circleKey = njson.getString("circle_key");
                    activity.circleInfo.auth = njson.getString("auth");
                    activity.circleInfo.authName = njson.getString("authname");
                    activity.circleInfo.shareMark = njson.getString("water_mark");
                    // tag_business and tag_interest must hold numeric text, because each goes
                    // through Integer.parseInt. Any other text throws and ends in the catch.
                    activity.circleInfo.businessTagCode = njson.getString("tag_business") == null ? null
                            : Integer.parseInt(njson.getString("tag_business"));
                    activity.circleInfo.interestTagCode = njson.getString("tag_interest") == null ? null
                            : Integer.parseInt(njson.getString("tag_interest"));
                    activity.circleInfo.businessTag = njson.getString("tag_business_name");
                    activity.circleInfo.interestTag = njson.getString("tag_interest_name");
                    String five_member_info = njson.getString("five_member_info");
                    // circle_type is likewise parsed from text into an int.
                    activity.circleInfo.circleType = Integer.parseInt(njson.getString("circle_type"));
                    ArrayList<String> avatarUrlsList = new ArrayList<String>();
                    // The value "0" is treated as no member list. Anything else is parsed as an
                    // array, and each entry's avatar is collected in order, e.g.
                    // [{"avatar":"a"},{"avatar":"b"}] gives [a, b].
                    if ((five_member_info != null) && (!five_member_info.equals("0"))) {
                        JSONArray passarray = new JSONArray(five_member_info);
                        if (passarray != null) {
                            for (int k = 0; k < passarray.length(); k++) {
                                avatarUrlsList.add(passarray.getJSONObject(k).getString("avatar"));
                            }
                        }
                    }
                    // bindCircleInfo runs only after every field is set. It gets an empty list
                    // when no members were sent.
                    activity.bindCircleInfo(avatarUrlsList);
                } else {
                    // A failure code shows the server's msg and leaves circleInfo as it was.
                    String message = json.getString("msg");
                    ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // A failure partway leaves circleInfo partly filled, so the screen closes.
                e.printStackTrace();
                ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
                activity.finish();
            }
        }
    }
}

/*
 * Fills CircleIntroActivity from the server's circle-detail response. For code "0" it wires click
 * listeners, builds a new CircleInfo from the data object, toggles the auth, circle-group and
 * related sections, and passes the member avatars to updateView. A non-zero code or any exception
 * shows a toast and finishes the activity; a null result does nothing.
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

class CircleIntroInfoCallback implements HttpCallback {
	final CircleIntroActivity	activity;
	
	CircleIntroInfoCallback(CircleIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(Object result) {
		try {
			if (result != null)
			{
				JSONObject jsonObject = new JSONObject((String) result);
				final String code = jsonObject.getString("code");
				// msg is read before the code is checked, so a response without msg throws even on
				// success and ends in the catch, which closes the activity.
				final String tag = jsonObject.getString("msg");
				if (code != null && code.equals("0"))
				{
					((RelativeLayout) activity.findViewById(R.id.ccard_rl))
					        .setOnClickListener(activity);
					activity.actionButton.setOnClickListener(activity);
					activity.setRightButton(R.drawable.threepoint, true, activity);		
					final String data = jsonObject.getString("data");
					JSONObject object = new JSONObject(data);
					// Each successful response replaces circleInfo with a new object, so fields
					// from an earlier response are not kept.
					activity.circleInfo = new CircleInfo();
					activity.circleInfo.memberCount = object.getString("member_count");
					activity.circleInfo.circleId = object.getString("circle_id");
					activity.circleInfo.name = object.getString("circle_name");
					activity.circleInfo.description = object.getString("circle_description");
					activity.circleInfo.permission = object.getString("circle_permission");
					activity.circleInfo.ownerName = object.getString("circle_owner_name");
					activity.circleInfo.ownerAvatar = object.getString("circle_owner_avatar");
					activity.circleInfo.ownerUserId = object.getString("circle_owner_user_id");
					activity.circleInfo.isInCircle = object.getString("is_in_circle");
					activity.circleInfo.inviteState = object.getInt("is_invited");//是否是邀请进圈
					activity.circleInfo.logo = object.getString("circle_pic");
					activity.circleInfo.circleKey = object.getString("circle_key");
					activity.circleInfo.auth = object.getString("auth");
					activity.circleInfo.circleTag = object.getString("circle_tag");
					activity.circleInfo.authName = object.getString("authname");
					activity.circleInfo.circleType = object.getInt("circle_type");
					activity.circleInfo.isCircleInCircle = object.getInt(
					        "is_circleincircle");
					String memberInfo = object
					        .getString("five_member_info");
					int isRelate = object.getInt("is_relate");
					// auth must be exactly "1" to show the auth layout; any other value leaves the
					// layout's visibility as it was.
					if (activity.circleInfo.auth.equals("1"))
					{
						activity.authLayout.setVisibility(View.VISIBLE);
						activity.authTextView.setText(activity.circleInfo.authName);
					}

					// Unlike the auth layout, both the circle-group and related sections are set
					// on every success, visible for 1 and gone for any other value.
					if (activity.circleInfo.isCircleInCircle == 1)
						activity.findViewById(R.id.cirgroup).setVisibility(
						        View.VISIBLE);
					else
						activity.findViewById(R.id.cirgroup).setVisibility(
						        View.GONE);
					
					if (isRelate == 1)
						activity.findViewById(R.id.circlerelate)
						        .setVisibility(View.VISIBLE);
					else
						activity.findViewById(R.id.circlerelate)
						        .setVisibility(View.GONE);
					ArrayList<String> members = new ArrayList<String>();
					// A memberInfo of "0" is treated as having no array: updateView is then not
					// called and the member area keeps its previous content.
					if (memberInfo != null && !memberInfo.equals("0"))
					{
						JSONArray memberJsonArray = new JSONArray(memberInfo);
						if (memberJsonArray != null)
						{
							for (int i = 0; i < memberJsonArray.length(); i++)
							{
								members.add(memberJsonArray.getJSONObject(i)
										.getString("avatar"));
							}
						}
						activity.updateView(members);
					}
				}
				else
				{
					ToastUtil.showToast(activity, tag, Toast.LENGTH_SHORT);
					// On a non-zero code the activity closes right after the toast.
					activity.finish();
				}
	
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
			activity.finish();
		}
	}
	
}

/*
 * Turns the profile reply for FriendInfoActivity into activity state. On code "0" it parses the
 * nested data object and copies the profile fields onto the activity. It then builds a DynamicItem
 * list from four_news, appends circledataItem entries from public_circles, and calls fillViews and
 * partakeAdapter.setItems. Any other code shows the server's msg. All parsing sits in one try, so
 * a failure anywhere stops the remaining steps and is only printed.
 */
package elvoto.activity;

import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.datamodel.DynamicItem;
import lww.elvoto.datamodel.circledataItem;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendInfoCallback implements HttpCallback {
	final FriendInfoActivity activity;

	FriendInfoCallback(FriendInfoActivity friendInfoActivity) {
		super();
		activity = friendInfoActivity;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {
				JSONObject json = new JSONObject((String) result);
				String code = json.getString("code");
				if (code != null && code.equals("0")) {
					String data = json.getString("data");
					// data is itself a JSON string, so it is parsed a second time.
					JSONObject obj = new JSONObject(data);
					RelativeLayout newsClickLayout = (RelativeLayout) activity
							.findViewById(R.id.friend_news);
					// Click handlers are attached only after a successful reply.
					newsClickLayout.setOnClickListener(activity);
					activity.chatLayout.setOnClickListener(activity);
					activity.photoGrid
							.setOnItemClickListener(activity.itemClickListener);
					activity.avatar = obj.getString("avatar");
					activity.nickName = obj.getString("nick_name");
					activity.signature = obj.getString("signa_ture");
					activity.friendStatus = obj.getInt("is_friend");
					activity.school = obj.getString("school_name");
					activity.mobile = obj.getString("user_name");
					activity.sex = obj.getInt("sex");
					activity.company = obj.getString("company");
					// The two parts are joined with three spaces: business_name "Sales" and job
					// "Lead" give "Sales   Lead".
					activity.profession = obj.getString("business_name")
							+ "   " + obj.getString("job");
					String userTags = obj.getString("user_tags");

					String news = obj.getString("four_news");
					List<DynamicItem> dynamicItems = new ArrayList<DynamicItem>();
					// When four_news is "0", no items are parsed and the list stays empty.
					if (news != null && !news.equals("0")) {
						JSONArray jsonArr = new JSONArray(news);
						if (jsonArr != null) {
							for (int i = 0; i < jsonArr.length(); i++) {
								int type = jsonArr.getJSONObject(i).getInt(
										"new_pic");
								String picUrl = "";
								// Only type 1 reads first_pic, which is another JSON string whose
								// url becomes firstPic; other types keep an empty picture.
								if (type == 1) {
									picUrl = jsonArr.getJSONObject(i)
											.getString("first_pic");
								}
								String firstPic = "";
								if (picUrl != null && picUrl.length() > 0) {
									JSONObject objNews = new JSONObject(picUrl);
									firstPic = objNews.getString("url");
								}
								String content = "";
								// Only type 2 reads content_short, so a type 1 item becomes (1,
								// url, "") and any other type gets an empty picture and content.
								if (type == 2) { // 1 为包含图片，2 为正文
									content = jsonArr.getJSONObject(i)
											.getString("content_short");
								}
								DynamicItem item = new DynamicItem(type,
										firstPic, content);
								dynamicItems.add(item);
							}
						}
					}
					String circles = obj.getString("public_circles");
					if (circles != null) {
						JSONArray arr = new JSONArray(circles);
						if (arr != null) {
							for (int i = 0; i < arr.length(); i++) {
								// circle_type, auth, unread_new_count and is_recomment arrive as
								// strings and go through Integer.parseInt. A non-numeric value
								// therefore throws, which skips fillViews and setItems.
								circledataItem item = new circledataItem(
										Integer.parseInt(arr.getJSONObject(i)
												.getString("circle_type")),
										arr.getJSONObject(i).getString(
												"circle_description"),
										arr.getJSONObject(i).getString(
												"circle_id"), arr
												.getJSONObject(i).getString(
														"circle_name"),
										arr.getJSONObject(i).getString(
												"circle_permission"),
										arr.getJSONObject(i).getString("pic"),
										arr.getJSONObject(i).getInt(
												"member_count"),
										Integer.parseInt(arr.getJSONObject(i)
												.getString("auth")), Integer
												.parseInt(arr.getJSONObject(i)
														.getString(
																"unread_new_count")),Integer
												.parseInt(arr.getJSONObject(i)
														.getString(
																"is_recomment")));
								// Items are appended to the activity's existing list, which is not
								// cleared here.
								activity.partakeCircles.add(item);
							}
						}
					}
					
					activity.fillViews((ArrayList) dynamicItems, userTags);
					activity.partakeAdapter.setItems(activity.partakeCircles);
				} else {
					String msg = json.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}

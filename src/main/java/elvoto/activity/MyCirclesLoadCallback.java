/*
 * Turns the circle-list reply into the five groups shown by MyCirclesListActivity. On code "0" it
 * clears groupTitles and groups, builds a circledataItem per array entry and sorts each into lists
 * by unreadCount, mainVisible and groupType. It stores the lists as groups 0 to 4, fills the
 * titles from their sizes, refreshes the adapter and expands group 0. Other codes show the
 * server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.elvoto.datamodel.circledataItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class MyCirclesLoadCallback implements HttpCallback {
	final MyCirclesListActivity activity;
	
	MyCirclesLoadCallback(MyCirclesListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(Object result) {
		// Runs before any check, so the refresh indicator stops even for a null result or a failed
		// parse.
		activity.listView.onRefreshComplete();

		try {

			if (result != null) {
				JSONObject object = new JSONObject((String) result);
				String code = object.getString("code");
				if (code != null && code.equals("0")) {

					// These lists are cleared before the array is parsed. A later parse exception
					// leaves them empty, and the catch notifies the adapter.
					activity.groupTitles.clear();
					activity.groups.clear();

					// The five lists become groups 0 to 4. Group 0 (caps0) takes items with unread
					// messages, caps1 items with mainVisible 1, caps2 groupType 1, caps3 groupType
					// 2 and caps4 groupType 3. One item can sit in several groups.
					List<circledataItem> caps1 = new ArrayList<circledataItem>();

					List<circledataItem> caps2 = new ArrayList<circledataItem>();
					List<circledataItem> caps3 = new ArrayList<circledataItem>();

					List<circledataItem> caps0 = new ArrayList<circledataItem>();

					List<circledataItem> caps4 = new ArrayList<circledataItem>();

					circledataItem defaultCircle = null;
					String data = object.getString("data");
					JSONArray array = new JSONArray(data);
					// Every key must exist, and must parse as a number where one is needed, or the
					// whole load ends in the catch. The exceptions are is_circleincircle and
					// is_in_circle, which default to 2.
					for (int i = 0; i < array.length(); i++) {
						circledataItem item = new circledataItem(array
								.getJSONObject(i).getString("circle_id"),
								array.getJSONObject(i).getString("circle_key"),
								array.getJSONObject(i).getString("circle_name"),
								array.getJSONObject(i).getString(
										"circle_description"), Integer
										.parseInt(array.getJSONObject(i)
												.getString("circle_permission")),
								array.getJSONObject(i).getString("pic"),
								Integer.parseInt(array.getJSONObject(i)
										.getString("auth")), Integer
										.parseInt(array.getJSONObject(i)
												.getString("circle_type")),
								array.getJSONObject(i).getInt("member_count"),
								Integer.parseInt(array.getJSONObject(i)
										.getString("unread_new_count")),
								array.getJSONObject(i).getInt("property"),
								array.getJSONObject(i).getInt("is_show_index"),
								array.getJSONObject(i).getInt(
										"is_showdynm_index"),
								array.getJSONObject(i).getInt("is_show_intro"),
								array.getJSONObject(i).has("is_circleincircle") ? array
										.getJSONObject(i).getInt(
												"is_circleincircle") : 2,
								array.getJSONObject(i).has("is_in_circle") ? array
										.getJSONObject(i).getInt("is_in_circle")
										: 2);
						 // 配置第一组
						 if (item.unreadCount > 0) {
						 caps0.add(item);
						 }// 配置第二组
						if (item.mainVisible == 1) {
							if (!item.circleId.equals("1")) {
								// Unread items go to the head and the rest to the tail, so unread
								// ones lead in reverse array order. For example, unread A followed
								// by unread B gives [B, A].
								if (item.unreadCount > 0)
									caps1.add(0, item);
								else
									caps1.add(item);

							} else {
								defaultCircle = item;
							}
						}
						// 配置第三组
						if (item.groupType == 1) {
							if (!item.circleId.equals("1")) {
								if (item.unreadCount > 0)
									caps2.add(0, item);
								else
									caps2.add(item);
							} else {
								defaultCircle = item;
							}
						}
						// 配置第四组
						else if (item.groupType == 2) {

							if (item.unreadCount > 0)
								caps3.add(0, item);
							else
								caps3.add(item);
						}

						else if (item.groupType == 3) {
							if (item.unreadCount > 0)
								caps4.add(0, item);
							else {
								caps4.add(item);
							}

						}

					}
					// Circle "1" is put first in both caps1 and caps2 as the same object, even
					// when it passed only one of the two tests.
					if (defaultCircle != null) {
						// id 为 1 的圈子放在第二、三组的首位
						caps1.add(0, defaultCircle);
						caps2.add(0, defaultCircle);
					}
					activity.fillTitles(activity.groupTitles,
							new int[] { caps0.size(), caps1.size(),
									caps2.size(), caps3.size(), caps4.size() });
					activity.groups.add(caps0);
					activity.groups.add(caps1);
					activity.groups.add(caps2);
					activity.groups.add(caps3);
					activity.groups.add(caps4);
					activity.adapter.notifyDataSetChanged();
					activity.expandGroup2(0);
					return;
				}
				String msg = object.getString("msg");
				ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
			}

		} catch (Exception e) {

			e.printStackTrace();
			activity.adapter.notifyDataSetChanged();
		}
	
		
	}
	
	
}

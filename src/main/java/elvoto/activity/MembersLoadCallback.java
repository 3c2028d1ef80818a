/*
 * Handles the friend list reply for MyFCMembersActivity. With code 0 it parses each entry of the
 * data array into a FrienddataItem. It then replaces both the in-memory friends list and the
 * ChatDatabase friends with the result, puts the count in the title, and hands the sorted list to
 * the adapter while hiding the recommend list and add button. With code 2440 it shows the
 * recommend list and add button and hides the title layout instead. Every path ends by calling
 * stopRefresh.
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

import java.util.ArrayList;

class MembersLoadCallback implements HttpCallback {
	final MyFCMembersActivity activity;

	MembersLoadCallback(MyFCMembersActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		try {
			if (result != null) {
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				if (code != null && code.equals("0")) {
					String data = jsonObject.getString("data");
					JSONArray array = new JSONArray(data);
					ArrayList<FrienddataItem> parsed = new ArrayList<FrienddataItem>();
					for (int i = 0; i < array.length(); i++) {
						String cn = array.getJSONObject(i).getString("nick_name");
						// Each item carries the current session user id and a display name made
						// from the nick name by CommonUtils.sanitizeText. A missing field throws
						// here and aborts the whole reply before anything is cleared.
						FrienddataItem item = new FrienddataItem(
								new TextHolder(UserSession.getInstance().userId),
								array.getJSONObject(i).getString("avatar"),
								cn,
								array.getJSONObject(i).getString("signa_ture"),
								array.getJSONObject(i).getString("user_id"),
								array.getJSONObject(i).getString("user_name"),
								CommonUtils.sanitizeText(activity, cn));
						parsed.add(item);

						activity.recommendListView.setVisibility(View.GONE);
						activity.addFriendText.setVisibility(View.GONE);
						activity.addPhotoButton.setVisibility(View.GONE);
						activity.titleLayout.setVisibility(View.VISIBLE);
					}
					// Memory and database are both cleared only once every item has parsed, then
					// refilled from the same data.
					activity.friends.clear();
					ChatDatabase.getInstance().clearFriends();
					for (FrienddataItem item : parsed) {
						activity.friends.add(item);
						ChatDatabase.getInstance().saveFriend(item);
					}
					// The friend count is the format argument of the myfcmembers string, so 12
					// parsed friends fill its placeholder with 12.
					activity.setTitleText(String.format(activity.getString(R.string.myfcmembers),
									activity.friends.size()));

					activity.friendAdapter.setItems(activity.sortFriends(activity.friends));
					activity.recommendListView.setVisibility(View.GONE);
					activity.addPhotoButton.setVisibility(View.GONE);
					activity.titleLayout.setVisibility(View.VISIBLE);
				} 
				else if (code.equals("2440")) {
					activity.recommendListView.setVisibility(View.VISIBLE);
					activity.addPhotoButton.setVisibility(View.VISIBLE);
					activity.titleLayout.setVisibility(View.GONE);
				}
			}
			// Reached for null results and unknown codes too; the catch below covers parsing errors.
			activity.stopRefresh();
		} catch (Exception e) {
			e.printStackTrace();
			activity.stopRefresh();
		}
	}
}

/*
 * Applies a confirmed show/hide change to one circle once the server replies with code "0". menuId
 * picks which of the item's flags is set from value: mainVisible, indexVisible or friendVisible.
 * The tapped TextView gets the open or close icon to match, and a mainVisible change also adds the
 * item to group 1 or removes it. The three flags are then copied to every equal group entry, and
 * the adapter is notified.
 */
package elvoto.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import lww.qqschool.R;
import lww.elvoto.datamodel.circledataItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class MyCirclesShowToggleCallback implements HttpCallback {
	final MyCirclesListActivity activity;
	private final int menuId;
	private final circledataItem item;
	/**
	 * Parsed with Integer.parseInt before the icon changes, so a non-numeric value ends in the
	 * catch with nothing updated.
	 */
	private final String value;
	private final View view;
	private final String circleId;
	
	MyCirclesShowToggleCallback(MyCirclesListActivity activity, int menuId, circledataItem item,
			String value, View view, String circleId) {
		this.activity = activity;
		this.menuId = menuId;
		this.item = item;
		this.value = value;
		this.view = view;
		this.circleId = circleId;
	}
	
	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		int i;
		try {

			if (result != null) {
				JSONObject object = new JSONObject((String) result);
				String code = object.getString("code");
				if (code != null && code.equals("0")) {
					if (menuId == R.id.main_menu_show_or_hide) {
						item.mainVisible = Integer.parseInt(value);
						if (item.mainVisible == 1) {
							// 改成显示
							((TextView) view)
									.setCompoundDrawablesWithIntrinsicBounds(
											0, R.drawable.open_action, 0, 0);

							// When shown, the item is appended at the end of group 1, not at the
							// head where the load callback places circle "1" and unread items.
							activity.groups.get(1)
									.add(item);

						} else {
							// 改成隐藏
							((TextView) view)
									.setCompoundDrawablesWithIntrinsicBounds(
											0, R.drawable.close_action, 0, 0);
							// j is stepped back after each removal so the element shifted into
							// slot j is checked too. For example, matches at 2 and 3 are both
							// removed.
							for (int j = 0; j < activity.groups.get(1)
									.size(); j++) {
								if (activity.groups.get(1)
										.get(j).circleId
										.equals(circleId)) {
									activity.groups.get(1)
											.remove(j);
									j--;
								}
							}

						}

					} else if (menuId == R.id.index_show_or_hide) {
						item.indexVisible = Integer.parseInt(value);
						if (item.indexVisible == 1) {
							// 改成显示
							((TextView) view)
									.setCompoundDrawablesWithIntrinsicBounds(
											0, R.drawable.open_action, 0, 0);

						} else {
							// 改成隐藏
							((TextView) view)
									.setCompoundDrawablesWithIntrinsicBounds(
											0, R.drawable.close_action, 0, 0);

						}

					} else if (menuId == R.id.friend_show_or_hide) {
						item.friendVisible = Integer.parseInt(value);
						if (item.friendVisible == 1) {
							// 改成显示
							((TextView) view)
									.setCompoundDrawablesWithIntrinsicBounds(
											0, R.drawable.open_action, 0, 0);

						} else {
							// 改成隐藏
							((TextView) view)
									.setCompoundDrawablesWithIntrinsicBounds(
											0, R.drawable.close_action, 0, 0);

						}

					}
					// 对 activity.groups 中所有包含该 item 的分组同步其显示状态，并刷新。
					for (i = 0; i < activity.groups.size(); i++) {
						// contains and indexOf use circledataItem.equals, and only the first equal
						// entry in each group is updated.
						if (((List<circledataItem>) activity.groups.get(i)).contains(item)) {
							int index = activity.groups.get(i).indexOf(item);
							(activity.groups.get(i))
									.get(index).mainVisible = item.mainVisible;
							(activity.groups.get(i))
									.get(index).friendVisible = item.friendVisible;
							(activity.groups.get(i))
									.get(index).indexVisible = item.indexVisible;
						}
					}
					activity.adapter.notifyDataSetChanged();

					return;
				}

				String msg = object.getString("msg");
				ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}
	
	
}

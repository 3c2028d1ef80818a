/*
 * Turns a tap on a search-result row into a FriendInfoActivity launch carrying that row's user id.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;

/**
 * Opens the profile of the tapped search result. Position 0 is the list header.
 */
class AccountSearchItemClickListener implements AdapterView.OnItemClickListener {
	final AccountSearchActivity activity;

	AccountSearchItemClickListener(AccountSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position > 0) {
			// 添加按钮的tag就是该行的FrienddataItem
			FrienddataItem item = (FrienddataItem) view.findViewById(R.id.add).getTag();
			// A row whose add button has no item tag opens nothing.
			if (item != null) {
				Intent intent = new Intent(activity, FriendInfoActivity.class);
				// Only the user id is passed on to the profile screen.
				intent.putExtra("user_id", item.userId);
				activity.startActivity(intent);
			}
		}
	}
}

package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the friend list as the search text changes and shows the clear button while there is text.
 */
class FriendSearchTextWatcher implements TextWatcher {
	final ElvotoFriendsActivity activity;

	FriendSearchTextWatcher(ElvotoFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 有输入时显示清除按钮
		if (s.toString().length() > 0) {
			activity.deleteButton.setVisibility(View.VISIBLE);
		} else {
			activity.deleteButton.setVisibility(View.GONE);
		}
		activity.searchFriends(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

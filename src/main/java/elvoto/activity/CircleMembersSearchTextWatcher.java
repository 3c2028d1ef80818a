package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the members of the current tab as the search text changes and shows the clear button while there is text.
 */
class CircleMembersSearchTextWatcher implements TextWatcher {
	final CircleMembersActivity activity;

	CircleMembersSearchTextWatcher(CircleMembersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 有输入时显示清除按钮
		if (s.toString().length() > 0) {
			activity.deleteInput.setVisibility(View.VISIBLE);
		} else {
			activity.deleteInput.setVisibility(View.GONE);
		}
		activity.filterMembers(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

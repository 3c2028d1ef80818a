package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class CircleSearchWatcher implements TextWatcher
{
	final MakeOverCircleActivity activity;
	
	CircleSearchWatcher(MakeOverCircleActivity activity_) {
		activity = activity_;
	}
	
	private void filterMembers(String s) {
		if (activity.allMembers != null) {
			// Spaces are stripped, so "a b" and "ab" filter the same.
			final String keyword = s.trim().replaceAll(" ", "");
			// Filtering is posted to run later on the list's thread. Nothing happens until the
			// members are loaded.
			activity.friendList.post(new MakeOverMemberFilterTask(this, keyword));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString().length() > 0) {			
			activity.deleteButton.setVisibility(View.VISIBLE);
		} else {
			activity.deleteButton.setVisibility(View.GONE);
		}
		filterMembers(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	}
}

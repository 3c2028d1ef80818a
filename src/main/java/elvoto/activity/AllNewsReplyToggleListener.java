/*
 * Toggles the reply bar (smilell) for the news item tagged on the clicked view. Opening the bar
 * focuses its text box, toggles the keyboard and, 500 ms later, runs a ViewLayoutLogger.
 */
package elvoto.activity;

import android.view.View;
import android.widget.EditText;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import app.elvoto.utils.CommonUtils;

class AllNewsReplyToggleListener implements View.OnClickListener {

	final AllNewsActivity activity;

	AllNewsReplyToggleListener(final AllNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		AllNewsItem item = (AllNewsItem) v.getTag();
		View ll = activity.findViewById(R.id.smilell);
		// The send button is retagged on every click, including the click that hides the bar, so
		// it always holds the last item tapped.
		ll.findViewById(R.id.send).setTag(item);

		if (ll.getVisibility() == View.GONE) {
			ll.setVisibility(View.VISIBLE);
			((EditText) ll.findViewById(R.id.edittext)).setFocusableInTouchMode(true);
			((EditText) ll.findViewById(R.id.edittext)).requestFocus();
			CommonUtils.toggleKeyboard(activity);

			activity.newsListView.postDelayed(new ViewLayoutLogger(this, v, ll), 500);
		} else
			ll.setVisibility(View.GONE);
	}
}

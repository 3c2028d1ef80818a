/*
 * Toggles NewsDetailActivity's copy popup on a long press. An open popup is dismissed; otherwise
 * it is centred over newsdetail_rl and the content view is highlighted with sel_text_color.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;

import lww.qqschool.R;

class PopupLongClickListener implements View.OnLongClickListener {
	final NewsDetailActivity activity;

	PopupLongClickListener(NewsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		if (activity.copyPopup.isShowing()) {
			activity.copyPopup.dismiss();
		} else {
			activity.copyPopup.showAtLocation((View) activity.findViewById(R.id.newsdetail_rl), Gravity.CENTER, 0, 0);
			activity.highlightText(activity.contentView, R.color.sel_text_color);
		}

		return false;
	}
}

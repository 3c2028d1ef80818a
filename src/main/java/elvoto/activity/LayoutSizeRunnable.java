/*
 * Sizes the fiasv scroll view: its width is the screen's short side, and its height is the long
 * side minus the title, status bar and ll_go_to_chat heights.
 */
package elvoto.activity;

import android.view.View;
import android.widget.FrameLayout;

import lww.qqschool.R;
import lww.elvoto.App.App;

import app.elvoto.utils.CommonUtils;

class LayoutSizeRunnable implements Runnable {
	final FriendInfoActivity activity;

	LayoutSizeRunnable(FriendInfoActivity friendInfoActivity) {
		super();
		activity = friendInfoActivity;
	}

	@Override
	public void run() {
		final View scrollView = activity.findViewById(R.id.fiasv);

		// The cast requires the view's parent to be a FrameLayout.
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) scrollView
				.getLayoutParams();
		param.width = App.getMinScreenSize();
		// For example, 1920 minus 150 minus 60 minus 120 gives a height of 1590 px.
		param.height = App.getMaxScreenSize()
				- CommonUtils
						.measureHeight(activity.findViewById(R.id.title))
				- CommonUtils.getStatusBarHeight(activity)
				- CommonUtils.measureHeight(activity
						.findViewById(R.id.ll_go_to_chat));

		scrollView.setLayoutParams(param);
	}
}

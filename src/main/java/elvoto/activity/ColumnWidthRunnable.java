/*
 * Sets the photo grid's column width to a quarter of the screen's short side left over after the
 * news tag's width and a fixed dimension.
 */
package elvoto.activity;

import lww.qqschool.R;
import lww.elvoto.App.App;

import app.elvoto.utils.CommonUtils;

class ColumnWidthRunnable implements Runnable {

	final FriendInfoActivity activity;

	ColumnWidthRunnable(FriendInfoActivity friendInfoActivity) {
		super();
		activity = friendInfoActivity;
	}

	@Override
	public void run() {
		int width = CommonUtils.measureWidth(activity
				.findViewById(R.id.news_tag));
		int avaibleWidth = App.getMinScreenSize() - width
				- activity.getResources().getDimensionPixelSize(R.dimen.frienddymn);
		// Integer division drops the remainder, so 841 px available gives 210 px per column.
		int columnWidth = avaibleWidth / 4;
		activity.photoGrid.setColumnWidth(columnWidth);
	}

}

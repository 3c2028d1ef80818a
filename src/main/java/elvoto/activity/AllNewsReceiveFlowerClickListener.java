/*
 * Handles a tap on a receive-flower button. It marks the row as received, greys the button, then
 * asks AllNewsActivity to receive the flowers for the row's category.
 */
package elvoto.activity;

import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class AllNewsReceiveFlowerClickListener implements View.OnClickListener {
	final AllNewsActivity activity;
	
	AllNewsReceiveFlowerClickListener(AllNewsActivity activity) {
		this.activity = activity;
	}
	// 收花
	@Override
	public void onClick(View v) {
		AllNewsItem rowData = (AllNewsItem) v.getTag();
		rowData.pageType = "1";// 显示“已收”
		// The row's state and look change before receiveFlower is called. The view must be a
		// TextView, or the cast below throws.
		v.setBackgroundResource(R.drawable.has_receive_bg);
		((TextView) v).setTextColor(activity.getResources().getColor(
				R.color.lightgrey));
		UserSession session = UserSession.getInstance();
		int mFrom = 0;
		// mFrom is 0 for one's own post and 1 for another user's; the starting 0 is always
		// overwritten.
		if (session.userId.equals(rowData.tag)) {
			mFrom = 0;
		} else {
			mFrom = 1;
		}
		activity.receiveFlower(rowData.category, mFrom);// 收花接口
	}
}

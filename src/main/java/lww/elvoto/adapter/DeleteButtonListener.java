/*
 * Handles a review's delete button. A tap while the adapter's confirmation popup is open closes
 * it. Otherwise it copies the review from the button's parent tag onto the popup's yes button and
 * shows the popup at the bottom of the drawer layout.
 */
package lww.elvoto.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.ReviewListItem;

class DeleteButtonListener implements View.OnClickListener {
	final ReviewListAdapter adapter;

	 DeleteButtonListener(ReviewListAdapter adapter) {
		this.adapter = adapter;
	}

	 public void onClick(View v) {
		if (adapter.deletePopup.isShowing()) {
			adapter.deletePopup.dismiss();
		} else { 
			// 传递Tag
			ReviewListItem reviewItem = (ReviewListItem) ((View) v.getParent())
					.getTag();
			adapter.deletePopup.getContentView().findViewById(R.id.yes).setTag(reviewItem);

			adapter.deletePopup.showAtLocation((View) ((Activity)adapter.context).findViewById(R.id.drawer_layout),
					Gravity.BOTTOM, 0, 0);
		}
	}
}

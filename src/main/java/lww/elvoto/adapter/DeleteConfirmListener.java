/*
 * Answers the delete confirmation popup. Yes reads the review that DeleteButtonListener left on
 * its tag and asks the adapter to delete that comment, and both yes and no close the popup.
 */
package lww.elvoto.adapter;

import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.ReviewListItem;

class DeleteConfirmListener implements View.OnClickListener {
	final ReviewListAdapter adapter;

	 DeleteConfirmListener(ReviewListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:

			ReviewListItem reviewItem = (ReviewListItem) v.getTag();
			adapter.deleteComment(reviewItem.commentId,reviewItem.newsId);
			if (adapter.deletePopup.isShowing())
				adapter.deletePopup.dismiss();
			break;

		case R.id.no:

			if (adapter.deletePopup.isShowing())
				adapter.deletePopup.dismiss();
			break;
		}
	}

}

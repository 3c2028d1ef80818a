/*
 * Long-pressing a comment toggles the comment menu. When it opens, the comment's ReviewListItem
 * goes to the copy button and the pressed view to the delete button. The menu then shows at the
 * bottom of newsdetail_rl.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.ReviewListItem;

class ReviewLongClickListener implements View.OnLongClickListener {

	private final NewsDetailActivity activity;

	ReviewLongClickListener(final NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(final View v) {
		if (activity.commentMenu.isShowing()) {
			activity.commentMenu.dismiss();
		} else {
			// There are two hops: the revll child's tag holds a view, and that view's
			// review_tag_tv child holds the item.
			View l = (View) v.findViewById(R.id.revll).getTag();
			View tv = l.findViewById(R.id.review_tag_tv);

			ReviewListItem reviewListItem = (ReviewListItem) tv.getTag();

			activity.commentMenu.getContentView().findViewById(R.id.comment_copy).setTag(reviewListItem);
			// The delete button gets the pressed view itself, not the item.
			activity.commentMenu.getContentView().findViewById(R.id.comment_delete).setTag(v);

			// Only items with canDelete == 1 show delete, and the copy background is switched to
			// match.
			if (reviewListItem.canDelete == 1) {
				activity.commentMenu.getContentView().findViewById(R.id.comment_copy).setBackgroundResource(R.drawable.pop_buttom_2);
				activity.commentMenu.getContentView().findViewById(R.id.comment_delete).setVisibility(View.VISIBLE);
			} else {
				activity.commentMenu.getContentView().findViewById(R.id.comment_copy).setBackgroundResource(R.drawable.cancel_bt_bg_s);
				activity.commentMenu.getContentView().findViewById(R.id.comment_delete).setVisibility(View.GONE);
			}

			activity.commentMenu.showAtLocation((View) activity.findViewById(R.id.newsdetail_rl), Gravity.BOTTOM, 0, 0);
		}

		// Returning false leaves the long press unconsumed, even after the menu is shown or
		// dismissed.
		return false;
	}
}

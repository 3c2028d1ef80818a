package elvoto.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import lww.qqschool.R;
import lww.elvoto.datamodel.ReviewListItem;

class ReviewReplyClickListener implements View.OnClickListener {
	final NewsDetailActivity activity;
	private final ReviewListItem reviewItem;

	ReviewReplyClickListener(NewsDetailActivity activity, ReviewListItem item){
		this.activity = activity;
		this.reviewItem = item;
	}

	/**
	 * Sets up the next send as a reply: the send button's tag holds the author's user id, and the hint
	 * names the review's author.
	 */
	@Override
	public void onClick(View view) {
		((Button)activity.findViewById(R.id.send)).setTag(reviewItem.userId);
		((EditText)activity.findViewById(R.id.edittext)).setHint(
				String.format(activity.getString(R.string.huifu),reviewItem.nickName));

		activity.replyPopup.dismiss();
	}
}

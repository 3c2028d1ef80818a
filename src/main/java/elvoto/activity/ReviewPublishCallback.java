/*
 * Handles the server reply to posting a comment on a news item. On code "0" it builds a
 * ReviewListItem from the returned comment and broadcasts it with the news id and the increased
 * comment count. It then resets the comment input and hides the smiley panel.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import lww.qqschool.R;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

class ReviewPublishCallback implements HttpCallback {
    /**
     * The news item the comment belongs to, sent back in the broadcast.
     */
    private final String newsId;
    final AllNewsActivity activity;
    /**
     * The comment count at the time the request was made, taken from the caller.
     */
    private final int commentCount;

    ReviewPublishCallback(AllNewsActivity activity, int commentCount, String newsId) {
        this.activity = activity;
        this.commentCount = commentCount;
        this.newsId = newsId;
    }

    @Override
    public void onResult(Object result) {
        // The dialog is hidden before the null check, so it closes even with no reply.
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject object = new JSONObject((String) result);
                String code = object.getString("code");
                if (code != null && code.equals("0")) {
                    String data = object.getString("data");
                    // The comment sits as a JSON string inside data and is parsed a second time.
                    object = new JSONObject(data);
                    // can_del is always 1 for the user's own new comment.
                    ReviewListItem reviewItem = new ReviewListItem(object.getString("comment"),
                            object.getString("comment_time"),
                            object.getString("from_user_avatar"),
                            object.getString("from_user_nick_name"),
                            object.getString("from_userid"),
                            object.getString("id"),
                            object.getString("news_id"),
                            object.getString("to_user_avatar"),
                            object.getString("to_user_nick_name"),
                            object.getString("to_userid"),
                            1);
                    // This local shadows the field and leaves it unchanged. For example, a stored
                    // 3 broadcasts 4 on every reply this instance handles.
                    int commentCount = this.commentCount + 1;
                    // Receivers of this action get the news id, the new comment and the new count.
                    // Nothing is sent for a non-zero code.
                    Intent intent = new Intent("update_review");
                    intent.putExtra("news_id", newsId);
                    intent.putExtra("newscomment", reviewItem);
                    intent.putExtra("comment_count",
                            commentCount);
                    activity.sendBroadcast(intent);
                    ((EditText) activity.findViewById(R.id.edittext)).setHint(activity.getString(R.string.newsreview_tag));
                    ((EditText) activity.findViewById(R.id.edittext)).setText("");
                    // The input and panel are reset only after success, so a failed post keeps the
                    // typed text.
                    activity.findViewById(R.id.smilell).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Handles the reply to deleting one comment. On code "0" it removes that comment's view, lowers
 * the comment count, closes the confirm and menu popups, and broadcasts "update_delete_myreview"
 * with the news id, comment id and new count.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class DeleteReviewCallback implements HttpCallback
{
	final NewsDetailActivity activity;
	private final View reviewView;
	private final String commentId;
	
	DeleteReviewCallback(NewsDetailActivity activity, View reviewView, String commentId)
	{
		this.activity = activity;
		this.reviewView = reviewView;
		this.commentId = commentId;
	}
	@Override
	public void onResult(Object result)
	{
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				jsonObject.getString("msg");
				if (code != null && code.equals("0"))
				{
					ToastUtil.showToast(activity, "删除评论成功", Toast.LENGTH_SHORT);
					// Only the view is removed; reviewList is not changed here, so the item stays
					// in it until the next full reload.
					activity.reviewContainer.removeView(reviewView);
					// netState is the running comment count, so the broadcast below carries the
					// lowered total; for example, 5 comments become 4.
					activity.netState -= 1;
					
					if (activity.confirmPopup.isShowing()) activity.confirmPopup.dismiss();
					if(activity.commentMenu.isShowing()){
						activity.commentMenu.dismiss();
					}
					
					Intent intent = new Intent("update_delete_myreview");
					intent.putExtra("news_id", activity.newsId);
					intent.putExtra("comment_id", commentId);
					intent.putExtra("comment_count", activity.netState);
					activity.sendBroadcast(intent);
				} else if(code.equals("2440")){
					
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}

/*
 * Handles the server reply to a delete-comment request for ReviewListAdapter: it reads the JSON
 * "code", and on "0" shows a success toast and broadcasts update_delete_myreview with the news and
 * comment ids, while any other code or an unparsable reply shows a failure toast.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import elvoto.activity.BaseActivity;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

	class ReviewListDeleteCommentCallback implements HttpCallback {
		final ReviewListAdapter adapter;
		private final String newsId;
		private final String commentId;

		ReviewListDeleteCommentCallback(ReviewListAdapter adapter,String newsId,String commentId) {
			this.adapter = adapter;
			this.newsId = newsId;
			this.commentId=commentId;
		}
 
		/**
		 * The adapter's context must be a BaseActivity or the cast throws; a null result only
		 * reaches the dialog call.
		 */
		@Override
		public void onResult(Object result) { 
			((BaseActivity)adapter.context).showLoadingDialog(false, R.string.connecting);
			if (result != null) {
				try {
					JSONObject json = new JSONObject((String)result);
			 
					String statusStr = json.getString("code");
					// getString throws when "msg" is absent. The catch below then treats the reply
					// as a failure.
					json.getString("msg");
					if (statusStr != null
							&& statusStr.equals("0")) { 
					 
						// 成功
						ToastUtil.showToast(adapter.context, "删除评论成功", Toast.LENGTH_SHORT);
						// Receivers of this action learn which comment of which news item was
						// deleted.
						Intent i = new Intent("update_delete_myreview");
						i.putExtra("news_id", newsId);
						i.putExtra("comment_id", commentId);
						adapter.context.sendBroadcast(i);
					} else if (statusStr.equals("2440")) {
						ToastUtil.showToast(adapter.context, "删除评论失败", Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(adapter.context, "删除评论失败", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(adapter.context, "删除评论失败", Toast.LENGTH_SHORT);
				}			 
			}
		}
	}

/*
 * Handles the server reply to posting a comment. On code "0" it parses the returned comment, shows
 * it in the comment area, stores it and raises the comment count, broadcasts the change, and then
 * resets the input box to comment on the news author. Any other code, a null reply or a parse
 * error changes nothing except closing the loading dialog.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import lww.qqschool.R;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

class AddReviewCallback implements HttpCallback
{
	final NewsDetailActivity activity;
	private final String newsId;
	
	AddReviewCallback(NewsDetailActivity activity, String newsId)
	{
		this.activity = activity;
		this.newsId = newsId;
	}
	@Override
	public void onResult(Object result)
	{
		// The loading dialog is closed first, so it goes away whether the reply succeeds, fails or
		// is null.
		activity.showLoadingDialog(false, R.string.connecting);
		try
		{
			if (result != null)
			{
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				if (code != null && code.equals("0"))
				{
					// Switching to the comment tab before building the view means the check below
					// finds the comment tab selected, so the new item is added as visible.
					if(activity.currentTab!=R.id.review_list){
						activity.switchTab(R.id.review_list);
					}
					
					
					String data = jsonObject.getString("data");
					
					JSONObject reviewObject = new JSONObject(data);
					// The trailing 1 goes in the slot where CommentListCallback passes the
					// server's "can_del" value, so a comment just posted here is built with that
					// value set to 1.
					ReviewListItem item = new ReviewListItem(reviewObject.getString("comment"), reviewObject.getString("comment_time"), reviewObject.getString("from_user_avatar"), reviewObject
							.getString("from_user_nick_name"), reviewObject.getString("from_userid"), reviewObject.getString("id"), reviewObject.getString("news_id"), reviewObject
							.getString("to_user_avatar"), reviewObject.getString("to_user_nick_name"), reviewObject.getString("to_userid"), 1);
					
					// 判断当前时候是评论界面
					if (activity.currentTab == R.id.review_list)
					{
						activity.addReviewView(item, true);
					} else
					{ // 不是评论界面，隐藏条目
						activity.addReviewView(item, false);
					}
					
					activity.reviewList.add(item);
					
					// netState serves as the running comment count; it goes up by one here and is
					// sent as "comment_count", so listeners can update their totals without a
					// reload.
					activity.netState = activity.netState+1;
					
					Intent intent = new Intent("update_review");
					intent.putExtra("news_id", newsId);
					intent.putExtra("newscomment", item);
					intent.putExtra("comment_count", activity.netState);
					activity.sendBroadcast(intent);
					
					((EditText) activity.findViewById(R.id.edittext)).setHint(activity.getString(R.string.newsreview_tag));
					String toUserNickname = null;
					if (activity.atUserList.size() > 0)
					{
						toUserNickname = activity.atUserList.get(0);
					} else
					{
						toUserNickname = activity.contentView.getText().toString();
						if (toUserNickname.length() > 12)
						{
							toUserNickname = toUserNickname.substring(0, 12);
						}
					}
					
					((EditText) activity.findViewById(R.id.edittext)).setText("");
					
					// 定向设置
					activity.replyUserId = activity.userId;
					((Button) activity.findViewById(R.id.send)).setTag(activity.replyUserId);
					
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

/*
 * Parses the reply's comments and, when asked, the two user lists into the activity, then redraws
 * the selected tab through switchTab. Code "2441" shows the server message and closes the screen;
 * other codes leave the screen as it is. Each list is cleared before it is refilled, so a repeated
 * reply replaces entries rather than duplicating them. A missing key or wrong type throws
 * JSONException, which is only printed, so lists cleared before that point stay cleared or partly
 * filled.
 */
package elvoto.activity;

import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.NoticeItem;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reloads the comments; for commentType "2" it also replaces the received and not-received user
 * lists and relabels their tabs.
 */
class CommentListCallback implements HttpCallback
{
	final NewsDetailActivity activity;
	private final String commentType;
	
	CommentListCallback(NewsDetailActivity activity, String commentType)
	{
		this.activity = activity;
		this.commentType = commentType;
	}
	@Override
	public void onResult(Object result)
	{
		if (result != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject((String) result);
				// data, code and msg are all read with getString before the code is checked, so a
				// reply lacking any of them goes straight to the catch block.
				String data = jsonObject.getString("data");
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				if (code.equals("0"))
				{
					
					jsonObject = new JSONObject(data);
					String commentInfo = jsonObject.getString("comment_info");
					// comment_info holds a JSON array as a string inside the data object, so it is
					// parsed a second time here.
					JSONArray reviewListArray = new JSONArray(commentInfo);
					activity.reviewList.clear();
					for (int i = 0; i < reviewListArray.length(); i++)
					{
						ReviewListItem item = new ReviewListItem(reviewListArray.getJSONObject(i).getString("comment"), reviewListArray.getJSONObject(i).getString("comment_time"), reviewListArray
								.getJSONObject(i).getString("from_user_avatar"), reviewListArray.getJSONObject(i).getString("from_user_nick_name"), reviewListArray.getJSONObject(i)
								.getString("from_userid"), reviewListArray.getJSONObject(i).getString("id"), reviewListArray.getJSONObject(i).getString("news_id"), reviewListArray
								.getJSONObject(i).getString("to_user_avatar"), reviewListArray.getJSONObject(i).getString("to_user_nick_name"),
								reviewListArray.getJSONObject(i).getString("to_userid"), reviewListArray.getJSONObject(i).getInt("can_del"));
						activity.reviewList.add(item);
					}
					
					// netState is reset to the number of reloaded comments; AddReviewCallback and
					// DeleteReviewCallback adjust this same count by one.
					activity.netState = activity.reviewList.size();
					
					if(commentType.equals("2")){
						
						//已领用列表
						String replyList = jsonObject.getString("reply_user_arr");
						// reply_user_arr is likewise a string holding an array, parsed again
						// before each element becomes a NoticeItem.
						JSONArray replays = new JSONArray(replyList);
						activity.hasReceiveList.clear();
						for (int i = 0; i < replays.length(); i++)
						{
							activity.hasReceiveList.add(new NoticeItem(replays.getJSONObject(i).getString("avatar"), replays.getJSONObject(i).getString("nick_name"), replays
									.getJSONObject(i).getString("reply_time"), replays.getJSONObject(i).getString("user_id"), replays.getJSONObject(i).getString("is_friend")));
						}
						
						//未领用列表
						String unReplyList = jsonObject.getString("un_reply_user_arr");
						JSONArray unReplays = new JSONArray(unReplyList);
						activity.noReceiveList.clear();
						for (int i = 0; i < unReplays.length(); i++)
						{
							// Users who have not received have no reply time, so null is passed in
							// that slot.
							activity.noReceiveList.add(new NoticeItem(unReplays.getJSONObject(i).getString("avatar"), unReplays.getJSONObject(i).getString("nick_name"), null,
									unReplays.getJSONObject(i).getString("user_id"), unReplays.getJSONObject(i).getString("is_friend")));
						}
						
						TextView hasReceiveCountView = ((TextView) activity.findViewById(R.id.hasreceive_list));
						String hasReceiveTag = activity.getResources().getString(R.string.has_receive_s);
						// Unlike the first load, these labels use list sizes, so they count the
						// items in the reloaded lists.
						hasReceiveTag = String.format(hasReceiveTag,  activity.hasReceiveList.size());
						hasReceiveCountView.setText(hasReceiveTag);
						
						TextView noReceiveCountView = ((TextView) activity.findViewById(R.id.noreceive_list));
						String noReceiveTag = activity.getResources().getString(R.string.no_receive);
						noReceiveTag = String.format(noReceiveTag, activity.noReceiveList.size());
						
						noReceiveCountView.setText(noReceiveTag);
					}
					
					
					// Reselecting the tab that is already current redraws it from the rebuilt
					// lists without changing the selection.
					activity.switchTab(activity.currentTab);
				} else if (code.equals("2441"))
				{
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
					
					activity.finish();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}

/*
 * Fills the news detail screen from the server's load reply. On code "0" it sets click listeners,
 * reads viewer and author data into activity fields, sets up the notice button by news type ("2"
 * notice with receive lists, "3" flower), and rebuilds the comment list and count. It also parses
 * pictures and praising users into lists and a joined nickname string, then hands everything to
 * setNewsContent. Code "2440" means the news is gone: it shows a toast, broadcasts the removal and
 * closes the screen.
 */
package elvoto.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import lww.qqschool.R;
import lww.elvoto.datamodel.NewsPicData;
import lww.elvoto.datamodel.NoticeItem;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.view.MyButton;

import org.json.JSONArray;
import org.json.JSONObject;

class NewsDetailLoadCallback implements HttpCallback
{
	final NewsDetailActivity activity;
	
	NewsDetailLoadCallback(NewsDetailActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onResult(Object result)
	{
		// refreshing is cleared and resetState is called before parsing, so the screen leaves its
		// refresh state even when the reply is null or invalid.
		activity.refreshing = false;
		activity.resetState();
		if (result != null)
		{
			try
			{
				JSONObject json = new JSONObject((String)result);
				String code = json.getString("code");
				if (code != null && code.equals("0"))
				{
					// Click handlers for the tabs, header, chat, count and send button are set
					// here only when the code is "0".
					activity.setRightButton(R.drawable.threepoint, true, activity);
					((TextView) activity.findViewById(R.id.review_list)).setOnClickListener(activity);
					((TextView) activity.findViewById(R.id.hasreceive_list)).setOnClickListener(activity);
					((TextView) activity.findViewById(R.id.noreceive_list)).setOnClickListener(activity);
					
					activity.headImage.setOnClickListener(activity);
					activity.chatView.setOnClickListener(activity);
					activity.reviewCountView.setOnClickListener(activity);
					((MyButton) activity.findViewById(R.id.send)).setOnClickListener2(activity);
					
					String data = json.getString("data");
					JSONObject jsonObject = new JSONObject(data);
					
					activity.myAvatar = jsonObject.getString("my_avatar");
					activity.myNickName = jsonObject.getString("my_nickname");
					activity.isTop = jsonObject.getString("is_top");
					
					String type = jsonObject.getString("type");
					String receiveFlowerId = null;
					// flower_id is optional; when it is absent, receiveFlowerId stays null and the
					// flower branch stores null as the notice view's tag.
					if(jsonObject.has("flower_id")){
						receiveFlowerId = jsonObject.getString("flower_id");
					}
					
					TextView noticeView = (TextView) activity.findViewById(R.id.notice);
					LinearLayout bottomMenu = (LinearLayout) activity.findViewById(R.id.bottom_menu);
					// The notice button, bottom menu and name icon are hidden or cleared first,
					// and each type branch turns on only what it needs, so their visibility and
					// the icon do not carry over from an earlier load.
					noticeView.setVisibility(View.GONE);
					bottomMenu.setVisibility(View.GONE);
					activity.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					if (type.equals("2")) { // 知会
						activity.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.notice_logo, 0);
						final String feedback = jsonObject.getString("feedback");
						String doNoticed = jsonObject.getString("do_noticed");
						if (feedback.equals("1")) { // 显示已领用列表
							// 可以取消回复按钮的监听
							noticeView.setOnClickListener(null);
							noticeView.setTextColor(activity.getResources().getColor(R.color.white));
							// With do_noticed "1" both user lists are shown; they are appended to
							// here and are not cleared in this callback.
							if (doNoticed.equals("1")) { // 可见列表
								bottomMenu.setVisibility(View.VISIBLE);
								
								// 已领用列表
								String replyList = jsonObject.getString("reply_user_arr");
								JSONArray replays = new JSONArray(replyList);
								for (int i = 0; i < replays.length(); i++)
								{
									activity.hasReceiveList.add(new NoticeItem(replays.getJSONObject(i).getString("avatar"), replays.getJSONObject(i).getString("nick_name"), replays
											.getJSONObject(i).getString("reply_time"), replays.getJSONObject(i).getString("user_id"), replays.getJSONObject(i).getString("is_friend")));
								}
								
								// 未领用列表
								String unReplyList = jsonObject.getString("un_reply_user_arr");
								JSONArray unReplays = new JSONArray(unReplyList);
								for (int i = 0; i < unReplays.length(); i++)
								{
									activity.noReceiveList.add(new NoticeItem(unReplays.getJSONObject(i).getString("avatar"), unReplays.getJSONObject(i).getString("nick_name"), null,
											unReplays.getJSONObject(i).getString("user_id"), unReplays.getJSONObject(i).getString("is_friend")));
								}
								
								// The tab labels use these separate count fields rather than the
								// sizes of the parsed arrays.
								int replyCount = jsonObject.getInt("reply_user_cnt");
								int unReplyCount = jsonObject.getInt("un_reply_user_cnt");
								
								TextView hasReceiveCountView = ((TextView) activity.findViewById(R.id.hasreceive_list));
								String hasReceiveTag = activity.getResources().getString(R.string.has_receive_s);
								hasReceiveTag = String.format(hasReceiveTag, replyCount);
								hasReceiveCountView.setText(hasReceiveTag);
								
								TextView noReceiveCountView = ((TextView) activity.findViewById(R.id.noreceive_list));
								String noReceiveTag = activity.getResources().getString(R.string.no_receive);
								noReceiveTag = String.format(noReceiveTag, unReplyCount);
								
								noReceiveCountView.setText(noReceiveTag);
								
								
								
							} else if (doNoticed.equals("2")) { // 已回复或者回复
								// With do_noticed "2", notice_reply "1" shows a grey
								// already-received label and sets no new listener; any other value
								// shows the confirm-receive button and routes its clicks to the
								// activity.
								noticeView.setVisibility(View.VISIBLE);
								String replyStatus = jsonObject.getString("notice_reply");
								if (replyStatus.equals("1"))
								{
									noticeView.setText(activity.getResources().getString(R.string.has_receive));
									noticeView.setTextColor(activity.getResources().getColor(R.color.tag_textcolor_gray_light));
									noticeView.setBackgroundResource(R.drawable.has_receive_bg);
								} else
								{
									noticeView.setText(activity.getResources().getString(R.string.confirm_receive));
									noticeView.setBackgroundResource(R.drawable.notice_bt_s);
									noticeView.setOnClickListener(activity);
								}
								
							}
						}
					}else if(type.equals("3")){
						
						noticeView.setVisibility(View.VISIBLE);
						/**
						 * 鲜花的状态显示
						 */
						final String isReceiveFlower = jsonObject.getString("is_received_flower");
						// is_received_flower only changes the colours and background; in both
						// states the button keeps receiveFlowerListener.
						if (isReceiveFlower.equals("1")) {
							noticeView.setBackgroundResource(R.drawable.has_receive_bg);
							noticeView.setTextColor(activity.getResources().getColor(R.color.lightgrey));
						}else{
						
							noticeView.setTextColor(activity.getResources().getColor(R.color.white));
							noticeView.setBackgroundResource(R.drawable.notice_bt_s);
							
						}
						
						// This compares against activity.userId as it stood before this reply,
						// because user_id is only read into that field further down.
						if(UserSession.getInstance().userId.equals(activity.userId)){//班班是自己
							noticeView.setText(activity.getResources().getString(R.string.check));
						}else{
							noticeView.setText(activity.getResources().getString(R.string.receive_flower));
						}
						
						noticeView.setTag(receiveFlowerId);
						noticeView.setOnClickListener(activity.receiveFlowerListener);
					}
					
					
					String addTime = jsonObject.getString("add_time");
					activity.avatar = jsonObject.getString("avatar");
					activity.circleId = jsonObject.getString("circle_id");
					
					activity.userId = jsonObject.getString("user_id");
					// The chat entry is hidden when the author is the signed-in user and shown
					// otherwise.
					if(activity.userId.equals(UserSession.getInstance().userId)){
						//自己的班班的话不能对自己回复
						activity.chatView.setVisibility(View.GONE);
					}else{
						activity.chatView.setVisibility(View.VISIBLE);
					}
					activity.circleName = jsonObject.getString("circle_name");
					// circle_permission arrives as a string; a non-numeric value throws here and
					// stops the fill, leaving every later field unchanged.
					activity.topState = Integer.parseInt(jsonObject.getString("circle_permission"));
					String circleNmae = jsonObject.getString("circle_name");
					String commentInfo = jsonObject.getString("comment_info");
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
					// netState starts as the number of loaded comments; the add and delete
					// callbacks then move it by one.
					activity.netState = activity.reviewList.size();
					String content = jsonObject.getString("content");
					String localtion = jsonObject.getString("localtion");
					String pic = jsonObject.getString("new_pic");
					activity.nickName = jsonObject.getString("nick_name");
					String nid = jsonObject.getString("nid");
					String picArr = jsonObject.getString("pic");
					int hasZan = jsonObject.getInt("has_zan");
					int zanNum = jsonObject.getInt("zan_num");
					String webTitle = jsonObject.getString("web_title");
					String webPic = jsonObject.getString("web_pic");
					String webUrl = jsonObject.getString("web_url");
					
					String zanList = jsonObject.getString("zan_list");
					JSONArray pictureArrays = new JSONArray(picArr);
					activity.newsCode = nid;
					ArrayList<NewsPicData> newPicList = new ArrayList<NewsPicData>();
					for (int i = 0; i < pictureArrays.length(); i++)
					{
						// Thumbnail height and width arrive as strings and are parsed to ints for
						// NewsPicData; a non-numeric value aborts the fill.
						newPicList.add(new NewsPicData(pictureArrays.getJSONObject(i).getString("id"), pictureArrays.getJSONObject(i).getString("nid"), Integer.parseInt(pictureArrays.getJSONObject(i)
								.getString("thumb_height")), Integer.parseInt(pictureArrays.getJSONObject(i).getString("thumb_width")), pictureArrays.getJSONObject(i).getString("url")));
					}
					
					JSONArray zanArray = new JSONArray(zanList);
					ArrayList<PraiseItem> praiseList = new ArrayList<PraiseItem>();
					for (int i = 0; i < zanArray.length(); i++)
					{
						PraiseItem praiseItem = new PraiseItem(zanArray.getJSONObject(i).getString("user_id"), zanArray.getJSONObject(i).getString("nick_name"), zanArray.getJSONObject(i).getString(
								"avatar"));
						praiseList.add(praiseItem);
					}
					
					StringBuilder zanNicknameBuilder = new StringBuilder();
					HashMap<String, String> namemap = new HashMap<String, String>();
					
					// at most the first 16 praising users are shown
					for (int i = 0; i < (praiseList.size() > 16 ? 16 : praiseList.size()); i++)
					{
						// namemap is keyed by nickname, so two praising users with the same
						// nickname keep only the later user id, while the joined text still lists
						// both names.
						namemap.put(praiseList.get(i).nickName, praiseList.get(i).userId);
						zanNicknameBuilder.append(praiseList.get(i).nickName);
						zanNicknameBuilder.append("、");
					}
					String nickName = "";
					
					String zanNickNames = "";
					if (zanNicknameBuilder.length() > 0)
					{
						// Cutting at the last "、" drops the trailing separator; for example, names
						// A and B build "A、B、", which becomes "A、B".
						zanNickNames = zanNicknameBuilder.substring(0, zanNicknameBuilder.lastIndexOf("、")).toString();
						
					} else
					{
						// With no praising users, the text is nickName, the empty string declared
						// just above.
						zanNickNames = nickName;
					}
					// user_id is read again here and decides model: 1 when the author is the
					// current session user, 2 otherwise.
					activity.userId = jsonObject.getString("user_id");
					((LinearLayout) activity.findViewById(R.id.detail_top_h)).setTag(activity.userId);
					if (activity.userId.equals(UserSession.getInstance().userId))
					{
						activity.model = 1;
					} else
					{
						activity.model = 2;
					}
					((Button) activity.findViewById(R.id.send)).setTag(activity.replyUserId);
					
					// reviewList is passed as the same list object held by the activity, which the
					// add and reload callbacks later change.
					activity.setNewsContent(addTime, activity.avatar, activity.circleId, circleNmae, activity.reviewList, content, localtion, pic, activity.nickName, newPicList, activity.topState,
							hasZan, zanNum, zanNickNames, namemap, webTitle, webPic, webUrl);
					
				}else if(code.equals("2440")){
					ToastUtil.showToast(activity, R.string.newsdetial_none, Toast.LENGTH_LONG);
					activity.sendRemoveBroadcast(1);
					activity.finish();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// This runs on every path, including null replies and caught exceptions, so the
		// pull-to-refresh indicator always stops.
		activity.pullRefreshView.onRefreshComplete();
	}
}

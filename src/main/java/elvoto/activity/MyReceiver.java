/*
 * Handles JPush broadcasts: it makes sure ElvotoService is started, pauses or resumes push on
 * connectivity changes, and reacts to notifications by logging out, opening a screen or pulling
 * the user's message list from the server. Custom messages and every received notification except
 * type 99 lead to fetchMyMessages, whose HTTP callback is built with this receiver and the
 * context. handleMessages then sorts each returned AppMessage by its numeric type into
 * ChatDatabase tables, raises unread counters in the shared UserSession singleton, and sends
 * app-internal broadcasts. A type is tested against every branch in turn, so one message can match
 * more than one.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Set;

import lww.qqschool.R;
import lww.qqschool.service.ElvotoService;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.AppMessage;
import lww.elvoto.datamodel.Cir_RQmsg;
import lww.elvoto.datamodel.CircleReply;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.SysMsgData;
import lww.elvoto.datamodel.TextHolder;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.ToastUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	/**
	 * Every JPush broadcast first makes sure ElvotoService is running, then branches on the
	 * action. Actions not listed are only logged.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtils.info("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(bundle));
		// The name string must match ElvotoService's fully qualified class name, or the check
		// never succeeds and the service is started on every broadcast.
		if (!CommonUtils.isServiceRunning(context, "lww.qqschool.service.ElvotoService")) {
			Intent startIntent = new Intent(context, ElvotoService.class);
			context.startService(startIntent);
		}
		// The registration id is only logged; nothing here stores it or sends it anywhere.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {  //注册用户，获取JPush ID
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtils.info("JPush", "[MyReceiver] \u63a5\u6536Registration Id : " + regId);
						
		}else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {  //收到网络改变
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			// Only a lost JPush connection triggers action: if the device still reports a network,
			// push is resumed, otherwise it is stopped; a regained connection changes nothing.
			if(!connected){
				if(CommonUtils.isNetworkConnected(context)){
					JPushInterface.resumePush( context );
				}else{
					JPushInterface.stopPush( context );
				}
			}
			LogUtils.warn("JPush", "[MyReceiver]" + intent.getAction() +" connected:"+ connected);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) { //收到cust类型的推送
			LogUtils.info("JPush", "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u81ea\u5b9a\u4e49\u6d88\u606f " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// The message body is not parsed; any custom message simply triggers a full refetch of
			// the user's messages.
			handleExtras(context , bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) { //收到通知
			LogUtils.info("JPush", "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5");
			LogUtils.info("JPush", "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5\u7684ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
			
			String typeJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtils.info("JPush", "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5\u7684typeJson: " + typeJson );
			try {
				JSONObject json = new JSONObject(typeJson);
				// message_type arrives as a JSON string and is parsed to int; only JSONException
				// is caught here, so a non-numeric value surfaces as NumberFormatException.
				int msgType = Integer.parseInt(json.getString("message_type"));
				switch(msgType){
					// Type 99 broadcasts token_overtime for other components and shows a long
					// toast; any other type, for example 3, refetches the message list.
					case 99:
						Intent logoutIntent = new Intent();
						logoutIntent.setAction("token_overtime");
						context.sendBroadcast(logoutIntent);
						ToastUtil.showToast(context, R.string.youraccounthasloginonotherdevice,Toast.LENGTH_LONG);
					break;
					default:
						fetchMyMessages(context);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
	    } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {  //点击通知
	    	LogUtils.info("JPush", "[MyReceiver] \u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86");
	    	
	    	//发送阅读通知给极光
	    	JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
	    	// Each branch below either replaces this empty Intent or returns, so the launched
	    	// Intent always names an activity.
	    	Intent pushIntent = new Intent();
	    	//启动应用
	    	String typeJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject json = new JSONObject(typeJson);
				int msgType = Integer.parseInt(json.getString("message_type"));
				switch(msgType){
					case 3:
						pushIntent = new Intent(context , ChatRecordsActivity.class);
					break;
					case 13:
						pushIntent = new Intent(context , MyFCMembersActivity.class);
					break;
					case 17:
					// Types 15 and 17 share a target and also pass circle_id from the payload; if
					// circle_id is absent, getString throws JSONException and nothing is launched.
					case 15:
						pushIntent = new Intent(context , CircleGroupActivity.class);
						pushIntent.putExtra("circleid", json.getString("circle_id"));
					break;
					case 4:
					case 11:
						pushIntent = new Intent(context, PMessageCenterActivity.class);
						// model tells PMessageCenterActivity what to show: 2 for types 4 and 11, 1
						// for any type without its own case.
						pushIntent.putExtra("model", 2);
					break;
					case 99:
						// Type 99 only clears the notification tray and returns without launching
						// an activity.
						JPushInterface.clearAllNotifications(context);
						return;
					default:
						pushIntent = new Intent(context, PMessageCenterActivity.class);
						pushIntent.putExtra("model", 1);
					break;
				}
				// All JPush extras are copied over so the target activity can read the raw
				// payload.
				pushIntent.putExtras(bundle);
		    	// A receiver's context is not an Activity, so starting an activity from it
		    	// requires FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
		    	pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(pushIntent);
				JPushInterface.clearAllNotifications(context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	    } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
	    	LogUtils.info("JPush", "[MyReceiver] \u7528\u6237\u6536\u5230\u5230RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
	        
		} else {
			LogUtils.info("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String dumpExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		Set<String> keys = bundle.keySet();
		for (String key : keys) {
			// The notification id is stored as an int, and Bundle.getString returns null for
			// non-String values, so it is read with getInt; every other key is read as a String.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 获取我的所有消息
	 * @param context
	 */
	private void fetchMyMessages(Context context){
		try{
			String url = App.serverUrl + "/Api/Message/GetMyMessage";//获取系统所有通知的接口
			ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			// The request runs asynchronously with an empty parameter list; its result goes to
			// NoticeListCallback, which holds this receiver and the context.
			new HttpRequestTask(context , paramList , true , true , new NoticeListCallback(this,context) , null).execute(url);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理收到的消息包
	 * @param context
	 * @param extras
	 */
	private void handleExtras(Context context , Bundle extras){
		// extras is not read; handling a custom message is the same as refetching the whole list.
		fetchMyMessages(context);
	}
	
	/**
	 * 将获取到的消息根据消息类型分别进行存储
	 * @param context
	 * @param list
	 */
	void handleMessages(Context context, ArrayList<AppMessage> list) {
		for (int i = 0; i < list.size(); i++) {
			AppMessage msg = list.get(i);
			// parseInt throws NumberFormatException on a non-numeric type and nothing in this loop
			// catches it, so the messages after it would go unprocessed.
			int currentType = Integer.parseInt(msg.type);
			//加好友申请
			if (currentType == 1 ) {
				handleFriendApply (context, msg);
			}
			if(currentType == 2){
				handleCircleInvite (context , msg);
			}
			// Trace: type 4 reaches only handleCircleReply, because the system-message range
			// starts above 4; type 11 falls inside that range but is excluded there, so it too is
			// stored only as a reply.
			if (currentType == 4  || currentType == 11 || currentType == 31) {
				handleCircleReply(context, msg);
			}
			//tui系统消息
			if ((currentType > 4 && currentType < 13) || currentType == 22) {
				if(currentType != 11){
					saveSysMessage(msg);
				}
			}
			// Every type listed here is saved as a notice; 18 and 20 also broadcast
			// lww.circle.up_cir_msg afterwards.
			if(currentType == 14 || currentType == 16 || currentType == 18 || currentType == 19 || currentType == 20 || currentType == 21){
				saveSysMessage(msg);
				if(currentType == 18 || currentType == 20){
					Intent in = new Intent();
					in.setAction("lww.circle.up_cir_msg");
					context.sendBroadcast(in);
				}
			}
			//好友通过申请
			if (currentType == 13) {
				// The friend is built from the sender's photo, name and id together with the
				// current session user's id, then saved, and action.add.friend is broadcast.
				Intent in = new Intent();
				FrienddataItem friend = new FrienddataItem(
						new TextHolder(UserSession.getInstance().userId),
							msg.photoUrl, msg.userName, "", msg.userId,"",CommonUtils.sanitizeText(context, msg.userName) );
					ChatDatabase.getInstance().saveFriend(friend);
					in.setAction("action.add.friend");
					context.sendBroadcast(in);
			}
			// Trace for type 27: it lies in 23..30, so it is saved as a notice and also stored as
			// a Cir_RQmsg whose text is R.string.apply_relative; the other types from 23 to 30 are
			// only saved as notices.
			if (currentType == 15 || currentType == 17 || (currentType >= 23 && currentType <= 30)) {// 15--被加圈  17--被踢圈
				saveSysMessage(msg);
				if(currentType == 15 || currentType == 17 || currentType == 27){
					String message="";
					if(currentType == 15){
						message = context.getResources().getString(R.string.rqaddtomycir);
					}else if(currentType == 17){
						message = context.getResources().getString(R.string.rqexittomycir);
					}else if(currentType == 27){
						message  = context.getResources().getString(R.string.apply_relative);
					}
					Intent in = new Intent();Cir_RQmsg srq = new Cir_RQmsg(
								msg.circleId, msg.circlePic, msg.circleName, message, currentType, msg.importCircleId);
								ChatDatabase.getInstance().saveCirGroupMsg(srq);
								in.setAction("lww.circle.cir_rq_msg");
								context.sendBroadcast(in);
				}
			}
		}
	}
	
	/**
	 * 保存到数据库并发送广播
	 * 保存好友添加信息
	 * @param context
	 * @param msg
	 */
	private void handleFriendApply (Context context, AppMessage msg) {
		// The apply record gets empty strings for its circle fields; the save result gates every
		// side effect below.
		SysMsgData tempSysMsgData = new SysMsgData( Integer.parseInt(msg.type) ,msg.time ,msg.photoUrl  ,msg.userId , msg.userName , "" ,""  , msg.content );
		boolean saveSuccess = ChatDatabase.getInstance().saveFriendAddApply(tempSysMsgData);
		if (saveSuccess) {
			// Both unread counters rise only after a successful save, so a save that returns false
			// leaves every count unchanged.
			UserSession.getInstance().unreadApplyNum += 1;
			UserSession.getInstance().unreadSysNum += 1;
			
			Intent intent = new Intent();
			intent.setAction("cn.wec.add");
			// Mode 0 is MODE_PRIVATE. commit writes synchronously, so the stored count is already
			// current when cn.wec.add is broadcast.
			SharedPreferences prefs = context.getSharedPreferences("lww.elvoto.default", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("un_read_apply_num", UserSession.getInstance().unreadApplyNum);
			editor.commit();
			context.sendBroadcast(intent);
		}
	}

	// 供回调类调用
	static void onMessagesLoaded(MyReceiver receiver, Context context, ArrayList list) {
		// Passes the raw ArrayList to handleMessages, which reads each element as an AppMessage.
		receiver.handleMessages(context, list);
	}
	
	/**
	 * TUI消息
	 * @param msg
	 */
	private void saveSysMessage(AppMessage msg){
		SysMsgData tempSysMsg = new SysMsgData();
		String userid = msg.userId;
		String circle_id = msg.circleId;
		String circle_name = msg.circleName;
		String userName = msg.userName;
		String photoUrl = msg.photoUrl;
		String content = msg.content;
		String msgType = msg.type;
		String time = msg.time;
		tempSysMsg.userId = userid;
		tempSysMsg.content = content;
		tempSysMsg.userName = userName;
		tempSysMsg.circleId = circle_id;
		tempSysMsg.avatar = photoUrl;
		tempSysMsg.msgType = Integer.parseInt(msgType);
		tempSysMsg.time = time;
		tempSysMsg.circleName = circle_name;
		// Every notice is saved with status 2; the short content, new picture, imported circle id
		// and imported circle name go into contentUrl, picUrl, relatedCircleId and remark.
		tempSysMsg.status = 2;
		tempSysMsg.contentUrl = msg.contentShort;
		tempSysMsg.picUrl = msg.newPic;
		tempSysMsg.relatedCircleId = msg.importCircleId;
		tempSysMsg.remark = msg.importCircleName;
		ChatDatabase.getInstance().saveCircleNotice(tempSysMsg);
	}
	
	/**
	 * 保存待确认加入圈子信息
	 * @param context
	 * @param msg
	 */
	private void handleCircleInvite (Context context , AppMessage msg) {
		String circle_id = msg.circleId ,circle_name = msg.circleName ;
		String userId = msg.userId;
		String userName = msg.userName;
		String photoUrl = msg.photoUrl;
		String time = msg.time;
		// The invite is saved with 0 as the last constructor argument; the unread invite counter
		// rises and cn.wec.circle.invite is broadcast only when the save succeeds.
		boolean saveSuccess = ChatDatabase.getInstance().saveCircleMemberInvite ( 
				new SysMsgData(Integer.parseInt(msg.type) ,time	,photoUrl ,userId , userName , circle_id	,circle_name ,0)
		);
		if (saveSuccess) {
			UserSession.getInstance().unreadCircleInviteNum ++;
			Intent in = new Intent();
			in.setAction("cn.wec.circle.invite");
			context.sendBroadcast(in);
		}
	}
	
	/**
	 * 保存圈子动态评论信息
	 * @param context
	 * @param msg
	 */
	private void handleCircleReply(Context context , AppMessage msg){
		String msgId = msg.newsId;
		String userPhoto = msg.photoUrl;
		String userName = msg.userName;
		String content = msg.content;
		int msgType = Integer.parseInt(msg.type);
		// For type 31 the sender's content is replaced by the localized R.string.zan_your_news
		// text; types 4 and 11 keep the server's content.
		switch(msgType){//此处判断用户是否给圈子发言点赞
			case 31:
				content = context.getResources().getString(R.string.zan_your_news);
			break;
			default:
			break;
		}
		String picUrl = msg.newPic;
		String contentUrl = msg.contentShort;
		String time = msg.time;
		String userId = msg.userId;
		CircleReply temp = new CircleReply();
		temp.userId = userId;
		temp.commentId = "";
		temp.nickname = userName;
		temp.avatar = userPhoto;
		temp.comment = content;
		temp.newsId = msgId;
		// Exactly one of textContent and mediaContent is filled: an empty contentShort stores
		// newPic as media, otherwise the short text is kept. contentShort must not be null,
		// because equals is called on it.
		if(contentUrl.equals("")){
			temp.textContent = "";
			temp.mediaContent = picUrl;
		}else{
			temp.textContent = contentUrl;
			temp.mediaContent = "";
		}
		// time must be a decimal number string; otherwise Long.parseLong throws
		// NumberFormatException.
		temp.time = Long.parseLong(time);
		boolean saveSuccess = ChatDatabase.getInstance().saveDynmReply(temp);
		if (saveSuccess) {
			UserSession.getInstance().unreadDynmReplyNum++;
			Intent in = new Intent();
			in.setAction("cn.web.dynm.reply");
			context.sendBroadcast(in);
		}
	}
}

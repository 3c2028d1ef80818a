/*
 * Runs the client's single chat session over a JSPPSocket. Incoming IQ, message and presence
 * packets reach the onIQ, onMessage and onPresence overrides. IQ and presence replies go to
 * one-shot listeners kept by packet id, chat messages are stored through ChatDatabase and
 * announced with broadcasts, and presence keeps a uid-to-sid table of online friends. Outgoing
 * packets are wrapped in send tasks: IQs each run on a new thread, while messages and presences go
 * to a 10-thread pool. Each socket-built engine schedules a heartbeat every 180 s, and too many
 * missed heartbeat replies or too many heartbeat exceptions lead to reopen. reopen replaces the
 * socket and the static instance, then sends a user-auth IQ.
 */
package com.lorlalia.circe.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorlalia.circe.Global;
import com.lorlalia.circe.ServerInfo;
import com.lorlalia.circe.client.JSPPReceivedListener;
import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.client.PacketErrorListener;
import com.lorlalia.circe.data.P2PChatter;
import com.lorlalia.circe.jspp.ATTACH;
import com.lorlalia.circe.jspp.Args;
import com.lorlalia.circe.jspp.FROM;
import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.jspp.PRESENCE;
import com.lorlalia.circe.jspp.TO;
import com.lorlalia.utils.Bytes;
import com.lorlalia.utils.DateFormatUtils;
import com.lorlalia.utils.Lists;
import com.lorlalia.utils.Maps;
import com.lorlalia.utils.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lww.elvoto.App.App;
import lww.elvoto.App.AppConfig;
import elvoto.activity.AddFriendActivity;
import elvoto.activity.ChatActivity;
import elvoto.activity.CircleNoteiceActivity;
import elvoto.activity.DynmReplyActivity;
import elvoto.activity.NewCircleActivity;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.datamodel.CircleReply;
import lww.elvoto.datamodel.SearchableContact;
import lww.elvoto.datamodel.SysMsgData;
import lww.elvoto.datamodel.TimeoutTimer;
import lww.elvoto.datamodel.UserSession;
import com.lorlalia.circe.utils.AudioUtils;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.LogUtils;

public class SessionEngine extends JSPPReceivedListener {

	/**
	 * Created lazily by getInstance and replaced by reconnect, so a caller that keeps an older
	 * reference keeps talking to the replaced engine.
	 */
	private static SessionEngine instance;
	private AudioPlayLiestener audioPlayLiestener;

	protected OnMessageListener chattingMessageListener;

	/**
	 * Counts exceptions thrown inside sendHeartbeat. Successful beats do not reset it, so the
	 * fourth failure at any spacing triggers reopen.
	 */
	private int send_heart_faile_times = 0;

	/**
	 * Source of the "MSG-n" request ids in both sendMessage overloads; getAndIncrement gives
	 * concurrent callers distinct numbers.
	 */
	private final AtomicInteger counter = new AtomicInteger();

	/**
	 * IQ reply listeners keyed by request id; onIQ removes each entry before calling it, so a
	 * listener fires at most once. This map alone is wrapped in a synchronized view.
	 */
	private final Map iqListeners = Collections.synchronizedMap(Maps.newHashMap());
	private final Map messageListeners = Maps.newHashMap();
	/**
	 * Presence listeners keyed by id; onPresence removes each entry on its first matching packet.
	 */
	private final Map presenceListeners = Maps.newHashMap();
	/**
	 * Read through getAllExceptions, which drains it, and through getLastException, which only
	 * peeks.
	 */
	private final LinkedList exceptions = Lists.newLinkedList();
	/**
	 * Runs message and presence send tasks. reconnect shuts down the replaced engine's pool after
	 * swapping in the new instance.
	 */
	private final ExecutorService service = Executors.newFixedThreadPool(10);
	/**
	 * Used for two tests in sendHeartbeat, the sent-minus-received gap and the exception count;
	 * both use strict greater-than, so the fourth miss is the one that acts.
	 */
	private final int MAX_FAILE_TIMES = 3;
	/**
	 * reopen stops reconnecting once reconnecttimes exceeds this. With the count starting at 0,
	 * eleven failed reconnects make the twelfth reopen call close instead.
	 */
	private final int MAX_RECONNECT_TIMES = 10;
	/**
	 * Heartbeats written since the last reset. It is compared with the reader's count of received
	 * heartbeat replies and reset to 0 on reopen or once it passes 6.
	 */
	private int sendHeartBeatTimes = 0;

	private int reconnecttimes = 0;
	/**
	 * Maps uid to sid for every peer whose latest presence was not "unavailable".
	 */
	private final Map onlineFriends = Maps.newHashMap();
	/**
	 * The same map object as Global.chatters, so P2PChatter entries added or changed here are seen
	 * by any other code holding that map.
	 */
	private final Map chatters = Global.chatters;

	private final Map friendRequestList = Maps.newHashMap();
	/**
	 * Only the socket constructor sets this true. onMessage stores and writes back incoming
	 * messages only when it is true.
	 */
	protected boolean cacheReceivedChatterMessage = false;

	/**
	 * Static, so each socket-built engine overwrites it with its own scheduler. close and
	 * reconnect shut down whichever scheduler is current.
	 */
	private static ScheduledExecutorService service_heart;

	private JSPPSocket socket;

	/**
	 * Leaves socket null and schedules no heartbeat. isConnected and isPacketError then return
	 * false, and the methods that call socket directly cannot work.
	 */
	public SessionEngine() {

		heartbeatWorker = new HeartbeatTask(this);

	}

	/**
	 * Used by getInstance and by reconnect. It enables message caching and starts the heartbeat
	 * schedule.
	 */
	protected SessionEngine(JSPPSocket socket) {
		super(socket);

		heartbeatWorker = new HeartbeatTask(this);
		this.socket = socket;
		this.cacheReceivedChatterMessage = true;

		// scheduleWithFixedDelay waits 180 s before the first beat and then 180 s after each beat
		// ends, so the 1 s sleep inside sendHeartbeat pushes later beats back.
		service_heart = Executors.newScheduledThreadPool(1);
		// 发送心跳包
		service_heart.scheduleWithFixedDelay(heartbeatWorker, 180, 180,
				TimeUnit.SECONDS);
		LogUtils.info("START HEATBEAT", "========================================= INIT");

	}

	/**
	 * Every arg read below is dereferenced with toString, so circleid, circlename, nickname,
	 * avatar and dtime must all be present. The invite is stored as a type-5 SysMsgData that
	 * carries the server's dtime.
	 */
	private void DealCircleInvite(IQ iq) {

		Args args = iq.getArgs();

		String circleid = args.get("circleid").toString();

		String circleName = args.get("circlename").toString();

		FROM from = new FROM(iq.getFrom());

		String userId = from.getUid();

		String nickname = args.get("nickname").toString();

		String avatar = args.get("avatar").toString();

		String dtime = args.get("dtime").toString();

		// 入库
		SysMsgData data = new SysMsgData(5, dtime,
				avatar, userId, nickname, circleid, circleName, 0);

		// The unread counter and the "cn.wec.circle.invite" broadcast follow only a reported
		// insert, so a record that is not inserted leaves the badge unchanged.
		boolean isInsert = ChatDatabase.getInstance()
				.saveCircleMemberInvite(data);
		if (isInsert) {
			// 通知首页显示
			UserSession.getInstance().unreadCircleInviteNum++;
			Intent intent = new Intent();
			intent.setAction("cn.wec.circle.invite");
			intent.putExtra("circleinvite_num",
					UserSession.getInstance().unreadCircleInviteNum);
			App.appContext.sendBroadcast(intent);
		}

		// Shared gate for system notifications: it returns when the app is in the foreground or
		// when AppConfig.newMsgTurn is off. A notification therefore appears only in the
		// background with that setting on.
		if (CommonUtils.isAppInForeground(App.appContext) || !AppConfig.newMsgTurn)
			return;

		CommonUtils.showNotification(
				5,
				NewCircleActivity.class,
				nickname,
				"邀请您加入:" + circleName, null);

	}

	/**
	 * Reads the invite from the message body instead of IQ args. The first 40 characters are
	 * skipped and the rest is split on "@^&" into circle id, circle name, nickname and avatar. The
	 * body must be at least 40 characters and yield four parts. The stored time is the local
	 * receive time.
	 */
	private void DealCircleInvite(MESSAGE m) {

		// For example, a 40-character prefix followed by "c1@^&Chess@^&Bob@^&a.png" gives sysId
		// "c1", tips "Chess", nickname "Bob" and avatar "a.png".
		String body = m.getBody().substring(40);

		String[] msg = StringUtils.split(body, "@^&");
		String sysId = msg[0];// 圈子编号

		String tips = msg[1];// 圈子名称

		FROM from = new FROM(m.getFrom());

		String id = from.getUid();

		String avatar = msg[3];

		String nickname = msg[2];

		// 入库
		SysMsgData data = new SysMsgData(5,
				String.valueOf(System.currentTimeMillis()), avatar, id,
				nickname, sysId, tips, 0);
		boolean isInsert = ChatDatabase.getInstance()
				.saveCircleMemberInvite(data);

		if (isInsert) {
			// 通知首页显示
			UserSession.getInstance().unreadCircleInviteNum++;
			Intent intent = new Intent();
			intent.setAction("cn.wec.circle.invite");
			intent.putExtra("circleinvite_num",
					UserSession.getInstance().unreadCircleInviteNum);
			App.appContext.sendBroadcast(intent);

		}

		if (CommonUtils.isAppInForeground(App.appContext) || !AppConfig.newMsgTurn)
			return;

		CommonUtils.showNotification(
				5,
				NewCircleActivity.class,
				nickname,
				"邀请您加入圈:" + tips, null);

	}

	/**
	 * Reads the arg key "circleId" with a capital I, unlike "circleid" in the invite handler. The
	 * save result is not checked, so the notification below does not depend on it.
	 */
	private void DealCircleMemberApply(IQ iq) {

		Args args = iq.getArgs();

		// 入库
		SysMsgData data = new SysMsgData();
		FROM from = new FROM(iq.getFrom());

		String id = from.getUid();

		String sysId = args.get("circleId").toString();

		String tips = args.get("circlename").toString();

		String nickname = args.get("nickname").toString();

		String avatar = args.get("avatar").toString();

		String remark = args.get("remark").toString();

		String type = args.get("type").toString();

		String dtime = args.get("dtime").toString();

		data.userId = id;
		data.remark = remark;
		data.userName = nickname;
		data.circleId = sysId;
		data.avatar = avatar;
		// type must be numeric because parseInt throws otherwise. The same value picks the
		// notification text in the switch below.
		data.msgType = Integer.parseInt(type);
		data.circleName = tips;
		data.status = 2;

		ChatDatabase.getInstance().saveCircleNotice(data);

		// 2 同意加入

		String tips_2 = "";

		// Types 1 to 6 build the text; 0 and unknown values leave tips_2 empty but still notify.
		// For example, type "3" with circle name "Chess" gives "设置您为  Chess 的管理员".
		switch (Integer.parseInt(type)) {
		case 0:
			break;
		case 1:
			tips_2 = "请求加入  " + tips;
			break;
		case 2:
			tips_2 = "同意加入  " + tips;
			break;
		case 3:
			tips_2 = "设置您为  " + tips + " 的管理员";
			break;
		case 4:
			tips_2 = "取消您在  " + tips + " 的管理员资格";
			break;
		case 5:
			tips_2 = "将您移出  " + tips;
			break;
		case 6:
			tips_2 = "已退出  " + tips;
			break;
		}

		if (CommonUtils.isAppInForeground(App.appContext) || !AppConfig.newMsgTurn)
			return;

		CommonUtils.showNotification(
				5,
				CircleNoteiceActivity.class, nickname, tips_2, null);

	}

	/**
	 * Body fields after the 40-character prefix are, in order: circle id, circle name, nickname,
	 * avatar, remark and type. Besides the circle notice, this method also writes a chat-list
	 * entry, so the notice appears among conversations.
	 */
	private void DealCircleMemberApply(MESSAGE m) {

		// 入库
		SysMsgData data = new SysMsgData();
		FROM from = new FROM(m.getFrom());

		String id = from.getUid();

		String body = m.getBody().substring(40);

		String[] msg = StringUtils.split(body, "@^&");
		String sysId = msg[0];// 圈子编号

		String tips = msg[1];// 圈子名称

		String nickname = msg[2];

		String avatar = msg[3];

		String remark = msg[4];

		String type = msg[5];

		data.userId = id;
		data.remark = remark;
		data.userName = nickname;
		data.circleId = sysId;
		data.avatar = avatar;
		data.msgType = Integer.parseInt(type);
		data.circleName = tips;
		data.status = 2;

		ChatDatabase.getInstance().saveCircleNotice(data);

		// The SearchableContact fields hold chat-list data here: remark is the own user id, email
		// the sender, pinyin the preview text, avatar the circle id, nickname the circle name,
		// phone the Global.CIRCLENOTICE marker and name the sender's avatar.
		SearchableContact contact = new SearchableContact();

		contact.remark = UserSession.getInstance().userId;

		contact.email = id;

		switch (Integer.parseInt(type)) {
		case 0:
			break;
		case 1:
			contact.pinyin = nickname + " 请求加入  " + tips;
			break;
		case 2:
			contact.pinyin = nickname + " 同意加入  " + tips;
			break;
		case 3:
			contact.pinyin = nickname + " 设置您为  " + tips + " 的管理员";
			break;
		case 4:
			contact.pinyin = nickname + " 取消您在  " + tips + " 的管理员资格";
			break;
		case 5:
			contact.pinyin = nickname + " 将您移出  " + tips;
			break;
		case 6:
			contact.pinyin = nickname + " 已退出  " + tips;
			break;
		}

		// The message id must parse as a long. sendMessage sets ids from System.currentTimeMillis,
		// which satisfies this.
		contact.createTime = Long.parseLong(m.getId());
		contact.avatar = sysId;// 圈子ID
		contact.nickname = tips;// 圈子名字
		contact.phone = Global.CIRCLENOTICE;
		contact.name = avatar;

		// 在聊天Holder中显示显示 圈子通知

		ChatDatabase.getInstance().saveChatDialog(contact);

		if (CommonUtils.isAppInForeground(App.appContext) || !AppConfig.newMsgTurn)
			return;
		CommonUtils.showNotification(10,
				CircleNoteiceActivity.class, nickname, contact.pinyin, null);

	}

	/**
	 * The comment is stored with an empty newsId. Here type "2" puts the content into mediaContent
	 * and any other type puts it into textContent.
	 */
	private void DealDymnReply(IQ iq) {

		Args args = iq.getArgs();

		String replyId = args.get("comment_id").toString();

		String avatar = args.get("avatar").toString();

		String nickname = args.get("nickname").toString();

		String tipsMsg = args.get("comment").toString();

		String id = args.get("content").toString();

		String type = args.get("type").toString();
		FROM from = new FROM(iq.getFrom());

		String uid = from.getUid();

		CircleReply circleReply = new CircleReply();

		circleReply.userId = uid;
		circleReply.newsId = "";
		circleReply.nickname = nickname;
		circleReply.avatar = avatar;
		circleReply.comment = tipsMsg;
		circleReply.commentId = replyId;

		if (type.equals("2")) {

			circleReply.textContent = "";
			circleReply.mediaContent = id;
		} else {
			circleReply.textContent = id;
			circleReply.mediaContent = "";
		}

		boolean isInsert = ChatDatabase.getInstance().saveDynmReply(
				circleReply);
		if (isInsert) {
			// 通知首页显示
			UserSession.getInstance().unreadDynmReplyNum++;
			Intent intent = new Intent();
			intent.setAction("cn.web.dynm.reply");
			intent.putExtra("dynmreply_num",
					UserSession.getInstance().unreadDynmReplyNum);
			App.appContext.sendBroadcast(intent);

		}

		if (CommonUtils.isAppInForeground(App.appContext) || !AppConfig.newMsgTurn)
			return;

		CommonUtils.showNotification(
				6,
				DynmReplyActivity.class,
				circleReply.nickname, "回复了您的动态", null);

	}

	/**
	 * Body fields after the 40-character prefix are: comment id, avatar, nickname, comment text,
	 * content and type. Here type "1" marks media content.
	 */
	private void DealDymnReply(MESSAGE m) {

		String body = m.getBody().substring(40);

		String[] msg = StringUtils.split(body, "@^&");
		String replyId = msg[0];

		String avatar = msg[1];

		String nickname = msg[2];

		String tipsMsg = msg[3];

		String id = msg[4];

		String type = msg[5];
		FROM from = new FROM(m.getFrom());

		String uid = from.getUid();

		CircleReply circleReply = new CircleReply();

		circleReply.userId = uid;
		circleReply.newsId = "";
		circleReply.nickname = nickname;
		circleReply.avatar = avatar;
		circleReply.comment = tipsMsg;
		circleReply.commentId = replyId;

		if (type.equals("1")) {

			circleReply.textContent = "";
			circleReply.mediaContent = id;
		} else {
			circleReply.textContent = id;
			circleReply.mediaContent = "";
		}

		// Unlike the IQ variant, the notification is shown before the save, so it appears even
		// when saveDynmReply reports no insert.
		if (!CommonUtils.isAppInForeground(App.appContext) && AppConfig.newMsgTurn) {
			CommonUtils.showNotification(
					6,
					DynmReplyActivity.class,
					circleReply.nickname, "回复了您的动态", null);
		}

        boolean isInsert = ChatDatabase.getInstance().saveDynmReply(
				circleReply);
		if (isInsert) {
			// 通知首页显示
			UserSession.getInstance().unreadDynmReplyNum++;
			Intent intent = new Intent();
			intent.setAction("cn.web.dynm.reply");
			intent.putExtra("dynmreply_num",
					UserSession.getInstance().unreadDynmReplyNum);
			App.appContext.sendBroadcast(intent);

		}

	}

	/**
	 * Every arg is read before the uid check, so missing args throw before that check can return.
	 * A uid that is null or the literal text "null" stops the method before anything is stored.
	 */
	private void DealFriendApply(IQ iq) {

		FROM from = new FROM(iq.getFrom());

		String userId = from.getUid();

		Args args = iq.getArgs();

		String contentid = args.get("avatar").toString();

		String nickname = args.get("nickname").toString();

		String addmsg = args.get("applymsg").toString();

		String dtime = args.get("dtime").toString();

		if (userId == null || userId.equals("null")) {
			return;
		}

		SysMsgData data = new SysMsgData(1,
				dtime, contentid, userId, nickname, "", "", addmsg);

		boolean isInsert = ChatDatabase.getInstance().saveFriendAddApply(data);

		// An insert raises both the apply counter and the contact counter. Only this IQ path also
		// saves unreadApplyNum to SharedPreferences, and commit writes synchronously before the
		// second broadcast.
		if (isInsert) {
			// 通知首页显示
			UserSession.getInstance().unreadApplyNum++;

			UserSession.getInstance().unreadRemaiNum++;

			Intent intent = new Intent();
			intent.setAction("cn.wec.add");
			intent.putExtra("renmai_num", UserSession.getInstance().unreadRemaiNum);
			App.appContext.sendBroadcast(intent);

			// 通知
			intent.setAction("cn.wec.add");
			intent.putExtra("addfriend_num",
					UserSession.getInstance().unreadApplyNum);

			SharedPreferences sp = App.appContext.getSharedPreferences(
					"lww.elvoto.default", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("un_read_apply_num",
					UserSession.getInstance().unreadApplyNum);
			edit.commit();
			App.appContext.sendBroadcast(intent);
		}

		if (CommonUtils.isAppInForeground(App.appContext) || !AppConfig.newMsgTurn)
			return;

		CommonUtils
				.showNotification(
						3,
						AddFriendActivity.class, nickname,
						"申请添加您为好友", null);

	}

	/**
	 * Body fields after the 40-character prefix are apply message, nickname and avatar. Unlike the
	 * IQ variant, this path has no "null" uid check and does not persist the counter.
	 */
	private void DealFriendApply(MESSAGE m) {
		FROM from = new FROM(m.getFrom());

		String id = from.getUid();

		String body = m.getBody();
		String[] msg = StringUtils.split(body.substring(40), "@^&");
		String addmsg = msg[0];

		String nickname = msg[1];

		String contentid = msg[2];

		// 入库
		SysMsgData data = new SysMsgData(1,
				String.valueOf(System.currentTimeMillis()), contentid, id,
				nickname, "", "", addmsg);
		boolean isInsert = ChatDatabase.getInstance().saveFriendAddApply(data);

		if (isInsert) {
			// 通知首页显示
			UserSession.getInstance().unreadApplyNum++;

			UserSession.getInstance().unreadRemaiNum++;

			Intent intent = new Intent();
			intent.setAction("cn.wec.add");
			intent.putExtra("renmai_num", UserSession.getInstance().unreadRemaiNum);
			App.appContext.sendBroadcast(intent);

			// 通知
			intent.setAction("cn.wec.add");
			intent.putExtra("addfriend_num",
					UserSession.getInstance().unreadApplyNum);
			App.appContext.sendBroadcast(intent);

		}

		if (CommonUtils.isAppInForeground(App.appContext) || !AppConfig.newMsgTurn)
			return;

		CommonUtils
				.showNotification(
						3,
						AddFriendActivity.class, nickname,
						"申请添加您为好友", null);

	}

	/**
	 * Called from onMessage only when the sender is not the own user. Exceptions are printed and
	 * swallowed; when one occurs, the closing "cn.web.im2" broadcast is skipped.
	 */
	private void DealIMData(final MESSAGE m) {
		try {

			FROM from = new FROM(m.getFrom());

			String id = from.getUid();

			TO to = new TO(m.getTo());
			String toid = to.getUid();

			// A sender uid of "." returns before any storage or broadcast.
			if (id.equals(".")) {
				return;
			}

			// ---消息回执
			if ("sendsuss".equals(m.getType())) {

				LogUtils.debug("recieve-send", "收到回执了");

				ChatDatabase.getInstance().updateSingleChatSendStatus(m.getId(),
						m.getTime());

			} else {
				// --消息入库
				TimeoutTimer msgData = new TimeoutTimer();

				SearchableContact contact = new SearchableContact();

				contact.remark = UserSession.getInstance().userId;

				// TimeoutTimer 的字段按 singlechat 表的列使用（见 ChatDatabase.saveSingleChat）
				msgData.name = m.getId();

				msgData.content = toid;

				contact.email = id;

				msgData.url = id;

				msgData.image = m.getNickname();

				msgData.time = m.getAvatar();

				msgData.type = m.getTo_nickname();

				msgData.status = m.getTo_avatar();

				msgData.version = m.getCircle_id();

				msgData.extra = m.getCircle_name();

				msgData.remark = m.getBody();

				msgData.count = 1;// 收到的消息

				contact.pinyin = m.getBody();

				if (m.getAttach() != null) {
					String type = m.getAttach().getType();
					msgData.note = m.getAttach().getType();
					msgData.address = m.getAttach().getBody();

					if ("audio".equals(type)) {
						// The duration is divided by 1000 and rounded. For example, 2600 gives
						// 2.6, which rounds to a flag of 3.
						float roundDuration = AudioUtils.getDuration(m.getAttach().getBody()) / 1000.0F;
						msgData.flag = Math.round(roundDuration);
						contact.pinyin = "[语音]";
					}

					if ("image".equals(type)) {
						contact.pinyin = "[图片]";
					}

					if ("video".equals(type)) {
						contact.pinyin = "[视频]";
					}
				}

				msgData.startTime = m.getTime();

				contact.createTime = m.getTime();

				msgData.retryCount = 1;

				// 自己的消息

				int type = 2;
				// From the onMessage path the sender is never the own user, so type is always 2
				// there.
				if (id.equals(UserSession.getInstance().userId)) {

					type = 1;
				}

				contact.type = type;

				contact.name = m.getAvatar();

				contact.phone = m.getNickname();

				contact.avatar = m.getCircle_id();// 圈子的id

				contact.nickname = m.getCircle_name();// 圈子的name

				contact.note = m.getTo_avatar();

				contact.extra = m.getTo_nickname();

				// 消息入库
				ChatDatabase.getInstance().saveSingleChat(msgData);

				// 在聊天Holder中显示显示
				ChatDatabase.getInstance().saveChatDialog(contact);

				// 未读数加一，通知首页角标和聊天记录列表
				UserSession.getInstance().unreadChatNum++;
				App.appContext.sendBroadcast(new Intent("cn.web.im"));

				// Evaluated left to right. If the chat screen for this sender is not on top and
				// the circle id is null, equals throws, the catch swallows it, and the
				// "cn.web.im2" broadcast is skipped.
				if (!CommonUtils.isActivityOnTop(App.appContext,
						"elvoto.activity.ChatActivity", id) && contact.avatar.equals("1")) {

					HashMap<String, String> data = new HashMap<String, String>();
					data.put("userid", id);// 对方的id
					data.put("nick_name", m.getNickname());// 对方的nick_name
					data.put("avatar", m.getAvatar());// 对方的头像
					data.put("circle_id", m.getCircle_id());// 圈子的id
					data.put("circle_name", m.getCircle_name());// 圈子的名字
					data.put("mnick_name", m.getTo_nickname());// 自己的昵称
					data.put("mavatar", m.getTo_avatar());// 自己的头像

					CommonUtils.showNotification(
							1,
							ChatActivity.class, m.getNickname(),
							FaceConversionUtil.getInstance()
									.toCharacters(contact.pinyin), data);
				}

			}

			// Sent for both receipts and stored messages, with the MESSAGE object attached under
			// "msg".
			Intent intent = new Intent();
			intent.setAction("cn.web.im2");
			intent.putExtra("msg", m);
			App.appContext.sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the message to the sender's P2PChatter in the shared chatters map; messages from
	 * senders without an entry are dropped.
	 */
	private synchronized void addReceivedMessage(MESSAGE m) {
		FROM from = new FROM(m.getFrom());
		String id = from.getUid();
		P2PChatter chatter = (P2PChatter) chatters.get(id);
		if (chatter != null) {
			chatter.addMessages(m);
		}

	}

	/**
	 * 初始化
	 */
	public synchronized static SessionEngine getInstance() {
		// Synchronized on the class. reconnect also assigns instance, so calls after a reconnect
		// return the engine built there.
		if (instance == null) {
			instance = new SessionEngine(new JSPPSocket(ServerInfo.JSPP_SERVER_HOST, ServerInfo.JSPP_SERVER_PORT));
		}
		return instance;
	}

	/**
	 * 播放
	 */
	private void play() {
		if (audioPlayLiestener != null)
			audioPlayLiestener.play();
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		// The instance is left in place, so getInstance keeps returning this closed engine until
		// reconnect replaces it.
		try {
			if (socket != null)
				socket.close();
			if(service_heart != null)
				service_heart.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回异常
	 */
	public List getAllExceptions() {
		// Returns a copy of the list, and the finally block then clears it, so each call drains
		// what was collected.
		try {
			return Lists.newArrayList(exceptions);
		} finally {
			exceptions.clear();
		}
	}

	/**
	 * 获取最后一次异常
	 */
	public Exception getLastException() {
		// peekLast returns null when the list is empty.
		return (Exception) exceptions.peekLast();
	}

	/**
	 * 获取用户消息列表
	 * 
	 * @param email
	 */
	public synchronized List getMessages(String email) {
		P2PChatter chatter = (P2PChatter) this.chatters.get(email);
		// Returns null, not an empty list, when no chatter exists for the key.
		return (chatter == null) ? null : chatter.getMessages();
	}

	public Map getOnlineFriends() {
		// A read-only view backed by the map, so later presence updates show through it.
		return Collections.unmodifiableMap(this.onlineFriends);
	}

	public Collection getRosterAddRequestList() {
		// A live view backed by the map, not a snapshot.
		return friendRequestList.values();
	}

	/**
	 * 是否已连接
	 */
	public synchronized boolean isConnected() {
		return (socket != null) ? socket.isConnected() : false;
	}

	/**
	 * 是否登陆
	 * 
	 * @param id
	 */
	public boolean isOnline(String id) {
		return this.onlineFriends.containsKey(id);
	}

	/**
	 * 是否出错
	 */
	public boolean isPacketError() {
		return (socket != null) ? socket.isPacketError() : false;
	}

	/**
	 * 应答交给发送时按 id 登记的监听器（只用一次）
	 */
	@Override
	public void onIQ(IQ iq) {
		// A reply with an unknown id, or one already handled, finds no entry and is ignored.
		OnIQListener listener = (OnIQListener) this.iqListeners.remove(iq.getId());
		if (listener != null) {
			listener.onIQ(iq);
		}
	}

	/**
	 * 消息事件
	 * 
	 * @param m
	 */
	@Override
	public void onMessage(MESSAGE m) {
		// The chatting listener sees every incoming message, including the user's own, and its
		// exceptions are logged so that storage still runs. Storage needs a sender other than the
		// own user, caching turned on and a uid that is neither null nor "null".
		if (m != null) {

			FROM from = new FROM(m.getFrom());
			String id = from.getUid();
			String data = m.getBody();

			TO to = new TO(m.getTo());
			String toid = to.getUid();


			if(chattingMessageListener != null){
				try{
					this.chattingMessageListener.onMessage(m);
				}catch(Exception e){
					LogUtils.error("onMessage", id+":"+e.getMessage());
					e.printStackTrace();
				}
			}

			if (!StringUtils.equals(UserSession.getInstance().userId, id)
					&& this.cacheReceivedChatterMessage && id != null
					&& !id.equals("null")) {

				DealIMData(m);

				try {
					// After storing, the same MESSAGE is written back through the socket's writer
					// on the calling thread; an IOException is only printed.
					this.socket.getJSPPWriter().write(m);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

		}
	}

	@Override
	public void onPresence(PRESENCE p) {
		if (p != null) {
			// Any type other than "unavailable", null included, counts as available. For example,
			// "unavailable" from u1 removes u1 from onlineFriends, marks its chatter offline and
			// clears its sid.
			OnPresenceListener listener = (OnPresenceListener) this.presenceListeners
					.remove(p.getId());
			if (listener != null) {
				listener.onPresence(p);
			}
			boolean isAvailable = true;

			if ("unavailable".equals(p.getType())) {
				isAvailable = false;
			}

			FROM from = new FROM(p.getFrom());

			if (isAvailable) {
				this.onlineFriends.put(from.getUid(), from.getSid());
			} else {
				this.onlineFriends.remove(from.getUid());
			}

			P2PChatter chatter = (P2PChatter) this.chatters.get(from.getUid());
			if (chatter != null) {
				chatter.setOnline(isAvailable);
				chatter.setSid(from.getSid());
				if (!isAvailable) {
					chatter.setSid(null);
				}
			}

		}

	}

	/**
	 * 执行重新连接
	 */
	public void reconnect() {
		// Also reassigns this.socket, so the replaced engine points at the new socket too. Without
		// a network, only the closing happens and instance stays unchanged. A failed connect
		// raises the counter and surfaces as an unchecked RuntimeException.
		try {
			if (socket != null)
				socket.close();
			if(service_heart != null)
				service_heart.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (CommonUtils.isNetworkConnected(App.appContext)) {
			socket = new JSPPSocket(ServerInfo.JSPP_SERVER_HOST, ServerInfo.JSPP_SERVER_PORT);
			try {
				socket.connect();
				SessionEngine old = instance;
				// The new engine builds its own heartbeat scheduler, since the old one was shut
				// down above. The old engine's pool is stopped only after the swap.
				instance = new SessionEngine(socket);
				if (old != null) old.service.shutdown();
				reconnecttimes = 0;
			} catch (IOException e) {
				reconnecttimes++;
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 删除监听
	 * 
	 * @param id
	 */
	public void removeOnMessageListener(String id) {
		this.messageListeners.remove(id);
	}

	public void removeRosterAddRequest(String email) {
		this.friendRequestList.remove(email);
	}

	/**
	 * A RuntimeException from reconnect propagates out of this method, so the auth IQ is not sent
	 * after a failed connect. Without a network, the IQ is handed to the old engine, whose socket
	 * was just closed.
	 */
	public void reopen() {

		// 超过限制则不进行重连
		if (reconnecttimes > MAX_RECONNECT_TIMES) {
			LogUtils.info("SessionEngine", "IM断开了，暂时发不了消息了");
			close();
			return;
		}
		reconnect();

			IQ iq = IQFactory.makeUserAuthIQ(UserSession.getInstance().userId);

			// 应答由新实例的读线程收到，所以监听器登记在新实例上
			instance.send(iq.getId(), iq, new IQResultListener(instance));
	}

	/**
	 * 发送IQ
	 * 
	 * @param requestId
	 * @param iq
	 * @param listener
	 */
	public void send(String requestId, IQ iq, OnIQListener listener) {
		// The listener is registered before the send thread starts, so a fast reply already finds
		// it in onIQ. A null listener means the reply is dropped.
		if (listener != null) {
			this.iqListeners.put(requestId, listener);
		}
		SendIQTask task = new SendIQTask();
		task.setSocket(socket);
		task.setMsg(iq);
		new Thread(task).start();
	}

	/**
	 * 发送消息
	 * 
	 * @param requestId
	 * @param m
	 * @param listener
	 */
	public void send(String requestId, MESSAGE m, OnMessageListener listener) {
		if (listener != null) {
			this.messageListeners.put(requestId, listener);
		}
		// No reader in the shown code takes entries out of messageListeners; they stay until
		// removeOnMessageListener is called.
		SendMessageTask task = new SendMessageTask();
		task.setSocket(socket);
		task.setMsg(m);
		this.service.submit(task);
	}

	/**
	 * 发送登陆状态
	 * 
	 * @param requestId
	 * @param p
	 * @param listener
	 */
	public void send(String requestId, PRESENCE p, OnPresenceListener listener) {
		if (listener != null) {
			this.presenceListeners.put(requestId, listener);
		}
		SendPresenceTask task = new SendPresenceTask();
		task.setSocket(socket);
		task.setMsg(p);
		this.service.submit(task);
	}

	/**
	 * 发送组成员消息
	 * 
	 * @param listener
	 */
	public synchronized void sendGroupListIQ(OnIQListener listener) {
		// The IQ's own id is used as the listener key, so the reply is matched in onIQ.
		IQ iq = IQFactory.makeGroupList(Global.token);
		send(iq.getId(), iq, listener);
	}

	/**
	 * Assigned by both constructors but scheduled only by the socket constructor.
	 */
	Runnable heartbeatWorker;

	public void sendHeartbeat() {

		LogUtils.debug("SEND-HEARTBEAT", DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		try {
			// A null socket throws here, and the catch counts that as a heartbeat failure.
			if (socket.isConnected())// 判断长连接是否断开
			{
				sendHeartBeatTimes++;

				OutputStream out = socket.getOutputStream();
				// The heartbeat frame is the bytes that Bytes.toBytes produces for the int 0,
				// flushed at once.
				out.write(Bytes.toBytes(0x00000000));
				out.flush();

				// The sleep runs on the scheduler thread and gives the reply one second to arrive
				// before the reader's count is compared.
				Thread.sleep(1000);

				int heartbeat_receivetimes = socket.getJSPPReader()
						.getHeartbeatReceiveTimes();// 已收到的心跳回执包数

				LogUtils.info("SessionEngine", "已发送的心跳次数=" + sendHeartBeatTimes
						+ " 已收到的心跳次数=" + heartbeat_receivetimes);

				// For example, 5 sent and 1 received gives a gap of 4, which is more than 3, so
				// both counters reset and reopen runs. 7 sent and 5 received gives a gap of 2, and
				// the branch below resets both because 7 is more than 6. An exception from reopen
				// here is caught below and counted.
				if (sendHeartBeatTimes - heartbeat_receivetimes > MAX_FAILE_TIMES) {

					sendHeartBeatTimes = 0;
					socket.getJSPPReader().setHeartbeatReceiveTimes(0);
					reopen();// 心跳断开则重连
				} else {

					if (sendHeartBeatTimes > 6) {
						sendHeartBeatTimes = 0;
						socket.getJSPPReader().setHeartbeatReceiveTimes(0);
					}
				}
			}

		} catch (Exception e) {

			LogUtils.info("发送心跳异常:", e.toString());

			// This counter resets only after reopen returns. If reopen throws, the count stays and
			// the exception leaves this method.
			send_heart_faile_times++;

			if (send_heart_faile_times > MAX_FAILE_TIMES) {

				reopen();
				send_heart_faile_times = 0;
			}
		}
	}

	public MESSAGE sendMessage(String host, String to, String content,
			String msgType, String dataype, String nickName, String avatar,
			String toNickName, String toAvatar, String circleId,
			String circleName) {

		// The message id is the current time in milliseconds, so two calls within the same
		// millisecond get the same id. dataype must not be null, since equals is called on it.
		String requestId = "MSG-" + counter.getAndIncrement();

		MESSAGE m = new MESSAGE();
		m.setType(msgType);
		m.setTo(to);
		m.setFrom(host);
		m.setId(String.valueOf(System.currentTimeMillis()));

		if (nickName != null) {
			m.setNickname(nickName);
		}

		if (avatar != null) {
			m.setAvatar(avatar);
		}

		m.setTo_nickname(toNickName);
		m.setTo_avatar(toAvatar);
		m.setCircle_id(circleId);
		m.setCircle_name(circleName);

		// For audio, image, location and video, the body is emptied and content moves into an
		// ATTACH. The task is then submitted directly, with no listener registered; other types
		// send content as the text body.
		if (dataype.equals("audio") || dataype.equals("image")
				|| dataype.equals("location") || dataype.equals("video")) {
			m.setBody("");
			ATTACH attach = new ATTACH();
			attach.setType(dataype);
			attach.setBody(content);
			m.setAttach(attach);
			SendMessageTask task = new SendMessageTask();
			task.setSocket(socket);
			task.setMsg(m);
			this.service.submit(task);

		} else {
			m.setBody(content);
			send(requestId, m, null);
		}

		return m;
	}

	/**
	 * 重发
	 * 
	 * @param data2
	 * @param host
	 * @param to
	 * @param msgType
	 */
	public MESSAGE sendMessage(TimeoutTimer data2, String host, String to,
			String msgType, String nickName, String avatar) {

		// Rebuilds a message from a stored TimeoutTimer row using the column mapping that
		// DealIMData fills. It reuses the stored id, the same key that receipts pass to
		// updateSingleChatSendStatus. data2.note must be non-null.
		String requestId = "MSG-" + counter.getAndIncrement();

		MESSAGE m = new MESSAGE();
		m.setType(msgType);
		m.setTo(to);
		m.setFrom(host);
		m.setId(data2.name);

		m.setNickname(nickName);
		m.setAvatar(avatar);

		m.setTo_avatar(data2.status);
		m.setTo_nickname(data2.type);
		m.setCircle_id(data2.version);
		m.setCircle_name(data2.extra);

		String dataype = data2.note;

		if (dataype.equals("audio") || dataype.equals("image")
				|| dataype.equals("location") || dataype.equals("video")) {
			m.setBody("");
			ATTACH attach = new ATTACH();
			attach.setType(dataype);
			attach.setBody(data2.address);
			m.setAttach(attach);
			SendMessageTask task = new SendMessageTask();
			task.setSocket(socket);
			task.setMsg(m);
			this.service.submit(task);

		} else {
			m.setBody(data2.remark);
			send(requestId, m, null);// 重发
		}

		return m;

	}

	/**
	 * 发送同步好友消息
	 * 
	 * @param listener
	 */
	public synchronized void sendRosterIQ(OnIQListener listener) {
		// Uses Global.token and the current user id; the reply is routed to listener by the IQ's
		// id.
		IQ iq = IQFactory.makeUserRosterIQ(Global.token,
				UserSession.getInstance().userId);
		send(iq.getId(), iq, listener);
	}

	/**
	 * 设置音频播放器监听
	 * 
	 * @param liestener
	 */
	public void setAudioPlayLiestener(AudioPlayLiestener liestener) {
		this.audioPlayLiestener = liestener;
	}

	public void setChattingMessageListener(OnMessageListener listener) {
		// Called first for every incoming message in onMessage; null turns it off.
		this.chattingMessageListener = listener;
	}

	/**
	 * 设置消息监听器
	 * 
	 * @param requestId
	 * @param listener
	 */
	public void setOnMessageListener(String requestId, OnMessageListener listener) {
		// Replaces any listener already kept under the same id.
		this.messageListeners.put(requestId, listener);
	}

	/**
	 * 指示包是否出错
	 * 
	 * @param b
	 */
	public void setPacketError(boolean b) {
		// Needs a socket-built engine, since socket is dereferenced directly.
		socket.setPacketError(b);
	}

	/**
	 * 设置包出错监听
	 * 
	 * @param listener
	 */
	public void setPacketErrorListener(PacketErrorListener listener) {
		socket.setPacketErrorListener(listener);
	}

}

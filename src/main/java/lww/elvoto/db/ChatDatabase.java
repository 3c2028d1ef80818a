package lww.elvoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.Cir_RQmsg;
import lww.elvoto.datamodel.CircleReply;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.SearchableContact;
import lww.elvoto.datamodel.SysMsgData;
import lww.elvoto.datamodel.TextHolder;
import lww.elvoto.datamodel.TimeoutTimer;
import lww.elvoto.datamodel.UserSession;

/**
 * 本地数据库：单聊消息、聊天会话列表、好友、好友申请、圈子邀请、圈子通知、动态回复和圈子之间的请求。
 * 表由 ChatDbHelper 创建。所有值都作为参数绑定，不拼进 SQL。方法都是同步的，可以在任何线程调用。
 *
 * 带所属用户列的表（singlechat.me、chat_dialog.user_id、friends.mid、dymn_reply.user_id）
 * 只读写当前登录用户（UserSession.userId）的行；其余表属于本机，退出登录时由 clearAll 清空。
 */
public class ChatDatabase {
	private static final String DB_NAME = "elvoto_chat.db";
	private static final int DB_VERSION = 6;

	/** 好友聊天的 circle_id；null 也按好友聊天存取 */
	private static final String FRIEND_CIRCLE = "1";

	private static ChatDatabase instance;
	private final ChatDbHelper helper;

	private ChatDatabase(Context context) {
		helper = new ChatDbHelper(this, context, DB_NAME, DB_VERSION);
	}

	public static synchronized ChatDatabase getInstance() {
		if (instance == null) {
			instance = new ChatDatabase(App.appContext);
		}
		return instance;
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/**
	 * 关闭连接；之后再调用任何方法会重新打开。
	 */
	public synchronized void close() {
		helper.close();
	}

	/**
	 * 清空所有表（退出登录时）。
	 */
	public synchronized void clearAll() {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (String table : new String[] { "singlechat", "chat_dialog", "groupchat", "friends",
					"friend_add_apply", "circle_member_invite", "circle_notice", "dymn_reply",
					"cir_group_msg" }) {
				db.delete(table, null, null);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static String me() {
		return String.valueOf(UserSession.getInstance().userId);
	}

	private static String circle(String circleId) {
		return circleId == null ? FRIEND_CIRCLE : circleId;
	}

	private static String str(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static int integer(Cursor c, String column) {
		String value = c.getString(c.getColumnIndexOrThrow(column));
		return value == null || value.length() == 0 ? 0 : (int) Double.parseDouble(value);
	}

	private static long longValue(Cursor c, String column) {
		String value = c.getString(c.getColumnIndexOrThrow(column));
		return value == null || value.length() == 0 ? 0 : (long) Double.parseDouble(value);
	}

	/**
	 * 按 where 更新，没有行被更新时插入。返回是否插入了新行。
	 */
	private boolean upsert(String table, ContentValues values, String where, String[] args) {
		SQLiteDatabase db = db();
		if (db.update(table, values, where, args) > 0) {
			return false;
		}
		return db.insert(table, null, values) != -1;
	}

	// ------------------------------------------------------------------ 单聊消息 singlechat

	/**
	 * 保存一条单聊消息；同一 id（重发、再次保存）只更新。TimeoutTimer 字段与列的对应：
	 * name=id, content=me, url=friend, image=nickname（发送者昵称）, time=avatar（发送者头像）,
	 * type=to_nickname, status=to_avatar, version=circle_id, extra=circle_name, remark=message,
	 * note=type（附件类型，文本为 ""）, address=url（附件 URL 或本地路径）, startTime=datetime,
	 * count=flag（0 自己发的，1 收到的）, flag=timelong（语音秒数）, retryCount=issend（1 已确认）。
	 */
	public synchronized void saveSingleChat(TimeoutTimer t) {
		ContentValues values = new ContentValues();
		values.put("id", t.name);
		values.put("me", t.content);
		values.put("friend", t.url);
		values.put("nickname", t.image);
		values.put("avatar", t.time);
		values.put("to_nickname", t.type);
		values.put("to_avatar", t.status);
		values.put("circle_id", circle(t.version));
		values.put("circle_name", t.extra);
		values.put("message", t.remark);
		values.put("type", t.note == null ? "" : t.note);
		values.put("url", t.address);
		values.put("datetime", String.valueOf(t.startTime));
		values.put("flag", String.valueOf(t.count));
		values.put("timelong", t.flag);
		values.put("issend", t.retryCount);
		upsert("singlechat", values, "id=? AND me=? AND friend=?",
				new String[] { String.valueOf(t.name), String.valueOf(t.content), String.valueOf(t.url) });
	}

	/**
	 * 收到服务器回执：消息已送达，时间改为服务器时间。
	 */
	public synchronized void updateSingleChatSendStatus(String msgId, long time) {
		ContentValues values = new ContentValues();
		values.put("issend", 1);
		values.put("datetime", String.valueOf(time));
		db().update("singlechat", values, "id=? AND me=?", new String[] { String.valueOf(msgId), me() });
	}

	/**
	 * 与 friend 在一个圈子（好友聊天为 "1"）里的最近 count 条消息，新的在前。
	 */
	public synchronized ArrayList<TimeoutTimer> getSingleChats(String me, String friend,
			Integer count, String circleId) {
		ArrayList<TimeoutTimer> list = new ArrayList<TimeoutTimer>();
		Cursor c = db().query("singlechat", null, "me=? AND friend=? AND circle_id=?",
				new String[] { String.valueOf(me), String.valueOf(friend), circle(circleId) }, null, null,
				"CAST(datetime AS INTEGER) DESC, rowid DESC", String.valueOf(count));
		try {
			while (c.moveToNext()) {
				TimeoutTimer t = new TimeoutTimer();
				t.name = str(c, "id");
				t.content = str(c, "me");
				t.url = str(c, "friend");
				t.image = str(c, "nickname");
				t.time = str(c, "avatar");
				t.type = str(c, "to_nickname");
				t.status = str(c, "to_avatar");
				t.version = str(c, "circle_id");
				t.extra = str(c, "circle_name");
				t.remark = str(c, "message");
				String note = str(c, "type");
				t.note = note == null ? "" : note;
				t.address = str(c, "url");
				t.startTime = longValue(c, "datetime");
				t.count = integer(c, "flag");
				t.flag = integer(c, "timelong");
				t.retryCount = integer(c, "issend");
				list.add(t);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ------------------------------------------------------------------ 会话列表 chat_dialog

	/**
	 * 每个（当前用户、对方、圈子）一行，保存最后一条消息。SearchableContact 字段与列的对应：
	 * email=friend_id, avatar=circle_id, nickname=circle_name, name=avatar（对方头像）,
	 * phone=nickname（对方昵称，或 Global.CIRCLENOTICE）, note=myavatar, extra=mynickname,
	 * pinyin=message, remark=user_id, createTime=dtime, status=unread, type=flag（1 自己发的，2 对方发的）。
	 * 对方发来的消息（type 2）使未读数加一。
	 */
	public synchronized void saveChatDialog(SearchableContact contact) {
		String userId = contact.remark != null ? contact.remark : me();
		String circleId = circle(contact.avatar);
		String[] key = new String[] { userId, String.valueOf(contact.email), circleId };
		SQLiteDatabase db = db();

		int unread = 0;
		Cursor c = db.query("chat_dialog", new String[] { "unread" },
				"user_id=? AND friend_id=? AND circle_id=?", key, null, null, null);
		try {
			if (c.moveToFirst()) {
				unread = integer(c, "unread");
			}
		} finally {
			c.close();
		}
		if (contact.type == 2) {
			unread++;
		}

		ContentValues values = new ContentValues();
		values.put("friend_id", contact.email);
		values.put("circle_id", circleId);
		values.put("circle_name", contact.nickname);
		values.put("avatar", contact.name);
		values.put("nickname", contact.phone);
		values.put("myavatar", contact.note);
		values.put("mynickname", contact.extra);
		values.put("message", contact.pinyin);
		values.put("user_id", userId);
		values.put("dtime", String.valueOf(contact.createTime));
		values.put("unread", String.valueOf(unread));
		values.put("flag", String.valueOf(contact.type));
		upsert("chat_dialog", values, "user_id=? AND friend_id=? AND circle_id=?", key);
	}

	/**
	 * 当前用户的会话，最近的在前。tabViewId 为 R.id.titletext 时是好友聊天（circle_id "1"），
	 * 否则是圈子成员的聊天（其它 circle_id）。
	 */
	public synchronized ArrayList<SearchableContact> getChatDialogs(int tabViewId) {
		String where = tabViewId == R.id.titletext ? "user_id=? AND circle_id=?"
				: "user_id=? AND circle_id<>?";
		ArrayList<SearchableContact> list = new ArrayList<SearchableContact>();
		Cursor c = db().query("chat_dialog", null, where, new String[] { me(), FRIEND_CIRCLE }, null,
				null, "CAST(dtime AS INTEGER) DESC");
		try {
			while (c.moveToNext()) {
				SearchableContact contact = new SearchableContact();
				contact.email = str(c, "friend_id");
				contact.avatar = str(c, "circle_id");
				contact.nickname = str(c, "circle_name");
				contact.name = str(c, "avatar");
				contact.phone = str(c, "nickname");
				contact.note = str(c, "myavatar");
				contact.extra = str(c, "mynickname");
				contact.pinyin = str(c, "message");
				contact.remark = str(c, "user_id");
				contact.createTime = longValue(c, "dtime");
				contact.status = integer(c, "unread");
				contact.type = integer(c, "flag");
				list.add(contact);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 打开会话后未读数清零。
	 */
	public synchronized void markDialogRead(String friendId, String circleId) {
		ContentValues values = new ContentValues();
		values.put("unread", "0");
		db().update("chat_dialog", values, "user_id=? AND friend_id=? AND circle_id=?",
				new String[] { me(), String.valueOf(friendId), circle(circleId) });
	}

	/**
	 * 删除与 friendId 在该圈子里的会话和聊天记录。
	 */
	public synchronized void deleteChatDialog(String friendId, String circleId) {
		String[] args = new String[] { me(), String.valueOf(friendId), circle(circleId) };
		SQLiteDatabase db = db();
		db.delete("chat_dialog", "user_id=? AND friend_id=? AND circle_id=?", args);
		db.delete("singlechat", "me=? AND friend=? AND circle_id=?", args);
	}

	// ------------------------------------------------------------------ 好友 friends

	/**
	 * 保存当前用户的一个好友（mid=pinyinName 为所属用户），同一好友只更新。
	 */
	public synchronized void saveFriend(FrienddataItem friend) {
		String owner = friend.pinyinName != null ? friend.pinyinName : me();
		ContentValues values = new ContentValues();
		values.put("mid", owner);
		values.put("avatar", friend.avatar);
		values.put("nick_name", friend.nickname);
		values.put("pinyin", friend.name);
		values.put("signa_ture", friend.signature);
		values.put("user_id", friend.userId);
		values.put("user_name", friend.userName);
		upsert("friends", values, "mid=? AND user_id=?",
				new String[] { owner, String.valueOf(friend.userId) });
	}

	private static FrienddataItem toFriend(Cursor c) {
		return new FrienddataItem(new TextHolder(str(c, "mid")), str(c, "avatar"),
				str(c, "nick_name"), str(c, "signa_ture"), str(c, "user_id"), str(c, "user_name"),
				str(c, "pinyin"));
	}

	/**
	 * 当前用户的好友 userId，没有时返回 null。
	 */
	public synchronized FrienddataItem getFriend(String userId) {
		Cursor c = db().query("friends", null, "mid=? AND user_id=?",
				new String[] { me(), String.valueOf(userId) }, null, null, null);
		try {
			return c.moveToFirst() ? toFriend(c) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * 当前用户的所有好友。
	 */
	public synchronized ArrayList<FrienddataItem> getFriends() {
		ArrayList<FrienddataItem> list = new ArrayList<FrienddataItem>();
		Cursor c = db().query("friends", null, "mid=?", new String[] { me() }, null, null, null);
		try {
			while (c.moveToNext()) {
				list.add(toFriend(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void clearFriends() {
		db().delete("friends", "mid=?", new String[] { me() });
	}

	public synchronized void deleteFriend(String userId) {
		db().delete("friends", "mid=? AND user_id=?", new String[] { me(), String.valueOf(userId) });
	}

	// ------------------------------------------------------------------ 好友申请 friend_add_apply

	/**
	 * 保存好友申请；同一申请人只保留一行（再次保存时更新，例如同意后 status 为 1）。
	 * 返回是否是新的申请。
	 */
	public synchronized boolean saveFriendAddApply(SysMsgData data) {
		ContentValues values = new ContentValues();
		values.put("add_time", data.time);
		values.put("add_user_avater", data.avatar);
		values.put("add_user_id", data.userId);
		values.put("add_user_nickname", data.userName);
		values.put("comefrom", data.from);
		values.put("verift_message", data.content);
		values.put("isAgreed", data.status);
		return upsert("friend_add_apply", values, "add_user_id=?",
				new String[] { String.valueOf(data.userId) });
	}

	/**
	 * 所有好友申请（msgType 1），新的在前。
	 */
	public synchronized ArrayList<SysMsgData> getFriendAddApplies() {
		ArrayList<SysMsgData> list = new ArrayList<SysMsgData>();
		Cursor c = db().query("friend_add_apply", null, null, null, null, null,
				"CAST(add_time AS INTEGER) DESC");
		try {
			while (c.moveToNext()) {
				SysMsgData data = new SysMsgData(1, str(c, "add_time"), str(c, "add_user_avater"),
						str(c, "add_user_id"), str(c, "add_user_nickname"), "", "",
						str(c, "verift_message"));
				data.from = str(c, "comefrom");
				data.status = integer(c, "isAgreed");
				list.add(data);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void clearFriendAddApplies() {
		db().delete("friend_add_apply", null, null);
	}

	// ------------------------------------------------------------------ 圈子邀请 circle_member_invite

	/**
	 * 保存圈子邀请；同一邀请人、同一圈子只保留一行。返回是否是新的邀请。
	 */
	public synchronized boolean saveCircleMemberInvite(SysMsgData data) {
		ContentValues values = new ContentValues();
		values.put("add_time", data.time);
		values.put("add_user_avater", data.avatar);
		values.put("add_user_id", data.userId);
		values.put("add_user_nickname", data.userName);
		values.put("circle_id", data.circleId);
		values.put("circle_name", data.circleName);
		values.put("isAgreed", data.status);
		return upsert("circle_member_invite", values, "add_user_id=? AND circle_id=?",
				new String[] { String.valueOf(data.userId), String.valueOf(data.circleId) });
	}

	/**
	 * 所有圈子邀请（msgType 2），新的在前。
	 */
	public synchronized ArrayList<SysMsgData> getCircleMemberInvites() {
		ArrayList<SysMsgData> list = new ArrayList<SysMsgData>();
		Cursor c = db().query("circle_member_invite", null, null, null, null, null,
				"CAST(add_time AS INTEGER) DESC");
		try {
			while (c.moveToNext()) {
				list.add(new SysMsgData(2, str(c, "add_time"), str(c, "add_user_avater"),
						str(c, "add_user_id"), str(c, "add_user_nickname"), str(c, "circle_id"),
						str(c, "circle_name"), integer(c, "isAgreed")));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void clearCircleMemberInvites() {
		db().delete("circle_member_invite", null, null);
	}

	public synchronized void deleteCircleMemberInvite(String userId, String circleId) {
		db().delete("circle_member_invite", "add_user_id=? AND circle_id=?",
				new String[] { String.valueOf(userId), String.valueOf(circleId) });
	}

	// ------------------------------------------------------------------ 圈子通知 circle_notice

	/**
	 * 保存一条圈子通知（msgType 3 到 30）。同一人、同一圈子、同一类型、同一时间的通知只保留一行，
	 * 所以重复拉取的消息不会重复出现。列的对应：user_id=userId, message=content, nick_name=userName,
	 * user_avater=avatar, type=msgType, isAgreed=status, news_pic=picUrl, news_text=contentUrl,
	 * import_circle_id=relatedCircleId, import_circle_name=remark, add_time=time。
	 */
	public synchronized void saveCircleNotice(SysMsgData data) {
		ContentValues values = new ContentValues();
		values.put("user_id", data.userId);
		values.put("message", data.content);
		values.put("nick_name", data.userName);
		values.put("circle_id", data.circleId);
		values.put("user_avater", data.avatar);
		values.put("type", String.valueOf(data.msgType));
		values.put("circle_name", data.circleName);
		values.put("isAgreed", String.valueOf(data.status));
		values.put("news_pic", data.picUrl);
		values.put("news_text", data.contentUrl);
		values.put("import_circle_id", data.relatedCircleId);
		values.put("import_circle_name", data.remark);
		values.put("add_time", data.time);
		upsert("circle_notice", values, "user_id=? AND circle_id=? AND type=? AND add_time=?",
				new String[] { String.valueOf(data.userId), String.valueOf(data.circleId),
						String.valueOf(data.msgType), String.valueOf(data.time) });
	}

	/**
	 * 所有圈子通知，新的在前。
	 */
	public synchronized ArrayList<SysMsgData> getCircleNotices() {
		ArrayList<SysMsgData> list = new ArrayList<SysMsgData>();
		Cursor c = db().query("circle_notice", null, null, null, null, null,
				"CAST(add_time AS INTEGER) DESC");
		try {
			while (c.moveToNext()) {
				SysMsgData data = new SysMsgData(integer(c, "type"), str(c, "add_time"),
						str(c, "user_avater"), str(c, "user_id"), str(c, "nick_name"),
						str(c, "circle_id"), str(c, "circle_name"), integer(c, "isAgreed"));
				data.content = str(c, "message");
				data.picUrl = str(c, "news_pic");
				data.contentUrl = str(c, "news_text");
				data.relatedCircleId = str(c, "import_circle_id");
				data.remark = str(c, "import_circle_name");
				list.add(data);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void clearCircleNotices() {
		db().delete("circle_notice", null, null);
	}

	/**
	 * 同意了 userId 加入 circleId 的申请。
	 */
	public synchronized void agreeCircleNotice(String userId, String circleId) {
		ContentValues values = new ContentValues();
		values.put("isAgreed", "1");
		db().update("circle_notice", values, "user_id=? AND circle_id=?",
				new String[] { String.valueOf(userId), String.valueOf(circleId) });
	}

	// ------------------------------------------------------------------ 动态回复 dymn_reply

	/**
	 * 保存别人对当前用户动态的回复；同一条回复（同一动态、同一回复人、同一时间）只保存一次。
	 * 返回是否是新的回复。
	 */
	public synchronized boolean saveDynmReply(CircleReply reply) {
		ContentValues values = new ContentValues();
		values.put("friend_id", reply.userId);
		values.put("news_id", reply.newsId);
		values.put("reply_id", reply.commentId);
		values.put("nickname", reply.nickname);
		values.put("avatar", reply.avatar);
		values.put("msg", reply.comment);
		values.put("dynmtext", reply.textContent);
		values.put("dynmimg", reply.mediaContent);
		values.put("user_id", me());
		values.put("dtime", String.valueOf(reply.time));
		String[] key = new String[] { me(), String.valueOf(reply.newsId), String.valueOf(reply.userId),
				String.valueOf(reply.time) };
		Cursor c = db().query("dymn_reply", new String[] { "user_id" },
				"user_id=? AND news_id=? AND friend_id=? AND dtime=?", key, null, null, null);
		try {
			if (c.moveToFirst()) {
				return false;
			}
		} finally {
			c.close();
		}
		return db().insert("dymn_reply", null, values) != -1;
	}

	/**
	 * 当前用户收到的所有回复，新的在前。
	 */
	public synchronized ArrayList<CircleReply> getDynmReplies() {
		ArrayList<CircleReply> list = new ArrayList<CircleReply>();
		Cursor c = db().query("dymn_reply", null, "user_id=?", new String[] { me() }, null, null,
				"CAST(dtime AS INTEGER) DESC");
		try {
			while (c.moveToNext()) {
				CircleReply reply = new CircleReply();
				reply.userId = str(c, "friend_id");
				reply.newsId = str(c, "news_id");
				reply.commentId = str(c, "reply_id");
				reply.nickname = str(c, "nickname");
				reply.avatar = str(c, "avatar");
				reply.comment = str(c, "msg");
				reply.textContent = str(c, "dynmtext");
				reply.mediaContent = str(c, "dynmimg");
				reply.time = longValue(c, "dtime");
				list.add(reply);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void clearDynmReplies() {
		db().delete("dymn_reply", "user_id=?", new String[] { me() });
	}

	/**
	 * 动态被删除后，删掉对它的回复。
	 */
	public synchronized void deleteDynmReplies(String newsId) {
		db().delete("dymn_reply", "user_id=? AND news_id=?", new String[] { me(), String.valueOf(newsId) });
	}

	// ------------------------------------------------------------------ 圈子请求 cir_group_msg

	/**
	 * 保存圈子 circleId 对圈子 toCircleId 的请求（加入、退出、关联）；同一对圈子、同一类型只保留一行。
	 * 列的对应：circle_name=circleName, circle_path=imageUrl, circle_msg=description,
	 * type=requestType, import_circle_id=toCircleId。
	 */
	public synchronized void saveCirGroupMsg(Cir_RQmsg msg) {
		ContentValues values = new ContentValues();
		values.put("circle_id", msg.circleId);
		values.put("circle_name", msg.circleName);
		values.put("circle_path", msg.imageUrl);
		values.put("circle_msg", msg.description);
		values.put("type", msg.requestType);
		values.put("import_circle_id", msg.toCircleId);
		upsert("cir_group_msg", values, "circle_id=? AND import_circle_id=? AND type=?",
				new String[] { String.valueOf(msg.circleId), String.valueOf(msg.toCircleId),
						String.valueOf(msg.requestType) });
	}

	/**
	 * 发给圈子 circleId 的所有请求，先到的在前。
	 */
	public synchronized ArrayList<Cir_RQmsg> getCirGroupMsgs(String circleId) {
		ArrayList<Cir_RQmsg> list = new ArrayList<Cir_RQmsg>();
		Cursor c = db().query("cir_group_msg", null, "import_circle_id=?",
				new String[] { String.valueOf(circleId) }, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				list.add(new Cir_RQmsg(str(c, "circle_id"), str(c, "circle_path"),
						str(c, "circle_name"), str(c, "circle_msg"), integer(c, "type"),
						str(c, "import_circle_id")));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 删除圈子 circleId 发给圈子 toCircleId 的请求（已同意或已拒绝）。
	 */
	public synchronized void deleteCirGroupMsg(String circleId, String toCircleId) {
		db().delete("cir_group_msg", "circle_id=? AND import_circle_id=?",
				new String[] { String.valueOf(circleId), String.valueOf(toCircleId) });
	}
}

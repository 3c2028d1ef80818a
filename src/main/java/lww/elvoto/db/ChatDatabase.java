/*
 * Wraps one SQLite file opened through ChatDbHelper and provides save, read, update and delete
 * methods for each table, mapping the app's model objects to columns. Most saves go through
 * upsert, which updates the rows matching a natural key and inserts only when none match, so
 * repeated messages collapse into one row. Reads go through rows and first, which turn each cursor
 * row into an object with a lambda and always close the cursor. Numbers kept in text columns are
 * parsed by integer and longValue, and sorting casts them to INTEGER.
 */
package lww.elvoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.function.Function;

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

	/**
	 * Created lazily by getInstance.
	 */
	private static ChatDatabase instance;
	private final ChatDbHelper helper;

	private ChatDatabase(Context context) {
		helper = new ChatDbHelper(this, context, DB_NAME, DB_VERSION);
	}

	public static synchronized ChatDatabase getInstance() {
		if (instance == null) {
			// The instance is built from App.appContext on the first call, and every later call
			// returns that same object.
			instance = new ChatDatabase(App.appContext);
		}
		return instance;
	}

	private SQLiteDatabase db() {
		// getWritableDatabase opens the database on first use and again after close, so each call
		// site fetches it fresh instead of holding a reference.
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
		// The deletions run in one transaction, so either all nine tables are emptied or, if any
		// delete throws, none are.
		db.beginTransaction();
		try {
			for (String table : new String[] { "singlechat", "chat_dialog", "groupchat", "friends",
					"friend_add_apply", "circle_member_invite", "circle_notice", "dymn_reply",
					"cir_group_msg" }) {
				db.delete(table, null, null);
			}
			// Marking success before endTransaction is what commits; an exception skips this line,
			// and endTransaction then rolls back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static String me() {
		// String.valueOf turns a null userId into the text "null", so with no logged-in user the
		// owner-filtered queries look for rows owned by "null" instead of failing.
		return String.valueOf(UserSession.getInstance().userId);
	}

	private static String circle(String circleId) {
		// Example: null becomes "1", so a chat saved without a circle and one saved with "1" share
		// the same rows.
		return circleId == null ? FRIEND_CIRCLE : circleId;
	}

	private static String str(Cursor c, String column) {
		// Returns null for a NULL column; a column name missing from the cursor throws
		// IllegalArgumentException.
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static int integer(Cursor c, String column) {
		String value = c.getString(c.getColumnIndexOrThrow(column));
		// Parses through Double, so stored "3" and "3.0" both give 3. Fractions are truncated
		// toward zero ("3.7" gives 3), null or empty gives 0, and other text throws
		// NumberFormatException.
		return value == null || value.length() == 0 ? 0 : (int) Double.parseDouble(value);
	}

	private static long longValue(Cursor c, String column) {
		String value = c.getString(c.getColumnIndexOrThrow(column));
		// Same rules as integer but kept as long, so large values such as "5000000000" do not
		// overflow.
		return value == null || value.length() == 0 ? 0 : (long) Double.parseDouble(value);
	}

	/** 每个值按 String.valueOf 转成字符串，作为绑定参数。 */
	private static String[] args(Object... keys) {
		String[] args = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// Non-null values become their toString text; null becomes "null", which then matches
			// only rows holding that text.
			args[i] = String.valueOf(keys[i]);
		}
		return args;
	}

	/** 列名与值交替给出；值按类型（Integer、Long，其余为 String 或 null）放入。 */
	private static ContentValues values(Object... pairs) {
		ContentValues values = new ContentValues();
		// pairs must have even length; an odd count throws ArrayIndexOutOfBoundsException when the
		// last value is read.
		for (int i = 0; i < pairs.length; i += 2) {
			String column = (String) pairs[i];
			Object value = pairs[i + 1];
			// An Integer or Long is stored as a number; any other non-null value must be a String
			// or the cast throws ClassCastException, and null stores SQL NULL.
			if (value instanceof Integer) {
				values.put(column, (Integer) value);
			} else if (value instanceof Long) {
				values.put(column, (Long) value);
			} else {
				values.put(column, (String) value);
			}
		}
		return values;
	}

	/**
	 * 查询并把每一行交给 row 转成对象，返回列表（游标总会关闭）。
	 */
	private <T> ArrayList<T> rows(String table, String[] columns, String where, String[] args,
			String orderBy, String limit, Function<Cursor, T> row) {
		ArrayList<T> list = new ArrayList<T>();
		// A null columns array selects every column.
		Cursor c = db().query(table, columns, where, args, null, null, orderBy, limit);
		try {
			while (c.moveToNext()) {
				// row is called while the cursor sits on the current row, so it must read its
				// values at once and not keep the cursor.
				list.add(row.apply(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 第一行转成的对象，没有行时返回 null。 */
	private <T> T first(String table, String[] columns, String where, String[] args,
			Function<Cursor, T> row) {
		// The limit "1" stops after one row; when several rows match, which one comes back depends
		// on SQLite's scan order.
		ArrayList<T> list = rows(table, columns, where, args, null, "1", row);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 按 where 更新，没有行被更新时插入。返回是否插入了新行。
	 */
	private boolean upsert(String table, ContentValues values, String where, String[] args) {
		SQLiteDatabase db = db();
		// Updating first keeps the existing rowid and any columns not in values; a new row is
		// inserted only when nothing matched. insert returns -1 on failure, which is reported as
		// false, the same result as an update.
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
		// The key uses the message's own me value (t.content), not the session user. A null note
		// is stored as empty text and a null circle as "1"; startTime and count are stored as
		// text.
		upsert("singlechat", values("id", t.name, "me", t.content, "friend", t.url,
				"nickname", t.image, "avatar", t.time, "to_nickname", t.type, "to_avatar", t.status,
				"circle_id", circle(t.version), "circle_name", t.extra, "message", t.remark,
				"type", t.note == null ? "" : t.note, "url", t.address,
				"datetime", String.valueOf(t.startTime), "flag", String.valueOf(t.count),
				"timelong", t.flag, "issend", t.retryCount),
				"id=? AND me=? AND friend=?", args(t.name, t.content, t.url));
	}

	/**
	 * 收到服务器回执：消息已送达，时间改为服务器时间。
	 */
	public synchronized void updateSingleChatSendStatus(String msgId, long time) {
		// Matches only by id and the current user, so the receipt marks the message whichever
		// friend or circle it belongs to.
		db().update("singlechat", values("issend", 1, "datetime", String.valueOf(time)),
				"id=? AND me=?", args(msgId, me()));
	}

	/**
	 * 与 friend 在一个圈子（好友聊天为 "1"）里的最近 count 条消息，新的在前。
	 */
	public synchronized ArrayList<TimeoutTimer> getSingleChats(String me, String friend,
			Integer count, String circleId) {
		// CAST(datetime AS INTEGER) compares the times as numbers, so "900" counts as earlier than
		// "1000". rowid DESC puts the later-inserted message first when times are equal, and count
		// becomes the LIMIT text.
		return rows("singlechat", null, "me=? AND friend=? AND circle_id=?",
				args(me, friend, circle(circleId)), "CAST(datetime AS INTEGER) DESC, rowid DESC",
				String.valueOf(count), c -> {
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
					// A NULL type column comes back as "", matching how saveSingleChat stores text
					// messages.
					t.note = note == null ? "" : note;
					t.address = str(c, "url");
					t.startTime = longValue(c, "datetime");
					t.count = integer(c, "flag");
					t.flag = integer(c, "timelong");
					t.retryCount = integer(c, "issend");
					return t;
				});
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
		// A null remark falls back to the session user, who then serves both as the key and as the
		// stored user_id.
		String userId = contact.remark != null ? contact.remark : me();
		String circleId = circle(contact.avatar);
		String where = "user_id=? AND friend_id=? AND circle_id=?";
		String[] key = args(userId, contact.email, circleId);
		// The stored unread count is read before the upsert so it can be carried forward. Example:
		// with 3 stored, a message of type 2 gives 4 and type 1 keeps 3; a first message of type 2
		// gives 1.
		Integer old = first("chat_dialog", new String[] { "unread" }, where, key,
				c -> integer(c, "unread"));
		int unread = (old == null ? 0 : old) + (contact.type == 2 ? 1 : 0);
		upsert("chat_dialog", values("friend_id", contact.email, "circle_id", circleId,
				"circle_name", contact.nickname, "avatar", contact.name, "nickname", contact.phone,
				"myavatar", contact.note, "mynickname", contact.extra, "message", contact.pinyin,
				"user_id", userId, "dtime", String.valueOf(contact.createTime),
				"unread", String.valueOf(unread), "flag", String.valueOf(contact.type)), where, key);
	}

	/**
	 * 当前用户的会话，最近的在前。tabViewId 为 R.id.titletext 时是好友聊天（circle_id "1"），
	 * 否则是圈子成员的聊天（其它 circle_id）。
	 */
	public synchronized ArrayList<SearchableContact> getChatDialogs(int tabViewId) {
		// Both branches bind the same two arguments, the user and "1"; only the operator changes,
		// between = and <>.
		String where = tabViewId == R.id.titletext ? "user_id=? AND circle_id=?"
				: "user_id=? AND circle_id<>?";
		return rows("chat_dialog", null, where, args(me(), FRIEND_CIRCLE),
				"CAST(dtime AS INTEGER) DESC", null, c -> {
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
					return contact;
				});
	}

	/**
	 * 打开会话后未读数清零。
	 */
	public synchronized void markDialogRead(String friendId, String circleId) {
		// A null circle is mapped to "1" as in saveChatDialog, so clearing a friend chat works
		// with either null or "1".
		db().update("chat_dialog", values("unread", "0"), "user_id=? AND friend_id=? AND circle_id=?",
				args(me(), friendId, circle(circleId)));
	}

	/**
	 * 删除与 friendId 在该圈子里的会话和聊天记录。
	 */
	public synchronized void deleteChatDialog(String friendId, String circleId) {
		String[] args = args(me(), friendId, circle(circleId));
		SQLiteDatabase db = db();
		// One args array serves both deletes because each where clause binds owner, friend and
		// circle in the same order.
		db.delete("chat_dialog", "user_id=? AND friend_id=? AND circle_id=?", args);
		db.delete("singlechat", "me=? AND friend=? AND circle_id=?", args);
	}

	// ------------------------------------------------------------------ 好友 friends

	/**
	 * 保存当前用户的一个好友（mid=pinyinName 为所属用户），同一好友只更新。
	 */
	public synchronized void saveFriend(FrienddataItem friend) {
		// Because (mid, user_id) is the key, the same friend can be stored once for each owner.
		String owner = friend.pinyinName != null ? friend.pinyinName : me();
		upsert("friends", values("mid", owner, "avatar", friend.avatar, "nick_name", friend.nickname,
				"pinyin", friend.name, "signa_ture", friend.signature, "user_id", friend.userId,
				"user_name", friend.userName), "mid=? AND user_id=?", args(owner, friend.userId));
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
		return first("friends", null, "mid=? AND user_id=?", args(me(), userId), ChatDatabase::toFriend);
	}

	/**
	 * 当前用户的所有好友。
	 */
	public synchronized ArrayList<FrienddataItem> getFriends() {
		return rows("friends", null, "mid=?", args(me()), null, null, ChatDatabase::toFriend);
	}

	public synchronized void clearFriends() {
		// Only the current user's friends are removed; rows of other owners remain.
		db().delete("friends", "mid=?", args(me()));
	}

	public synchronized void deleteFriend(String userId) {
		db().delete("friends", "mid=? AND user_id=?", args(me(), userId));
	}

	// ------------------------------------------------------------------ 好友申请 friend_add_apply

	/**
	 * 保存好友申请；同一申请人只保留一行（再次保存时更新，例如同意后 status 为 1）。
	 * 返回是否是新的申请。
	 */
	public synchronized boolean saveFriendAddApply(SysMsgData data) {
		// The row is keyed on add_user_id alone, not on the current user, so a repeat overwrites
		// the time, message and status; status is bound as an Integer.
		return upsert("friend_add_apply", values("add_time", data.time, "add_user_avater", data.avatar,
				"add_user_id", data.userId, "add_user_nickname", data.userName, "comefrom", data.from,
				"verift_message", data.content, "isAgreed", data.status),
				"add_user_id=?", args(data.userId));
	}

	/**
	 * 所有好友申请（msgType 1），新的在前。
	 */
	public synchronized ArrayList<SysMsgData> getFriendAddApplies() {
		return rows("friend_add_apply", null, null, null, "CAST(add_time AS INTEGER) DESC", null, c -> {
			// The constructor sets status 0 and empty circle fields. The stored isAgreed then
			// replaces status, and from is filled separately because no constructor takes it.
			SysMsgData data = new SysMsgData(1, str(c, "add_time"), str(c, "add_user_avater"),
					str(c, "add_user_id"), str(c, "add_user_nickname"), "", "",
					str(c, "verift_message"));
			data.from = str(c, "comefrom");
			data.status = integer(c, "isAgreed");
			return data;
		});
	}

	public synchronized void clearFriendAddApplies() {
		db().delete("friend_add_apply", null, null);
	}

	// ------------------------------------------------------------------ 圈子邀请 circle_member_invite

	/**
	 * 保存圈子邀请；同一邀请人、同一圈子只保留一行。返回是否是新的邀请。
	 */
	public synchronized boolean saveCircleMemberInvite(SysMsgData data) {
		// status is bound as an Integer. Rows are not filtered by the current user, so only
		// clearAll, clearCircleMemberInvites or deleteCircleMemberInvite remove them.
		return upsert("circle_member_invite", values("add_time", data.time,
				"add_user_avater", data.avatar, "add_user_id", data.userId,
				"add_user_nickname", data.userName, "circle_id", data.circleId,
				"circle_name", data.circleName, "isAgreed", data.status),
				"add_user_id=? AND circle_id=?", args(data.userId, data.circleId));
	}

	/**
	 * 所有圈子邀请（msgType 2），新的在前。
	 */
	public synchronized ArrayList<SysMsgData> getCircleMemberInvites() {
		return rows("circle_member_invite", null, null, null, "CAST(add_time AS INTEGER) DESC", null,
				c -> new SysMsgData(2, str(c, "add_time"), str(c, "add_user_avater"),
						str(c, "add_user_id"), str(c, "add_user_nickname"), str(c, "circle_id"),
						str(c, "circle_name"), integer(c, "isAgreed")));
	}

	public synchronized void clearCircleMemberInvites() {
		db().delete("circle_member_invite", null, null);
	}

	public synchronized void deleteCircleMemberInvite(String userId, String circleId) {
		db().delete("circle_member_invite", "add_user_id=? AND circle_id=?", args(userId, circleId));
	}

	// ------------------------------------------------------------------ 圈子通知 circle_notice

	/**
	 * 保存一条圈子通知（msgType 3 到 30）。同一人、同一圈子、同一类型、同一时间的通知只保留一行，
	 * 所以重复拉取的消息不会重复出现。列的对应：user_id=userId, message=content, nick_name=userName,
	 * user_avater=avatar, type=msgType, isAgreed=status, news_pic=picUrl, news_text=contentUrl,
	 * import_circle_id=relatedCircleId, import_circle_name=remark, add_time=time。
	 */
	public synchronized void saveCircleNotice(SysMsgData data) {
		// msgType and status are stored as text. Because add_time is part of the key, a notice of
		// the same type from the same user in the same circle but with a different time becomes a
		// separate row.
		upsert("circle_notice", values("user_id", data.userId, "message", data.content,
				"nick_name", data.userName, "circle_id", data.circleId, "user_avater", data.avatar,
				"type", String.valueOf(data.msgType), "circle_name", data.circleName,
				"isAgreed", String.valueOf(data.status), "news_pic", data.picUrl,
				"news_text", data.contentUrl, "import_circle_id", data.relatedCircleId,
				"import_circle_name", data.remark, "add_time", data.time),
				"user_id=? AND circle_id=? AND type=? AND add_time=?",
				args(data.userId, data.circleId, data.msgType, data.time));
	}

	/**
	 * 所有圈子通知，新的在前。
	 */
	public synchronized ArrayList<SysMsgData> getCircleNotices() {
		return rows("circle_notice", null, null, null, "CAST(add_time AS INTEGER) DESC", null, c -> {
			// type and isAgreed go through integer, so text such as "5" comes back as 5; the
			// remaining columns are copied into the matching fields.
			SysMsgData data = new SysMsgData(integer(c, "type"), str(c, "add_time"),
					str(c, "user_avater"), str(c, "user_id"), str(c, "nick_name"),
					str(c, "circle_id"), str(c, "circle_name"), integer(c, "isAgreed"));
			data.content = str(c, "message");
			data.picUrl = str(c, "news_pic");
			data.contentUrl = str(c, "news_text");
			data.relatedCircleId = str(c, "import_circle_id");
			data.remark = str(c, "import_circle_name");
			return data;
		});
	}

	public synchronized void clearCircleNotices() {
		db().delete("circle_notice", null, null);
	}

	/**
	 * 同意了 userId 加入 circleId 的申请。
	 */
	public synchronized void agreeCircleNotice(String userId, String circleId) {
		// Marks as agreed, with the text "1", every notice from userId in circleId, whatever its
		// type or time.
		db().update("circle_notice", values("isAgreed", "1"), "user_id=? AND circle_id=?",
				args(userId, circleId));
	}

	// ------------------------------------------------------------------ 动态回复 dymn_reply

	/**
	 * 保存别人对当前用户动态的回复；同一条回复（同一动态、同一回复人、同一时间、同一回复 id 与内容）只保存一次。
	 * 返回是否是新的回复。
	 */
	public synchronized boolean saveDynmReply(CircleReply reply) {
		// A duplicate check is needed because dymn_reply is written with a plain insert, not
		// upsert; the lambda only signals that a row exists. reply.time goes through args, so it
		// is compared as text.
		if (first("dymn_reply", new String[] { "user_id" },
				"user_id=? AND news_id=? AND friend_id=? AND dtime=? AND reply_id=? AND msg=?",
				args(me(), reply.newsId, reply.userId, reply.time, reply.commentId, reply.comment), c -> Boolean.TRUE) != null) {
			return false;
		}
		// Returns true when the insert succeeds; a failed insert returns -1, which is reported as
		// false, just like a duplicate.
		return db().insert("dymn_reply", null, values("friend_id", reply.userId,
				"news_id", reply.newsId, "reply_id", reply.commentId, "nickname", reply.nickname,
				"avatar", reply.avatar, "msg", reply.comment, "dynmtext", reply.textContent,
				"dynmimg", reply.mediaContent, "user_id", me(),
				"dtime", String.valueOf(reply.time))) != -1;
	}

	/**
	 * 当前用户收到的所有回复，新的在前。
	 */
	public synchronized ArrayList<CircleReply> getDynmReplies() {
		// Returns only rows saved under the current user, sorted by dtime as a number.
		return rows("dymn_reply", null, "user_id=?", args(me()), "CAST(dtime AS INTEGER) DESC", null,
				c -> {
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
					return reply;
				});
	}

	public synchronized void clearDynmReplies() {
		db().delete("dymn_reply", "user_id=?", args(me()));
	}

	/**
	 * 动态被删除后，删掉对它的回复。
	 */
	public synchronized void deleteDynmReplies(String newsId) {
		db().delete("dymn_reply", "user_id=? AND news_id=?", args(me(), newsId));
	}

	// ------------------------------------------------------------------ 圈子请求 cir_group_msg

	/**
	 * 保存圈子 circleId 对圈子 toCircleId 的请求（加入、退出、关联）；同一对圈子、同一类型只保留一行。
	 * 列的对应：circle_name=circleName, circle_path=imageUrl, circle_msg=description,
	 * type=requestType, import_circle_id=toCircleId。
	 */
	public synchronized void saveCirGroupMsg(Cir_RQmsg msg) {
		// The key covers the sending circle, the receiving circle and the request type, so two
		// different request types between the same pair of circles are kept as two rows.
		upsert("cir_group_msg", values("circle_id", msg.circleId, "circle_name", msg.circleName,
				"circle_path", msg.imageUrl, "circle_msg", msg.description, "type", msg.requestType,
				"import_circle_id", msg.toCircleId), "circle_id=? AND import_circle_id=? AND type=?",
				args(msg.circleId, msg.toCircleId, msg.requestType));
	}

	/**
	 * 发给圈子 circleId 的所有请求，先到的在前。
	 */
	public synchronized ArrayList<Cir_RQmsg> getCirGroupMsgs(String circleId) {
		// Ordering by rowid gives insertion order, and because upsert updates an existing row in
		// place, a repeated request keeps its original position.
		return rows("cir_group_msg", null, "import_circle_id=?", args(circleId), "rowid", null,
				c -> new Cir_RQmsg(str(c, "circle_id"), str(c, "circle_path"), str(c, "circle_name"),
						str(c, "circle_msg"), integer(c, "type"), str(c, "import_circle_id")));
	}

	/**
	 * 删除圈子 circleId 发给圈子 toCircleId 的请求（已同意或已拒绝）。
	 */
	public synchronized void deleteCirGroupMsg(String circleId, String toCircleId) {
		// Removes every request type between the two circles, not just one.
		db().delete("cir_group_msg", "circle_id=? AND import_circle_id=?", args(circleId, toCircleId));
	}
}

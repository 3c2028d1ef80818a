/*
 * Builds ready-to-send request IQs. Each public method calls make, which assigns the next id, the
 * type, the namespace and the addresses and attaches an empty Args; the method then puts its own
 * arguments into that Args. The shared counter is the only state. Because it is atomic, calls from
 * several threads never give two IQs the same id.
 */
package com.lorlalia.circe.jspp;

import com.lorlalia.circe.ServerInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成各种请求 IQ。每个 IQ 的 id 在本进程内唯一（"IQ-" 加序号），应答按 id 找回监听器。
 * 用户地址为 "uid@session001"，房间地址为 "房间id@房间域"。
 */
public class IQFactory {
	public static final String NS_USER_AUTH = "user.auth";
	public static final String NS_USER_ROSTER = "user.roster";
	public static final String NS_GROUP_LIST = "group.list";
	public static final String NS_GROUP_ROSTER = "group.roster";
	public static final String NS_GROUP_USER_ENTER = "group.user.enter";

	private static final String SESSION_DOMAIN = "session001";
	/**
	 * Starts at 0, so the first IQ is "IQ-0"; getAndIncrement wraps to negative values after
	 * Integer.MAX_VALUE.
	 */
	private static final AtomicInteger counter = new AtomicInteger();

	private static IQ make(String type, String ns, String from, String to) {
		IQ iq = new IQ();
		iq.setId("IQ-" + counter.getAndIncrement());
		iq.setType(type);
		iq.setNs(ns);
		iq.setFrom(from);
		iq.setTo(to);
		// A fresh Args for every IQ, so callers can put into getArgs() at once.
		iq.setArgs(new Args());
		return iq;
	}

	/**
	 * 登录：只带 uid。
	 */
	public static IQ makeUserAuthIQ(String uid) {
		// The sender is built from uid, for example uid "42" gives "42@session001"; auth has no
		// target address.
		IQ iq = make(IQ.TYPE_SET, NS_USER_AUTH, uid + "@" + SESSION_DOMAIN, null);
		iq.getArgs().put("uid", uid);
		return iq;
	}

	/**
	 * 好友列表，应答 result.roster 为 [{id, nickname, icon}]。
	 */
	public static IQ makeUserRosterIQ(String token, String uid) {
		IQ iq = make(IQ.TYPE_GET, NS_USER_ROSTER, uid + "@" + SESSION_DOMAIN, null);
		iq.getArgs().put("token", token);
		iq.getArgs().put("uid", uid);
		return iq;
	}

	/**
	 * 房间列表，应答 result.groups 为 [{id, name, icon, host, port}]。
	 */
	public static IQ makeGroupList(String token) {
		// Neither from nor to is set, so this request carries only the token.
		IQ iq = make(IQ.TYPE_GET, NS_GROUP_LIST, null, null);
		iq.getArgs().put("token", token);
		return iq;
	}

	/**
	 * 房间成员，发给房间 "circleId@域"，应答 result.roster 为 [{id, nickname, icon}]。
	 */
	public static IQ makeGroupRoster(String circleId, String uid, String token) {
		// For example, circleId "7" targets "7@" plus ServerInfo.JSPP_ROOM_SERVER_DOMAIN; the same
		// id also goes into args under "circleid".
		IQ iq = make(IQ.TYPE_GET, NS_GROUP_ROSTER, uid + "@" + SESSION_DOMAIN,
				circleId + "@" + ServerInfo.JSPP_ROOM_SERVER_DOMAIN);
		iq.getArgs().put("circleid", circleId);
		iq.getArgs().put("uid", uid);
		iq.getArgs().put("token", token);
		return iq;
	}

	/**
	 * 进入房间：sessionId 为自己的地址，targetId 为房间地址。
	 */
	public static IQ makeGroupUserEnter(String sessionId, String targetId, String token,
			String uid, String nickname, String avatar) {
		// Unlike the other methods, this one takes both addresses from the caller unchanged.
		IQ iq = make(IQ.TYPE_SET, NS_GROUP_USER_ENTER, sessionId, targetId);
		iq.getArgs().put("token", token);
		iq.getArgs().put("uid", uid);
		iq.getArgs().put("nickname", nickname);
		iq.getArgs().put("avatar", avatar);
		return iq;
	}
}

/*
 * Process-wide static state shared across the app: the logged-in chatter, maps of chatters and
 * friends, the room list, session identifiers, location refresh intervals in milliseconds, and
 * fixed code strings. Every field is a public static, so any class can read or replace the values
 * at any time.
 */
package com.lorlalia.circe;

import com.lorlalia.circe.data.P2PChatter;
import com.lorlalia.utils.Lists;
import com.lorlalia.utils.Maps;

import java.util.List;
import java.util.Map;

public class Global {

	public static P2PChatter me;
	public static final Map chatters = Maps.newHashMap();
	public static final Map myFriends = Maps.newHashMap();
	public final static List rooms = Lists.newArrayList();
	
	/**
	 * 1000 * 30 = 30000 ms for GPS; the network interval works out to 15000 ms.
	 */
	public static final long LOCATION_GPS_REFRESH_TIMEMILLIS = 1000 * 30; // 30秒
	public static final long LOCATION_NETWORK_REFRESH_TIMEMILLIS = 1000 * 15; // 15秒
	
	public static String sid;
	public static String uid;
	public static String token;
	
	
	public static String ADD_FRIEND_APPLY_IMCODE = "9a5263744641b966a0404a538d8b0bf36a5eca1f";
	public static String INVITED_BY_CIRCLE_IMCODE = "70080065da2c0884bedaca910859958f0f1c0edc";
	public static String JOIN_YOURCIRCLE_INVITE_IMCODE = "2927ba8e9c641087aa528ef2db1e339306462c9b";
	public static String DYMN_REPLY = "4aa2a0fd96d42b042a716a891f6c91e629122ac8";
	public static String CIRCLENOTICE = "5dacb2b6ade7ac0843f04f8a9cae21713839934b";

}

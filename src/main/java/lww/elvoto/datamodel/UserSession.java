/*
 * Keeps the logged-in user's profile, tokens and unread counters in one shared mutable object
 * reached through getInstance. The fields are plain public values with no locking; only
 * getInstance itself is synchronized.
 */
package lww.elvoto.datamodel;

import java.util.ArrayList;

/**
 * 当前登录用户的会话信息，进程内唯一。BaseActivity 和 ElvotoService 从 preference 恢复，
 * 登录时由 saveLoginInfo 写入。
 */
public class UserSession {
	private static UserSession instance;

	public String id;
	public String userId;
	/** 登录帐号（手机号） */
	public String userName;
	public String nickName;
	public String sex;
	public String avatar;
	public String signature;
	/** 个人主页封面图 */
	public String personBgUrl;
	public String company;
	public String job;
	/** 行业标签 */
	public String businessId;
	public String businessName;
	/** 资料是否对陌生人公开，"2" 为关闭 */
	public String isOpen;
	public String schoolId;
	public String schoolName;
	/**
	 * These school ids start at -1, while the other int fields start at 0.
	 */
	public int schoolInfoDeptId = -1;
	public String schoolInfoDeptName;
	public int schoolInfoMajorId = -1;
	public String schoolInfoMajorName;
	public int schoolInfoGrade = -1;
	public int schoolInfoGradeId = -1;
	public int schoolInfoClassId = -1;
	public String schoolInfoClassName;
	public int interestTradeSize;
	public ArrayList<String> interestTradeIds = new ArrayList<String>();
	public ArrayList<String> interestTradeNames = new ArrayList<String>();
	public String localToken;
	public String token;
	public long loginValidTime;
	public String uuid;
	public String sid;

	public int unreadApplyNum;
	public int unreadChatNum;
	public int unreadCircleInviteNum;
	public int unreadCircleNoticeNum;
	public int unreadDynmReplyNum;
	public int unreadRemaiNum;
	public int unreadSysNum;

	/**
	 * Creates the instance on the first call; synchronized so that two threads calling at once
	 * cannot create two different instances.
	 */
	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}
}

package lww.elvoto.datamodel;

/**
 * 一个圈子的详细信息：圈子管理页（GetCircleInfo）和圈子介绍页（GetCircleIntro）各填其中一部分。
 * 接口给的是字符串的字段保持字符串。
 */
public class CircleInfo {
	public String circleId;			// 圈子ID
	public String circleKey;		// 圈号
	public String name;				// 圈子名称
	public String description;		// 圈子简介
	public String memberCount;		// 成员数
	public String permission;		// 圈子权限
	public String logo;				// 圈子图标
	public int circleType;			// 圈子类型，负数的圈子不能分享到微信，-1 需先填写个人资料才能加入
	public String auth;				// "1" 已认证
	public String authName;			// 认证名称
	public String circleTag;		// 圈子标签
	public int isCircleInCircle;	// 1 圈中有圈

	// 圈子管理页
	public String secretCode;		// 暗号
	public String cardName;			// 我在圈中的名片名
	public String cardImage;		// 我在圈中的名片头像
	public String cardUserId;		// 我在圈中的名片用户ID
	public String role;				// 我的身份："1" 圈主，"2" 管理员，"3" 成员
	public String sendNews;			// 成员能否发动态
	public String canTalk;			// 成员能否聊天
	public String shareMark;		// 分享水印
	public int businessTagCode;		// 行业标签ID
	public String businessTag;		// 行业标签
	public int interestTagCode;		// 兴趣标签ID
	public String interestTag;		// 兴趣标签

	// 圈子介绍页
	public String ownerName;		// 圈主昵称
	public String ownerAvatar;		// 圈主头像
	public String ownerUserId;		// 圈主ID
	public String isInCircle;		// "1" 我已在圈中
	public int inviteState;			// 1 我是被邀请的

	public CircleInfo() {
		super();
	}
}

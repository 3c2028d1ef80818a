package lww.elvoto.datamodel;

/**
 * 服务器推送后拉取到的一条消息（Message/GetMyMessage 的 data 元素），由 MyReceiver 按 type
 * 分发：好友申请、圈子邀请、动态评论、圈子通知等。
 */
public class AppMessage {
	public String type;				// 消息类型（数字串）
	public String userId;			// 发出者ID
	public String userName;			// 发出者昵称
	public String photoUrl;			// 发出者头像
	public String time;				// 时间
	public String content;			// 消息内容
	public String circleId;			// 圈子ID
	public String circleName;		// 圈子名称
	public String circlePic;		// 圈子图标
	public String newsId;			// 相关动态ID
	public String contentShort;		// 相关动态的文字摘要
	public String newPic;			// 相关动态的图片
	public String importCircleId;	// 关联的另一个圈子ID
	public String importCircleName;	// 关联的另一个圈子名称

	public AppMessage() {
		super();
	}
}

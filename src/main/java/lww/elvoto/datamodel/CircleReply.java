package lww.elvoto.datamodel;

/**
 * 别人对我的动态的一条评论或点赞，由推送或聊天服务器收到后存进 ChatDatabase，在动态回复列表里显示。
 * 动态内容只留一种：textContent（文字）或 mediaContent（图片），另一个为空串。
 */
public class CircleReply {
	public String userId;			// 评论人ID
	public String nickname;			// 评论人昵称
	public String avatar;			// 评论人头像
	public String comment;			// 评论内容
	public String commentId;		// 评论ID
	public String newsId;			// 被评论的动态ID
	public String textContent;		// 被评论动态的文字
	public String mediaContent;		// 被评论动态的图片
	public long time;				// 时间（毫秒）

	public CircleReply() {
		super();
	}
}

/*
 * Plain holder: the constructor copies its three arguments and checks none of them.
 */
package lww.elvoto.datamodel;

/**
 * 客服对话里的一条消息
 */
public class ChatMessage {
	public String content;		// 内容
	public int direction;		// 1 我发出的，其它为客服的
	public long time;			// 时间（毫秒）

	public ChatMessage(String content, int direction, long time) {
		super();
		this.content = content;
		this.direction = direction;
		this.time = time;
	}
}

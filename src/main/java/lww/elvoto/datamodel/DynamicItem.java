/*
 * Plain holder: the constructor copies three arguments and does not check that type matches the
 * filled field.
 */
package lww.elvoto.datamodel;

/**
 * 好友资料页上的一条最近动态：带图片的显示第一张图，纯文字的显示摘要
 */
public class DynamicItem {
	public int type;			// 1 带图片，2 纯文字
	public String photoUrl;		// 第一张图片
	public String content;		// 文字摘要

	public DynamicItem(int type, String photoUrl, String content) {
		super();
		this.type = type;
		this.photoUrl = photoUrl;
		this.content = content;
	}
}

package lww.elvoto.datamodel;

/**
 * 找圈子页的筛选标签。type "1" 行业，"2" 兴趣，"-1" 是“更多”
 */
public class CircleTag {
	public String id;		// 标签ID
	public String type;		// 标签类型
	public String name;		// 标签名称

	public CircleTag(String id, String type, String name) {
		super();
		this.id = id;
		this.type = type;
		this.name = name;
	}
}

/*
 * Tag value with private fields. Only selected can change after construction, through setSelected,
 * so selection pages toggle the same object in place.
 */
package lww.elvoto.datamodel;

/**
 * 行业或兴趣标签，选择页上可以选中
 */
public class InterestTag {
	private int code;		// 标签类型
	private int id;			// 标签ID
	private String name;	// 标签名称
	private int selected;	// 1 已选中

	/**
	 * 参数按接口字段顺序：tag_type, Id, tag_name，以及初始的选中状态
	 */
	public InterestTag(int code, int id, String name, int selected) {
		super();
		this.code = code;
		this.id = id;
		this.name = name;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}

/*
 * Read-only value: the fields are private, only the constructor sets them and there are no
 * setters. Each getter returns what the constructor received.
 */
package lww.elvoto.datamodel;

/**
 * 合作伙伴列表里的一个圈子
 */
public class PartnerCircleInfo {
	private String circleId;
	private String name;
	private String logoUrl;
	/** 1 已在圈中，2 不在圈中 */
	private int inCircleState;

	/**
	 * 参数按接口字段顺序：circle_id, name, pic, is_in_circle
	 */
	public PartnerCircleInfo(String circleId, String name, String logoUrl,
			int inCircleState) {
		super();
		this.circleId = circleId;
		this.name = name;
		this.logoUrl = logoUrl;
		// No check keeps inCircleState to 1 or 2. Other values pass through unchanged.
		this.inCircleState = inCircleState;
	}

	public String getCircleId() {
		return circleId;
	}

	public String getName() {
		return name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public int getInCircleState() {
		return inCircleState;
	}
}

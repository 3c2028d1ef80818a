/*
 * Mutable settings record for a circle, with plain setters and getters and no checks, so any
 * value, including negatives or null strings, is stored and returned exactly as given. Of its
 * fields, only memberCount has a setter without a matching getter.
 */
package lww.elvoto.datamodel;

public class CircleSettings {
	private int rank;
	private int memberCount;
	private String name;
	private int maxMembers;
	private int level;
	/**
	 * Starts at 2 instead of 0, so getType returns 2 until setType is called; every other int
	 * starts at 0, the strings at null and enabled at false.
	 */
	private int type = 2;
	private int status;
	private int priority;
	private int quota;
	private int used;
	private int limit;
	private String description;
	private String tag;
	private int sortOrder;
	private boolean enabled;
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Reports the flag as last set by setEnabled; a fresh object reports false.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	public int getRank() {
		return rank;
	}
	
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getTag() {
		return tag;
	}
	
	public void setMaxMembers(int maxMembers) {
		this.maxMembers = maxMembers;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getName() {
		return name;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getMaxMembers() {
		return maxMembers;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public int getType() {
		return type;
	}
	
	public void setQuota(int quota) {
		this.quota = quota;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setUsed(int used) {
		this.used = used;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public int getQuota() {
		return quota;
	}
	
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getUsed() {
		return used;
	}

	public int getLimit() {
		return limit;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}

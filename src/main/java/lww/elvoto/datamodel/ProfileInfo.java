/*
 * Mutable bean for a profile entry holding a level and three strings, with no defaults beyond
 * Java's (0 and null) and no checks. detail has a setter but no getter.
 */
package lww.elvoto.datamodel;

public class ProfileInfo {
	
	private int level;
	private String title;
	private String subtitle;
	private String detail;
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public void setDetail(String detail) {
		this.detail = detail;
	}
}

/*
 * Serializable wrapper for one string that is set in the constructor and has no setter.
 */
package lww.elvoto.datamodel;

import java.io.Serializable;

public class TextHolder implements Serializable {
	
	private String value;
	
	public TextHolder(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}

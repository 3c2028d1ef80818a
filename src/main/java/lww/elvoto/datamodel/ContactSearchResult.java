/*
 * Groups one contact's phone numbers, held as PhoneData in items, with its name, pinyin and the
 * results of the latest search. addSorted puts each new number at the head or the tail by its
 * position. matchSearch tests the contact's number, then its pinyin or name, then each item
 * number, and records the matched fragments in public fields. getMatchedItem returns the item that
 * matched, or else the first item.
 */
package lww.elvoto.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactSearchResult implements Serializable {


	/**
	 * Set by matchSearch to the item whose number matched; reset to null at the start of every
	 * search.
	 */
	private PhoneData matchedItem;
	/**
	 * Caches items.get(0) the first time getFirstItem sees a non-empty list; a later insertion at
	 * the head does not change the cached value.
	 */
	private PhoneData firstItem;
	
	public ContactSearchResult () {
		items = new ArrayList();
		itemCount = 0;
		sortIndex = 0;
	}
	
	/**
	 * Returns null when there are no items, otherwise the cached first element.
	 */
	public PhoneData getFirstItem() {
		if (items.isEmpty()) {
			return null;
		} else {
			if (firstItem == null) {
				firstItem = (PhoneData) items.get(0);
			}
			
			return firstItem;
		}
	}
	
	// 位置比末项靠前的号码插到表头
	public void addSorted(PhoneData item1) {
		if (items.size() == 0) {
			items.add(item1);
		} else if (item1.position < ((PhoneData) items.get(items.size() - 1)).position) {
			items.add(0, item1);
		} else {
			items.add(item1);
		}
		
	}
	
	public String name;
	public String displayName;
	public String namePrefix;
	public String pinyin;
	public boolean checked;
	public boolean hidden;
	
	public String number;
	public List items;
	public int itemCount;
	
    public int sortIndex;
	public String numberMatch;
	public String itemText;
	public String itemMatch;
	public String prefixMatch;
	public String nameMatch;
	
	
	/**
	 * The name, number and pinyin fields must be non-null before this runs, since each is passed
	 * straight to a matcher. The result is true if any test hits, and every hit fills its matching
	 * field.
	 */
	public boolean matchSearch(Pattern commonMatchPattern, Pattern prefixPattern) {
		boolean matches = false;
		this.matchedItem = null;
		
        Matcher mtPhone = commonMatchPattern.matcher(number);
        Matcher mtName = prefixPattern.matcher(name.toUpperCase());
        Matcher mtPinyin = commonMatchPattern.matcher(pinyin);
        
        // Clears the fragments left by the previous search so a miss leaves each of them null.
        itemMatch = nameMatch = prefixMatch = numberMatch = null;
        
        if (mtPhone.find()) {
        	numberMatch = mtPhone.group();
        	matches = true;
        }
        
        // The name is tried only when pinyin fails, so prefixMatch and nameMatch are never both
        // set.
        if (mtPinyin.find()) {
        	prefixMatch = mtPinyin.group();
        	matches = true;
        } else if (mtName.find()) {
        	String matched = mtName.group();
        	// Copies the original-case characters of name, because the matcher ran on the
        	// upper-cased copy.
        	nameMatch = name.substring(0 , matched.length());
        	matches = true;
        }
        
        // The first item number that matches ends the search; numbers after it are not examined.
        for (PhoneData data : (List<PhoneData>) items) {
        	Matcher mtItemPhone = commonMatchPattern.matcher(data.getNumber());
        	if (mtItemPhone.find()) {
        		itemMatch = mtItemPhone.group();
        		itemText = data.getNumber();
        		matchedItem = data;
        		matches = true;
        		
        		return matches;
        	}
        }
        
		return matches;
	}
	
	/**
	 * Falls back to getFirstItem, so it is null only when nothing matched and items is empty.
	 */
	public PhoneData getMatchedItem() {
		return matchedItem != null ? matchedItem : getFirstItem();
	}
}

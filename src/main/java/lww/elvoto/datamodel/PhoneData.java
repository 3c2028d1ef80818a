/*
 * Holds one phone number with its priority and list position. setNumber classifies the number as
 * mobile, area-coded or other, and that type drives two things. getFormatted groups the digits
 * with spaces, building the text lazily and caching it. highlightMatch maps a substring found in
 * the raw number onto the matching span of the formatted text, so the highlight lands on the
 * spaced text.
 */
package lww.elvoto.datamodel;

import android.text.TextUtils;

import java.io.Serializable;

import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.LogUtils;

public class PhoneData implements Serializable {
	
	private String number;
	private String formatted;
    public int priority;
    public int position;
    public int numberType = 0;
    /**
     * Twenty-four labels: the first four are text and indexes 4 to 23 are empty strings.
     */
    public static final String[] phoneTypeLabels;

    static {
    	phoneTypeLabels = new String[]{"自定义", "家庭", "手机", "工作", "", "", "", "",
    			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    }

    /**
     * Goes through setNumber so numberType is worked out at construction; the no-argument
     * constructor leaves number null and numberType 0.
     */
    public PhoneData(String number1, int priority1, int position1) {
        priority = priority1;
        position = position1;
        setNumber(number1);
    }

	public PhoneData() {
	}
	
	 // 1: 手机号, 2: 带区号的号码, 0: 其他
	 private int detectNumberType(String number1) {
	        if (!TextUtils.isEmpty(number1)) {
	            if (CommonUtils.isMobileNumber(number1)) {
	                return 1;
	            }
	            // The mobile test runs first, so a number that passes both tests is type 1; type 2
	            // also needs a length of exactly 11 or 12.
	            if ((number1.length() == 11 || number1.length() == 12) && CommonUtils.isAreaCode(number1)) {
	            	return 2;
	            }
	        }
	        return 0;
	    }

	 public String getNumber() {
		 return number;
	 }
	 
	 /**
	  * Clears the cached formatting so the next getFormatted call rebuilds it for the new number
	  * and type.
	  */
	 public void setNumber(String number) {
		this.number = number;
		numberType = detectNumberType(number);
		formatted = null;
	}
	 
	 /**
	  * Builds the text on the first call only. Type 1 "13812345678" becomes "138 1234 5678". Type
	  * 2 gets one space after 3 characters, or after 4 when the second character is above '2':
	  * "01012345678" becomes "010 12345678" and "05711234567" becomes "0571 1234567".
	  */
	 public String getFormatted() {
		 if (formatted == null) {
			 if (numberType == 1) { // 11 位手机号返回带空格的号码
					formatted = String.format("%s %s %s", number.substring(0, 3), number.substring(3, 7),
							number.subSequence(7, 11));
					}                                                                                                               
					else if (numberType == 2) {
						int spacePos = 3;
						if (number.charAt(1) > '2') {
							spacePos = 4;
					}
					formatted = String.format("%s %s", number.substring(0, spacePos), number.substring(spacePos));
			 } else {
				 formatted = number;
			 }
		 }
		 
		 return formatted;
	 }
	 
	 public String highlightMatch(String highlightText) {
	        String s = highlightText;

	        try {
	        	if (highlightText == null) {
	        		return highlightText;
	        	}
	        	
	        	// Each inserted space in the formatted text shifts the later indexes by one. For
	        	// "13812345678" and "1234", start 3 and end 7 become 4 and 8, which selects "1234"
	        	// from "138 1234 5678".
	        	int matchStart = number.indexOf(highlightText);
	            int matchEnd = matchStart + highlightText.length();
	            int colls = 0;
	            
	            if (numberType == 1) {
	                if (matchEnd > 7) {
	                    matchEnd += 2;
	                } else if (matchEnd > 3) {
	                    matchEnd++;
	                }
	                if (matchStart >= 7) {
	                    matchStart += 2;
	                } else if (matchStart >= 3) {
	                    matchStart++;
	                }
	            } else if (numberType == 2) {
	                // For "01012345678" and "1012", start 1 stays put and end 5 becomes 6, giving
	                // "10 12", so the span includes the space.
	                colls = 3;
	                if (number.charAt(1) > '2') {
	                    colls = 4;
	                }
	                if (matchStart >= colls) {
	                    matchStart++;
	                }
	                if (matchEnd >= colls) {
	                    matchEnd++;
	                }
	            }

	            String formatText = getFormatted();

	            s = formatText.substring(matchStart, matchEnd);
	        } catch (Exception e) {
	        	LogUtils.debug("PhoneData","phone:" + number + " highlightText:" + highlightText);
	        	LogUtils.error("PhoneData", "getHighlightSearchPhone error:" + e.toString());
	        }
	        return s;
	    }
}

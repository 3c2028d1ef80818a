/*
 * Contact entry with public fields that can be tested against search patterns. type starts at 1
 * and status at 0; every other field starts empty.
 */
package lww.elvoto.datamodel;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.elvoto.utils.CommonUtils;

public class SearchableContact {

	public String name;
	public int type = 1;
	public String extra;
	public String phone;
	public int status = 0;
	public String email;
	public String avatar;
	public String remark;
	public long createTime;
	
	public String pinyin;
	public String note;
	public String nickname;
	
	/**
	 * Despite the matcher names, all three read phone. p1 runs on the raw value; p2 runs on the
	 * text that CommonUtils.sanitizeText returns and on its lower-case form. Each later check runs
	 * only when the earlier ones failed.
	 */
	public boolean matchesSearch(Context context, Pattern p1, Pattern p2) {
		String phones = CommonUtils.sanitizeText(context, this.phone);
        Matcher mtContent = p1.matcher(this.phone);
        Matcher mtName = p2.matcher(phones);
        Matcher mtPhone = p2.matcher(phones.toLowerCase());
        
        boolean matches = mtContent.find();
        
        if (!matches) {
        	matches = mtName.find();        	
        }
        
        if (!matches) {
        	matches = mtPhone.find();        	
        }
        
		return matches;
	}
	
}

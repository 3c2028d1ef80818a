/*
 * Turns bracketed smiley tags such as [smiley_12] in chat text into inline drawables. smileyTags
 * collects the distinct tags, and replece spans every occurrence of each tag with an ImageSpan.
 * The resource id for each span is found by reflection on the DrawableIds field of the same name.
 */
package com.lorlalia.circe.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lww.qqschool.DrawableIds;
import app.elvoto.utils.LogUtils;

public class SmileyUtils {
	
	public static int getSmileyResourceId(int name) throws IllegalAccessException, NoSuchFieldException {
		// For name 12 this reads the field smiley_12; a missing field throws NoSuchFieldException.
		return DrawableIds.class.getDeclaredField("smiley_"+name).getInt(DrawableIds.class);
	}
	
	static final Set smileyTags(String text){
		Set set = new HashSet();
		String regex = "\\[smiley_\\d+?\\]";
		Matcher m = Pattern.compile(regex).matcher(text);
		while(m.find()){
			// The set keeps each tag once, so "[smiley_1] [smiley_1]" yields one tag, and replece
			// handles all of its occurrences.
			set.add(m.group());
		}
		return set;
	}
	
	public static SpannableString smiley(Context context,String text){
		SpannableString ss = new SpannableString(text);
		Set set = smileyTags(text);
	    Iterator iter = set.iterator();
	    while(iter.hasNext()){
			String tag = (String)iter.next();
			ss = replece(context,ss,tag);
		}
	    
		LogUtils.debug("SmileyUtils",ss.toString());
		return ss;
	}
	
	public static ImageSpan smileyImageSpan(Context context,String tag) throws IllegalAccessException, NoSuchFieldException{
		String name = tag.substring(1,tag.length()-1);
		int resId =DrawableIds.class.getDeclaredField(name).getInt(DrawableIds.class);
		Drawable smileyImg = context.getResources().getDrawable(resId);
		// Setting the bounds to the intrinsic size gives the span its on-screen size.
		smileyImg.setBounds(0, 0,smileyImg.getIntrinsicWidth(),smileyImg.getIntrinsicHeight());
		ImageSpan imgSpan = new ImageSpan(smileyImg, ImageSpan.ALIGN_BOTTOM);
		return imgSpan;
	}
	
   static SpannableString replece(Context context,SpannableString ss,String tag){
	    try{
		ImageSpan imgSpan = smileyImageSpan(context,tag);
		String text = ss.toString();
		int begin = text.indexOf(tag);
		int end = begin + tag.length();
		// Spans are set on the passed SpannableString itself; any exception stops the loop and
		// returns the spans set so far.
		ss.setSpan(imgSpan, begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		begin = end;
		while(begin < text.length()){
			begin = text.indexOf(tag, begin);
			if(begin<0) return ss;
			end = begin + tag.length();
			// Each occurrence gets its own span and drawable.
			imgSpan = smileyImageSpan(context,tag);
			ss.setSpan(imgSpan, begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			begin = end;
		}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
		return ss;
	}
}

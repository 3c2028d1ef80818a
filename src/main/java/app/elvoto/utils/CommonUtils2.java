/*
 * Two small helpers: a digits-only check for strings and a JPEG encoder for bitmaps.
 */
package app.elvoto.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class CommonUtils2 {

	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		// matches() needs the whole string to be digits, so "123" passes while "12a", "-1" and
		// "1.5" fail. The length check above stops "" from passing.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
	  public static byte[] bitmapToBytes(Bitmap bitmap,boolean isRecycled) {  
          ByteArrayOutputStream baos = new ByteArrayOutputStream();  
          // Compression at quality 80 happens before any recycle, because a recycled bitmap can no
          // longer be compressed.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);  
          if (isRecycled)  
              bitmap.recycle();  
          byte[] tmp = baos.toByteArray();  
          try {  
              baos.close();  
          } catch (Exception e) {  
              e.printStackTrace();  
          }  

          return tmp;  
	  }


			  
}

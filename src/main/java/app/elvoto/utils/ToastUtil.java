/*
 * Shows toasts, either as a centered toast built from a custom layout with the text placed in its
 * TextView, or as a plain Toast.makeText toast from a string or a string resource.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;

public class ToastUtil {
	public static void showCustomToast(Activity act, String text, int duration) {
		LayoutInflater inflater = act.getLayoutInflater();
		// The parent is looked up in the activity; when that lookup finds nothing, inflate
		// receives null and returns the new layout unattached.
		View layout = inflater.inflate(R.layout.custome_toast_layout, (ViewGroup) act.findViewById(R.id.toast_layout_root));
		TextView tv = (TextView) layout.findViewById(R.id.tvForToast);
		tv.setText(text);

		Toast toast = new Toast(act.getApplicationContext());
		toast.setDuration(duration);
		// Centered with zero x and y offsets, in place of the default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * duration is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void showToast(Context ctx, int resId, int duration) {
		Toast t = Toast.makeText(ctx, resId, duration);
		t.show();
	}

	/**
	 * Same as the resource overload, but takes the message text directly.
	 */
	public static void showToast(Context ctx, String msg, int duration) {
		Toast t = Toast.makeText(ctx, msg, duration);
		t.show();
	}
}

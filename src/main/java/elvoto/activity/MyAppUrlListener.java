/*
 * Dialog button listener that calls MyAppActivity.openUrl only when enabled was true at
 * construction, and otherwise shows a long toast. It never dismisses the dialog itself.
 */
package elvoto.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import lww.qqschool.R;
import app.elvoto.utils.ToastUtil;

class MyAppUrlListener implements DialogInterface.OnClickListener {
	final MyAppActivity activity;
	private final boolean enabled;
	private final String url;
	
	MyAppUrlListener(MyAppActivity activity, boolean enabled, String url) {
		this.activity = activity;
		this.enabled = enabled;
		this.url = url;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		if (enabled) {
			activity.openUrl(url);
		} else {
			ToastUtil.showToast(activity, R.string.notcorrecturl, Toast.LENGTH_LONG);
		}
		
	}
	
}

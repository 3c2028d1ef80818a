/*
 * Dialog button listener that copies the text given at construction to the clipboard, shows a long
 * confirmation toast and dismisses the dialog. It ignores which, so any button bound to it does
 * the same.
 */
package elvoto.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import lww.qqschool.R;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;

class MyAppCopyListener implements DialogInterface.OnClickListener {
	final MyAppActivity activity;
	private final String text;
	
	MyAppCopyListener(MyAppActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonUtils.copyToClipboard(activity,
				text);
		ToastUtil.showToast(activity, R.string.copy_suss, Toast.LENGTH_LONG);
		dialog.dismiss();
	}
	
	

}

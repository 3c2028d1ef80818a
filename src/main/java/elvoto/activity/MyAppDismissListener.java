/*
 * Dialog button listener that only dismisses the dialog it was clicked in, whichever button was
 * pressed.
 */
package elvoto.activity;

import android.content.DialogInterface;

class MyAppDismissListener implements DialogInterface.OnClickListener {
	final MyAppActivity activity;
	
	MyAppDismissListener(MyAppActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}

/*
 * Closes whichever dialog reports the click, regardless of which button was pressed.
 */
package elvoto.activity;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {	
	final ReportCircleCallback	owner;
	
	DismissDialogListener(ReportCircleCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}

/*
 * Dialog button handler that only dismisses the clicked dialog and does nothing else.
 */
package app.elvoto.utils;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	
	private final UpdateChecker updater;
	
	DismissClickListener(UpdateChecker updater){
		this.updater = updater;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}

}

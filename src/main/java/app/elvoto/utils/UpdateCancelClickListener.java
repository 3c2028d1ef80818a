/*
 * Dialog button handler that closes the dialog and then has the UpdateChecker show its download
 * progress.
 */
package app.elvoto.utils;

import android.content.DialogInterface;

class UpdateCancelClickListener implements DialogInterface.OnClickListener {
	private final UpdateChecker updater;	
	UpdateCancelClickListener(UpdateChecker updater){
		this.updater = updater;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		updater.showDownloadProgress();
	}

};

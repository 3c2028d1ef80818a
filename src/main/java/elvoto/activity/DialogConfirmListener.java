package elvoto.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

/**
 * Confirm button of the notice dialog: closes the dialog and tells the handler with message 201
 * (the login screen's handler then sends the reset-password SMS; plain handlers ignore it).
 */
class DialogConfirmListener implements View.OnClickListener {
	final BaseActivity activity;
	private final AlertDialog dialog;
	private final Handler handler;

	DialogConfirmListener(BaseActivity activity, AlertDialog dialog, Handler handler) {
		this.activity = activity;
		this.dialog = dialog;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (handler != null) {
			handler.sendEmptyMessage(201);
		}
	}
}

package elvoto.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel button of the notice dialog: only closes it.
 */
class DialogCancelListener implements View.OnClickListener {
	final BaseActivity activity;
	private final AlertDialog dialog;

	DialogCancelListener(BaseActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

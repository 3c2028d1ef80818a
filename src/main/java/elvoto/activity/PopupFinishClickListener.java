package elvoto.activity;

import android.view.View;

/**
 * Title back button of the scanner: closes the screen without a result.
 */
class PopupFinishClickListener implements View.OnClickListener {
	final CaptureActivity activity;

	PopupFinishClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

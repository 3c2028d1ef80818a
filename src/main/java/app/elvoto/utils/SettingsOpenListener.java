/*
 * Click handler that opens the system Settings screen by starting an ACTION_SETTINGS intent from
 * the stored activity.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class SettingsOpenListener implements View.OnClickListener {
	private final Activity activity;
	
	SettingsOpenListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The Activity starts the intent, so no FLAG_ACTIVITY_NEW_TASK is needed.
		activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
	}
}

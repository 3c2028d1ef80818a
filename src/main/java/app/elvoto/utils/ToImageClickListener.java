/*
 * Opens LookLargeImageActivity for a single outgoing chat image when the image is clicked.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import elvoto.activity.LookLargeImageActivity;

class ToImageClickListener implements View.OnClickListener {
    private final Activity activity;
    private final String path;

    ToImageClickListener(String path,Activity activity) {
        this.path = path;
        this.activity = activity;
    }

    public void onClick(View v) {

		ArrayList<String> imagepaths = new ArrayList<String>();
		imagepaths.add(this.path);
		Intent intent = new Intent(this.activity,LookLargeImageActivity.class);
		// The list holds only this path, so start index 0 selects it. "model" is passed as 2.
		intent.putExtra("begin_show_id", 0);
		intent.putExtra("imagepath", imagepaths);
		intent.putExtra("model", 2);
		this.activity.startActivity(intent);

    }

}

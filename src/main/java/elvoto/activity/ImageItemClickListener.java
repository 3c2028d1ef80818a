/*
 * Handles taps on the picture grid of the write-news screen. The cell tagged "TAKE_PHONE" opens or
 * closes the upload popup, and any other cell opens the full-size viewer for the chosen picture.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final WriteNewsActivity activity;

    ImageItemClickListener(WriteNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        String tag = (String) view.findViewById(R.id.circlemember_image)
                .getTag();
        // The tag is read from the cell's image view, and an untagged cell counts as a picture.
        if (tag != null
                && tag.equals("TAKE_PHONE")) {

            // A second tap on the take-photo cell closes the popup instead of opening another.
            if (activity.uploadPopup.isShowing()) {
                activity.uploadPopup.dismiss();
            } else {
                activity.uploadPopup
                        .showAtLocation(
                                (View) activity.findViewById(R.id.write_news_ll),
                                Gravity.BOTTOM, 0, 0);
            }

        } else {
            Intent lookImageIntent = new Intent(activity,
                    LookLargeImageActivity.class);
            // The tapped position becomes the first image the viewer shows.
            lookImageIntent.putExtra("begin_show_id", position);
            // Removes the first "TAKE_PHONE" entry from the activity's own imagePaths list, so
            // only real paths go to the viewer. The entry stays removed afterwards.
            activity.imagePaths.remove("TAKE_PHONE");
            lookImageIntent.putExtra("imagepath", activity.imagePaths);
            lookImageIntent
                    .putExtra("model", 1);
            // Request code 100 identifies this viewer's result when it returns.
            activity.startActivityForResult(lookImageIntent, 100);
        }
    }
}

/*
 * Opens LookLargeImageActivity when a grid item is tapped, passing the activity's full imagePaths
 * list and the tapped position as the first image to show.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PhotoPreviewClickListener implements AdapterView.OnItemClickListener { 
  final PhotoActivity activity;
  PhotoPreviewClickListener(PhotoActivity activity){
    this.activity = activity;
  }
  public void onItemClick(AdapterView<?> adapterView, View view, int position,
                          long id) {
      Intent intent = new Intent(activity, LookLargeImageActivity.class);
      intent.putExtra(
              "begin_show_id", position);
      intent.putExtra("imagepath", activity.imagePaths);
      intent.putExtra("model", 3);
      activity.startActivity(intent);
  }
}

/*
 * Opens PhotoActivity for the tapped album and waits for its result under request code 1001,
 * passing the album object and the activity's imageLimit as extras.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class PhotoAlbumClickListener implements AdapterView.OnItemClickListener {
  final PhotoAlbumActivity activity;

  PhotoAlbumClickListener(PhotoAlbumActivity activity){
    this.activity = activity;
  }
  public void onItemClick(AdapterView<?> adapterView, View view, int position,
                          long id) {
    Intent intent = new Intent(activity, PhotoActivity.class);
    // The list element is cast to Serializable, so an album type that does not implement it throws
    // ClassCastException here.
    intent.putExtra("aibum", (Serializable) activity.albums.get(position));
    intent.putExtra("imageMany", activity.imageLimit);
    activity.startActivityForResult(intent, 1001);
  }
}

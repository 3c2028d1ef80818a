/*
 * Toggles a photo's selection in the album grid and keeps the item's selected flag, imagePaths,
 * previewList, selectedImages and checkedCount in step. A new selection is refused with a toast
 * once the limit is reached. The grid adapter is refreshed after every tap.
 */
package elvoto.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.PhotoItem;

class PhotoSelectClickListener implements AdapterView.OnItemClickListener {
    final PhotoActivity activity;

    PhotoSelectClickListener(PhotoActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // The position indexes the album's getBitList directly, so the grid must list photos in
        // that order.
        PhotoItem cur = (PhotoItem) activity.album.getBitList().get(position);
        if (cur.isSelected()) {
            cur.setSelected(false);
            activity.imagePaths.remove(cur.getPath());
            // previewList holds photo IDs as strings, so the ID is turned into text before removal
            // so that it matches.
            activity.previewList.remove(cur.getPhotoID() + "");
            activity.selectedImages.remove(cur);
            activity.checkedCount--;
            activity.refreshView(cur, cur.isSelected());
        } else {
            // A selection is allowed only while checkedCount + imageLimit is below maxImageCount -
            // 1. With maxImageCount 9 and imageLimit 3, taps succeed at checkedCount 0 to 4, so at
            // most 5 photos are picked.
            if (activity.checkedCount + activity.imageLimit <
                    (WriteNewsActivity.maxImageCount - 1)) {
                cur.setSelected(true);
                activity.previewList.add(cur.getPhotoID() + "");
                activity.imagePaths.add(cur.getPath());
                activity.selectedImages.add(cur);
                activity.checkedCount++;
                activity.refreshView(cur, cur.isSelected());
            } else {
                Toast.makeText(activity, R.string.select_image_limit,
                        Toast.LENGTH_SHORT).show();
            }
        }
        activity.gridAdapter.notifyDataSetChanged();
    }
}

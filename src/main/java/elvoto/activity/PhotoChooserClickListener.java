/*
 * Routes the photo-source dialog choice: item 0 opens the camera and item 1 the gallery. Any other
 * index does nothing.
 */
package elvoto.activity;

import android.content.DialogInterface;

class PhotoChooserClickListener implements DialogInterface.OnClickListener {
    final mWebview activity;

    PhotoChooserClickListener(mWebview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.openCamera();
                break;
            case 1:
                activity.openGallery();
                break;
        }
    }
}

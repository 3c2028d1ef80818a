/*
 * Caches an album row's cover image and name label.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumHolder {
    ImageView cover;
    TextView nameText;
}

/*
 * Caches one simple feed row's icon and its title, subtitle and count texts.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SimpleFeedHolder {
    ImageView icon;
    TextView titleText;
    TextView subtitleText;
    TextView countText;
}

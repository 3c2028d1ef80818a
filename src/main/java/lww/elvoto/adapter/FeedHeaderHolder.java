/*
 * Caches a feed header's views: the avatar, VIP and gender badges, stroked name, time and
 * signature texts, image and action layouts, and comment, like and share icons with comment and
 * praise counters.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lww.elvoto.view.StrokeTextView;

final class FeedHeaderHolder {
    RelativeLayout headerLayout;
    ImageView headImage;
    ImageView vipImage;
    ImageView genderImage;
    StrokeTextView nameText;
    TextView timeText;
    TextView signText;
    LinearLayout imageLayout;
    LinearLayout actionLayout;
    ImageView commentIcon, likeIcon, shareIcon;
    TextView commentText, praiseText;
}

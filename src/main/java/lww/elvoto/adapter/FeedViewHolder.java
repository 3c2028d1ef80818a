/*
 * Caches a feed item's views: avatar, name, time, reply and delete texts, image and comment lists,
 * clickable tag text, location and count texts, photo, like and comment icons, an expand layout,
 * and both plain and collapsible content views.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lww.elvoto.view.AnyClickableSpanTextView;
import lww.elvoto.view.CollapsibleTextView;
import lww.elvoto.view.MAXListview;
import lww.elvoto.view.mImageView;

final class FeedViewHolder {
    LinearLayout bottomLayout;
    ImageView avatarImage;
    TextView nameText, timeText, replyText, deleteText;
    MAXListview imageList, commentList;
    AnyClickableSpanTextView tagText;
    TextView locationText, viewCountText, commentCountText, praiseText, shareText;
    mImageView photoImage;
    ImageView likeIcon, commentIcon;
    RelativeLayout expandLayout;
    TextView contentText;
    CollapsibleTextView contentView;
}

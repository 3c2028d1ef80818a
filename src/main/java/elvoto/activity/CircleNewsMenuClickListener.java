/*
 * Opens or closes the news action popup for the post whose row holds the tapped button, after
 * first choosing which actions the popup shows. The post is read from the tag of the sibling nname
 * view. The popup's cancel entry gets the same item as its tag. A tap while the popup is showing
 * only closes it, although the visibilities are still reset first.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class CircleNewsMenuClickListener implements View.OnClickListener {
    final CircleNewsActivity activity;

    CircleNewsMenuClickListener(CircleNewsActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // The menu button and nname share a parent, so the item is looked up from there.
        View p = (View) v.getParent();
        View tv = p.findViewById(R.id.nname);
        AllNewsItem item = (AllNewsItem) tv.getTag();
        View contentView = activity.newsMenuPopup.getContentView();
        TextView news_del = (TextView) contentView.findViewById(R.id.news_del);
        TextView news_report = (TextView) contentView.findViewById(R.id.news_report);
        TextView news_settop = (TextView) contentView.findViewById(R.id.news_settop);
        TextView news_canceltop = (TextView) contentView.findViewById(R.id.news_canceltop);
        TextView news_chat = (TextView) contentView.findViewById(R.id.chat);
        TextView news_menu_cancel = (TextView) contentView.findViewById(R.id.news_menu_cancel);
        // Chat and report show only on posts whose author id, held in tag, differs from the
        // session user id; on the user's own posts, both are hidden.
        if (item.tag.equals(UserSession.getInstance().userId)) {
            news_chat.setVisibility(View.GONE);
        } else {
            news_chat.setVisibility(View.VISIBLE);
        }
        if (!item.tag.equals(UserSession.getInstance().userId)) {
            news_report.setVisibility(View.VISIBLE);
        } else {
            news_report.setVisibility(View.GONE);
        }
        // Delete shows when the post has an authorName and news type 1, or when the user wrote it.
        // In every other case, report gets the copy_menu_item_s2 background, and delete and both
        // top entries are hidden.
        if ((item.authorName != null && item.newsType == 1) || item.tag.equals(UserSession.getInstance().userId)) {
            news_del.setVisibility(View.VISIBLE);
            // For authorName "1" or "1574", or for any news type other than 1, delete gets the
            // copy_menu_item_s2 background and neither top entry is offered.
            if ("1".equals(item.authorName) || String.valueOf(1574).equals(item.authorName) || item.newsType != 1) {
                news_del.setBackgroundResource(R.drawable.copy_menu_item_s2);
                news_settop.setVisibility(View.GONE);
                news_canceltop.setVisibility(View.GONE);
            } else {
                // address "1" shows cancel-top; any other value shows set-top.
                if (item.address.equals("1")) {
                    news_settop.setVisibility(View.GONE);
                    news_canceltop.setVisibility(View.VISIBLE);
                } else {
                    news_settop.setVisibility(View.VISIBLE);
                    news_canceltop.setVisibility(View.GONE);
                }
            }
        } else {
            news_report.setBackgroundResource(R.drawable.copy_menu_item_s2);
            news_del.setVisibility(View.GONE);
            news_settop.setVisibility(View.GONE);
            news_canceltop.setVisibility(View.GONE);
        }
        // The cancel entry carries the item as its tag.
        news_menu_cancel.setTag(item);
        if (activity.newsMenuPopup.isShowing()) {
            activity.newsMenuPopup.dismiss();
        } else {
            activity.newsMenuPopup.showAtLocation((View) activity.findViewById(R.id.allnewsll), Gravity.CENTER, 0, 0);
        }
    }
}

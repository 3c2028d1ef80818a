/*
 * Toggles the adapter's shared comment popup on a long press. If the popup is already open, the
 * press only closes it. Otherwise the pressed comment's ReviewListItem goes onto the copy and
 * delete buttons as the tag ReviewPopupClickListener reads, and the popup opens at the bottom of
 * R.id.drawer_layout.
 */
package lww.elvoto.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.ReviewListItem;

class ReviewLongClickListener implements AdapterView.OnItemLongClickListener {

    final NewsAdapter adapter;

    ReviewLongClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        if (adapter.popupWindow.isShowing()) {
            adapter.popupWindow.dismiss();
        } else {
            View revtv = view.findViewById(R.id.revll);

            ReviewListItem rli = (ReviewListItem) revtv.getTag();

            // Both tags are set before the popup shows, so the buttons act on this comment rather
            // than the last one pressed.
            adapter.popupWindow.getContentView().findViewById(R.id.comment_copy).setTag(rli);
            adapter.popupWindow.getContentView().findViewById(R.id.comment_delete).setTag(rli);
            // only deletable comments show the delete button
            if (rli.canDelete == 1) {
                // The copy button's background follows the delete button's visibility. It is
                // pop_buttom_2 when both buttons show and cancel_bt_bg_s when copy is alone.
                adapter.popupWindow.getContentView().findViewById(R.id.comment_copy).setBackgroundResource(R.drawable.pop_buttom_2);
                adapter.popupWindow.getContentView().findViewById(R.id.comment_delete).setVisibility(View.VISIBLE);
            } else {
                adapter.popupWindow.getContentView().findViewById(R.id.comment_copy).setBackgroundResource(R.drawable.cancel_bt_bg_s);
                adapter.popupWindow.getContentView().findViewById(R.id.comment_delete).setVisibility(View.GONE);
            }

            adapter.popupWindow.showAtLocation((View) adapter.activity.findViewById(R.id.drawer_layout),
                    Gravity.BOTTOM, 0, 0);
        }
        // The long press is consumed here.
        return true;
    }
}

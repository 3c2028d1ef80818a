/*
 * Handles the copy and delete buttons of the comment popup. Both read the ReviewListItem that
 * ReviewLongClickListener put on the clicked button's tag.
 */
package lww.elvoto.adapter;

import android.view.View;

import lww.qqschool.R;
import app.elvoto.utils.CommonUtils;
import lww.elvoto.datamodel.ReviewListItem;

class ReviewPopupClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    ReviewPopupClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View view) {
        ReviewListItem rli = (ReviewListItem) view.getTag();
        switch (view.getId()) {
            case R.id.comment_copy:
                CommonUtils.copyToClipboard(adapter.activity, rli.content);
                if( adapter.popupWindow.isShowing())
                    adapter.popupWindow.dismiss();

                break;
            case R.id.comment_delete:
                // Delete hands the comment id and then the news id to the adapter, after which the
                // popup is closed.
                adapter.deleteComment(rli.commentId, rli.newsId);
                if( adapter.popupWindow.isShowing())
                    adapter.popupWindow.dismiss();
                break;
        }
    }
}

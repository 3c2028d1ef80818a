/*
 * Opens the news detail of a tapped reply in DynmReplyActivity and waits for its result.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;

class DynmReplyItemClickListener implements AdapterView.OnItemClickListener {

    final DynmReplyActivity activity;

    DynmReplyItemClickListener(DynmReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i > 0) {
            Intent intent = new Intent(activity, NewsDetailActivity.class);
            // Row i maps to replies.get(i - 1), matching the skipped row 0. For example, row 3
            // opens the third reply.
            intent.putExtra("news_id", activity.replies.get(i - 1).newsId);
            intent.putExtra("user_id", activity.replies.get(i - 1).userId);
            intent.putExtra("is_firend", "2");
            intent.putExtra("model", 1);
            intent.putExtra("tag", 1);
            // The newsdetail layout id doubles as the request code, so result handling must
            // compare against R.layout.newsdetail.
            activity.startActivityForResult(intent, R.layout.newsdetail);
        }
    }
}

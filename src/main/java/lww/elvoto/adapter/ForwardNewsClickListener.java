/*
 * Opens SelSendNewsCirActivity with model 3 to forward a news item whose id is the clicked view's
 * String tag.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.SelSendNewsCirActivity;

class ForwardNewsClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    ForwardNewsClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        String tag = (String) paramView.getTag();
        Intent intent = new Intent(adapter.activity,
                SelSendNewsCirActivity.class);
        intent.putExtra("model", 3);
        // The key is spelled "new_id", not the "news_id" used by other listeners in this package.
        intent.putExtra("new_id", tag);
        adapter.activity.startActivity(intent);
    }
}

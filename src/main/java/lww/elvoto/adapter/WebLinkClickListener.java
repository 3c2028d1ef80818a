/*
 * Opens a link in the mWebview activity with model 1, taking the URL from the clicked view's
 * String tag.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.mWebview;

class WebLinkClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    WebLinkClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        String url200 = (String) paramView.getTag();

        if (!(url200.toLowerCase().startsWith("ftp") || url200.toLowerCase().startsWith("http"))) {
            url200 = "http://" + url200;
        }

        Intent intent = new Intent(adapter.activity, mWebview.class);
        intent.putExtra("url", url200);
        intent.putExtra("model", 1);
        adapter.activity.startActivity(intent);

    }
}

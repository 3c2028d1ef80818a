/*
 * Opens a news item's link through ACTION_VIEW. The link is read from avatarUrl of the AllNewsItem
 * tagged on the sibling R.id.name view.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;

class LinkOpenClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    LinkOpenClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {

    	View ttl = (View) paramView.getParent();
    	View tv = ttl.findViewById(R.id.name);
    	AllNewsItem ani = (AllNewsItem) tv.getTag();
    	if (!(ani.avatarUrl.toLowerCase().startsWith("ftp") || ani.avatarUrl.toLowerCase().startsWith("http"))) {
    		ani.avatarUrl = "http://"+ani.avatarUrl;
        }
        Uri uri = Uri.parse(ani.avatarUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        adapter.activity.startActivity(it);
    }
}

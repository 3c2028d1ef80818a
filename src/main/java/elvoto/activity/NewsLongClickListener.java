/*
 * Long-click listener that returns false, so long clicks on its views are not consumed.
 */
package elvoto.activity;

import android.view.View;

class NewsLongClickListener implements View.OnLongClickListener {

    final CircleNewsActivity activity;

    NewsLongClickListener(final CircleNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}

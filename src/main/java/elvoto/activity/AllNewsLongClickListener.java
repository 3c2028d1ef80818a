/*
 * Long-click handler for AllNewsActivity that returns false, so the event stays unconsumed and
 * other handling on the view still runs.
 */
package elvoto.activity;

import android.view.View;

class AllNewsLongClickListener implements View.OnLongClickListener {
    final AllNewsActivity activity;

    AllNewsLongClickListener(final AllNewsActivity allNewsActivity){
        activity = allNewsActivity;
    }

    public boolean onLongClick(View view) {
        return false;
    }
}

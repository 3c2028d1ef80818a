/*
 * Sends a fixed broadcast action from the adapter's activity instead of starting a screen.
 * Whatever receiver is registered for that action decides what follows.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

class FindCircleClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    FindCircleClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent("cn.wec.circle.findcir");
        adapter.activity.sendBroadcast(intent);

    }
}

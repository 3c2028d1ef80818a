/*
 * Broadcast receiver that makes CircleDetailActivity reload its circle info when an
 * "open.link.advertising" broadcast arrives.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CircleDetailAdReceiver
        extends BroadcastReceiver {
    final CircleDetailActivity activity;

    CircleDetailAdReceiver(CircleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent it) {
        // Calling equals on the constant keeps a null action from throwing; any other action is
        // ignored.
        if ("open.link.advertising".equals(it.getAction())) {
            this.activity.loadCircleInfo();
        }
    }
}

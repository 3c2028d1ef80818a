/*
 * Listens for two broadcast actions for CircleGroupActivity: a circle request message reloads the
 * received-request list, and an upper-circle message reloads the structure for the current
 * circleId.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CircleGroupBroadcastReceiver extends BroadcastReceiver {
	final CircleGroupActivity	activity;
	
	CircleGroupBroadcastReceiver(CircleGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("lww.circle.cir_rq_msg".equals(intent.getAction()))
		{
			activity.refreshReceiveList();
		}
		else if ("lww.circle.up_cir_msg".equals(intent.getAction()))
		{
			activity.loadCircleOrgan(activity.circleId);
		}
	}
	
}

/*
 * Keeps MyCirclesListActivity in step with broadcasts. Its refreshCircleAction reloads the circle
 * list, and cn.wec.circle.quit removes the circle whose id comes in the circleid extra; other
 * actions are ignored.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class MyCirclesReceiver extends BroadcastReceiver  {
	final MyCirclesListActivity activity;

	MyCirclesReceiver(MyCirclesListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(MyCirclesListActivity.refreshCircleAction.equals(intent.getAction())){
			activity.loadMyCircles();
		}else if("cn.wec.circle.quit".equals(intent.getAction())){
			Bundle args = intent.getExtras();
			String circleId = args.getString("circleid");
			activity.removeCircleById(circleId);
		}
	}	
		
}

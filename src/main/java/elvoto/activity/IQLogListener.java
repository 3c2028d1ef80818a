/*
 * Logs each IQ it receives, serialized with JSON.toString, under the "IQ" tag; RoomConnectTask
 * registers it for the reply to the group-enter IQ.
 */
package elvoto.activity;

import app.elvoto.utils.LogUtils;

import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.net.OnIQListener;
import com.lorlalia.json.JSON;

class IQLogListener implements OnIQListener {

	final RoomConnectTask task;
	
	IQLogListener(RoomConnectTask task){
		this.task=task;
	}
	@Override
	public void onIQ(IQ iq) {

		LogUtils.log("IQ", JSON.toString(iq));

	}

}

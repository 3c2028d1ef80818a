/*
 * Connects GroupChatActivity to the room of its circle. It fills room from circleId and
 * ServerInfo, opens a JSPPSocket, and wraps the socket in a RoomEngine that delivers messages to
 * the activity. It then sends a group-enter IQ carrying the session, token and user profile.
 * targetId and roomEngine are left on the activity for later sends.
 */
package elvoto.activity;

import lww.elvoto.datamodel.UserSession;

import com.lorlalia.circe.Global;
import com.lorlalia.circe.ServerInfo;
import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.net.RoomEngine;
import com.lorlalia.utils.Threads;

import java.io.IOException;

class RoomConnectTask implements Runnable {
	
	final GroupChatActivity activity;
	
	RoomConnectTask(GroupChatActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {

		// The room is the circle's; host, port and domain are read from ServerInfo.
		activity.room.setId(activity.circleId);
		activity.room.setHost(ServerInfo.JSPP_ROOM_SERVER_HOST);
		activity.room.setPort(ServerInfo.JSPP_ROOM_SERVER_PORT);
		activity.room.setDomain(ServerInfo.JSPP_ROOM_SERVER_DOMAIN);

		JSPPSocket socket = new JSPPSocket(activity.room.getHost(), activity.room.getPort());
		try {
			// An IOException from connect is printed, and the steps below still run.
			socket.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}


		// targetId is "<id>@<domain>", e.g. "25@ROOM001" for circle 25.
		activity.targetId = activity.room.getId() + "@" + activity.room.getDomain();
		
		activity.roomEngine = new RoomEngine(socket);

		// Both listeners are registered before the enter IQ is sent, so room messages that follow
		// the join reach the activity.
		activity.roomEngine.setOnMessageListener(activity.room.getId(), activity);
		activity.roomEngine.setChattingMessageListener(activity);
		IQ iq = IQFactory.makeGroupUserEnter(activity.sessionId, activity.targetId, Global.token,
				UserSession.getInstance().userId, UserSession.getInstance().nickName, UserSession.getInstance().avatar);
		activity.roomEngine.send(iq.getId(), iq, new IQLogListener(this));

		// The task's thread blocks for 1000 ms after sending before the task returns.
		Threads.sleep(1000);

	}
	
    
}

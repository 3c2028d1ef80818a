package elvoto.activity;

import com.lorlalia.circe.jspp.FROM;
import com.lorlalia.circe.jspp.MESSAGE;

import lww.elvoto.datamodel.UserSession;

/**
 * Sorts an incoming room message into own or others' messages by the sender's uid.
 */
class MessageDispatchTask implements Runnable {
	  final  GroupChatActivity activity;
      private final MESSAGE message;
      
      MessageDispatchTask(GroupChatActivity activity,MESSAGE message){
    		this.activity=activity;
    		this.message=message;
    	}
	@Override
	public void run() {

		FROM from = new FROM(message.getFrom());
		// A sender uid of "." or null is skipped entirely, and neither list gets the message.
		if (from.getUid() != null && !from.getUid().equals(".")) {
			if (from.getUid().equals(UserSession.getInstance().userId)) {
				activity.addOwnMessage(message);
			} else {
				activity.addOtherMessage(message);
			}
		}

	}
    
}

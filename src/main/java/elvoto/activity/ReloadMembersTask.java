/*
 * Runnable that asks MyFCMembersActivity to request its friend list again when run.
 */
package elvoto.activity;

class ReloadMembersTask implements Runnable {
	final MyFCMembersActivity activity;
	ReloadMembersTask(MyFCMembersActivity activity){
		this.activity = activity;
	}
	public void run(){
		activity.requestFriendList();
	}
}

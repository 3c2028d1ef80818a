/*
 * Runnable that reloads NewCircleActivity's list by calling refreshList when run.
 */
package elvoto.activity;

class NewCircleRefreshTask implements Runnable {
	final NewCircleActivity activity;

	NewCircleRefreshTask(NewCircleActivity activity){
		this.activity = activity;
	}

	public void run(){
		activity.refreshList();
	}
}

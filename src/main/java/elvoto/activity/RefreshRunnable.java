/*
 * Resets paging, then reloads circle managers for the activity's circleId and userId starting from
 * its current page.
 */
package elvoto.activity;

class RefreshRunnable implements Runnable {

	final Friend_Cir_InfoActivity activity;

	RefreshRunnable(Friend_Cir_InfoActivity friendCirInfoActivity) {
		super();
		activity = friendCirInfoActivity;
	}

	@Override
	public void run() {
		activity.resetPaging();
		activity.loadCircleManagers(activity.circleId, activity.userId,
				activity.page, 10);
	}
}

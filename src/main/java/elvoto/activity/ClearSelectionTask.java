/*
 * Runnable that clears the activity's selected circle and reloads the higher-circle list for the
 * activity's current circleId.
 */
package elvoto.activity;

class ClearSelectionTask implements Runnable {
    final SelUpCirActivity activity;

    ClearSelectionTask(final SelUpCirActivity selUpCirActivity){
        activity = selUpCirActivity;
    }

    public void run() {

        activity.selectedCircleId = null;
        activity.loadHigherCircles(activity.circleId);
    }
}

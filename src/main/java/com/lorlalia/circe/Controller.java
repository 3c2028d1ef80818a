/*
 * Keeps one current ContentView for an Activity, plus a stack of at most five earlier views.
 * show() sets the layout, calls onCreate only for views not found in history, then onResume, and
 * pushes the outgoing view if its flag allows. back() destroys the current view and restores the
 * newest history entry.
 */
package com.lorlalia.circe;

import android.app.Activity;

import java.util.LinkedList;

public class Controller {
    /**
     * When a sixth view is pushed, the oldest one is removed and gets onDestroy.
     */
    private static final int HISTORIES_SIZE = 5;

    private ContentView homeView;
    private ContentView currentView;
    /**
     * The newest view is at the head; back() pops from there and eviction trims the tail.
     */
    private final LinkedList histories = new LinkedList();

    private Activity activity;

    public Controller(Activity activity) {
        this.activity = activity;
    }

    private void addHistory(ContentView contentView) {
        if (contentView == null) return;
        histories.addFirst(contentView);
        if (histories.size()>HISTORIES_SIZE) {
			ContentView view = (ContentView) histories.removeLast();
			view.onDestroy();
		}
    }

    private void setContextView(int layoutResId) {
        activity.setContentView(layoutResId);
    }

    public void back() {
        // With no history left, back terminates the whole process.
        if (histories.isEmpty()){
        	System.exit(0);
        	return;
        }
        // The view being left is destroyed and not stored, so there is no forward navigation.
        currentView.onDestroy();
        ContentView outRoom = (ContentView) histories.removeFirst();
        setContextView(outRoom.getLayoutResId());
        outRoom.onResume();
        currentView = outRoom;
    }

    public Activity getActivity() {
        return activity;
    }

    public ContentView getCurrentView() {
        return currentView;
    }

    public void goHome() {
       // The outgoing view may be pushed here, but the clear below discards it with the rest,
       // without onDestroy calls.
       show(homeView, false);
       histories.clear();
    }

    public void setHomeView(ContentView homeView) {
        this.homeView = homeView;
    }
    
    public void show(ContentView contentView) {
        if(null != contentView) {
        	show(contentView, true);
        }
    }

    public void show(ContentView contentView, boolean allowHistory) {
        if (null != contentView) {
        	contentView.setController(this);
        	contentView.setAllowHistory(allowHistory);
             // Layout is set before onCreate so subclasses can find their views in it.
             setContextView(contentView.getLayoutResId());
            // remove() returns true for a revisited view: it skips onCreate and cannot sit in
            // history twice.
            if (!histories.remove(contentView)) {
                contentView.onCreate();
            }
            contentView.onResume();
            // Uses the outgoing view's own flag, the one set when it was shown.
            if (currentView != null && currentView.isAllowHistory()) {
                addHistory(currentView);
            }
            this.currentView = contentView;
        }
    }

}

/*
 * Drives hold-to-talk recording in group chat: pressing starts recording and releasing stops it.
 * While the finger moves, the activity's initialized flag stays true only inside the button;
 * outside it becomes false and a cancel warning is shown.
 */
package elvoto.activity;

import android.view.MotionEvent;
import android.view.View;

import lww.qqschool.R;

class GroupChatVoiceTouchListener implements View.OnTouchListener {

	final GroupChatActivity activity;
	
	GroupChatVoiceTouchListener(GroupChatActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.initialized = true;
             activity.startRecord();

				}
		if (event.getAction() == MotionEvent.ACTION_UP) {
              activity.stopRecord();

				}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int location[] = new int[2];
			v.getLocationOnScreen(location);
			int mx = location[0];
			int my = location[1];
			int btnHeight = v.getHeight();
			int btnWidth = v.getWidth();
			// The bounds are strict and use screen coordinates: a button at x 100 with width 200
			// accepts raw x values from 101 to 299.
			if (event.getRawX() > mx && event.getRawX() < (mx + btnWidth)
					&& event.getRawY() > my && event.getRawY() < (my + btnHeight)) {
				activity.initialized = true;
			} else {
				activity.initialized = false;
				activity.recodingTips.setImageResource(R.drawable.cancel_warnning);
			}
		}
		// Returning true consumes the event, so the later MOVE and UP events keep arriving here.
		return true;
	
}
}

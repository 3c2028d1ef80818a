/*
 * Drives hold-to-talk recording from touches on the voice button. Pressing sets loadingFlag, shows
 * the pressed background and starts recording; lifting restores the background and stops
 * recording. While the finger moves, loadingFlag records whether it is inside the allowed area.
 */
package elvoto.activity;

import android.view.MotionEvent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.App.App;

class VoiceTouchListener implements View.OnTouchListener {
    final ChatActivity activity;
    private final int left;
    private final int top;
    private final int halfWidth;
    private final int bottom;

    VoiceTouchListener(ChatActivity activity, int left, int top, int halfWidth, int bottom) {
        this.activity = activity;
        this.left = left;
        this.top = top;
        this.halfWidth = halfWidth;
        this.bottom = bottom;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Actions 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        if (event.getAction() == 0) {
            activity.loadingFlag = true;
            activity.voiceButton.setBackgroundResource(R.drawable.corners_bg_pre);
            activity.startRecording();
        }
        if (event.getAction() == 1) {
            activity.voiceButton.setBackgroundResource(R.drawable.corners_bg);
            activity.stopRecording();
        }
        if (event.getAction() == 2) {
            // moving outside the button area marks the recording as cancelled
            if (event.getX() < ((float) left) || event.getX() > ((float) App.screenWidth) || event.getY() < ((float) (top - halfWidth)) || event.getY() > ((float) (bottom + halfWidth))) {
                activity.loadingFlag = false;
                activity.voiceTipView.setImageResource(R.drawable.cancel_warnning);
            } else {
                activity.loadingFlag = true;
            }
        }
        return false;
    }
}

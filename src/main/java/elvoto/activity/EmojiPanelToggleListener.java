/*
 * Toggles the activity's feedbackFlag between 1 and 2 on each click and passes the new value to
 * updateFaceCheckbox.
 */
package elvoto.activity;

import android.view.View;

class EmojiPanelToggleListener implements View.OnClickListener {
    final WriteNewsActivity activity;

    EmojiPanelToggleListener(WriteNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only 1 turns into 2. Any other value, including 0, becomes 1.
        if (activity.feedbackFlag == 1) {
            activity.feedbackFlag = 2;
        } else {
            activity.feedbackFlag = 1;
        }
        activity.updateFaceCheckbox(activity.feedbackFlag);
    }
}

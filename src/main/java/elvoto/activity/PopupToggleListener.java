/*
 * A click shows the picture popup at the bottom of the chat form, or dismisses it if it is already
 * showing. Any failure is only logged.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;

import lww.qqschool.R;

class PopupToggleListener implements View.OnClickListener {
    final ChatActivity activity;

    PopupToggleListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            if (activity.picPopup.isShowing()) {
                activity.picPopup.dismiss();
            } else {
                activity.picPopup.showAtLocation((View) activity.findViewById(R.id.chatform), Gravity.BOTTOM, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

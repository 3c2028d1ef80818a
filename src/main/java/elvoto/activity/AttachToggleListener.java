/*
 * Each click toggles the attachment panel of a ChatActivity. It also hides the emoji panel and the
 * voice button and shows the text input row, so the attachment panel never sits beside voice
 * input.
 */
package elvoto.activity;

import android.view.View;
import android.widget.LinearLayout;

import lww.qqschool.R;

class AttachToggleListener implements View.OnClickListener {
    final ChatActivity activity;

    AttachToggleListener(ChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            LinearLayout ll = (LinearLayout) activity.findViewById(R.id.input_attach_flayout);
            if (ll.getVisibility() == View.VISIBLE) {
                ll.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
            }
            activity.faceLayout.setVisibility(View.GONE);
            ((LinearLayout) activity.findViewById(R.id.message_input_plan)).setVisibility(View.VISIBLE);
            activity.voiceButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Each click switches the chat input between typing and voice. Hiding the text input row shows the
 * hold-to-talk button and sets the toggle icon to the text image, and showing the row does the
 * reverse. Either way the emoji and attachment panels are closed, so only the chosen input stays
 * open.
 */
package elvoto.activity;

import android.view.View;
import android.widget.LinearLayout;

import lww.qqschool.R;
import lww.elvoto.view.mImageView;

class InputModeToggleListener implements View.OnClickListener {
    final ChatActivity activity;
    private final mImageView toggleIcon;

    InputModeToggleListener(ChatActivity activity, mImageView toggleIcon) {
        this.activity = activity;
        this.toggleIcon = toggleIcon;
    }

    @Override
    public void onClick(View v) {
        try {
            LinearLayout ll = (LinearLayout) activity.findViewById(R.id.message_input_plan);
            if (ll.getVisibility() == View.VISIBLE) {
                ll.setVisibility(View.GONE);
                activity.voiceButton.setVisibility(View.VISIBLE);
                toggleIcon.setImageResource(R.drawable.chat_input_type_text);
            } else {
                ll.setVisibility(View.VISIBLE);
                activity.voiceButton.setVisibility(View.GONE);
                toggleIcon.setImageResource(R.drawable.chatting_setmode_voice_btn);
            }
            activity.faceLayout.setVisibility(View.GONE);
            activity.findViewById(R.id.input_attach_flayout).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.TimeoutTimer;

/**
 * A long press on a text bubble opens the copy menu. The text to copy is put on the menu's content
 * view, where the copy button (ChatActivity.onClick) reads it.
 */
class ChatLongClickListener implements View.OnLongClickListener {
	final ChatActivity activity;

	ChatLongClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		if (activity.menuPopup.isShowing()) {
			activity.menuPopup.dismiss();
			return true;
		}
		// 复制原文（表情保持 [smiley_N] 形式）
		TimeoutTimer msg = ChatMediaClickListener.messageOf(v);
		String text = msg != null && msg.remark != null ? msg.remark : ((TextView) v).getText().toString();
		activity.menuPopup.getContentView().setTag(text);
		activity.menuPopup.showAtLocation((View) activity.findViewById(R.id.chatform), Gravity.CENTER, 0, 0);
		return true;
	}
}

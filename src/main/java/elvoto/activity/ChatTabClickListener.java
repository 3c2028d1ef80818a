package elvoto.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;

import lww.elvoto.datamodel.UserSession;

class ChatTabClickListener implements View.OnClickListener
{
	final MainTabActivity activity;
	
	ChatTabClickListener(MainTabActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void onClick(View view) {
		// Switching happens only when chat is not already the current tab.
		if (activity.defaultTabId != R.id.chat) {
			activity.defaultTabId = R.id.chat;
			activity.switchTab(activity.defaultTabId);
		}
		// The badge and the unread count reset on every tap, even when chat is already shown.
		final TextView chat_tv_num = (TextView)activity.findViewById(R.id.chat_tv_num);
		chat_tv_num.setVisibility(View.GONE);
		
		final SharedPreferences sp = activity.getSharedPreferences(
				"lww.elvoto.default", 0);
		final SharedPreferences.Editor edit = sp.edit();
		edit.putInt("un_read_chat_num", 0);
		// The stored count and the session count both go to zero, keeping the two in step.
		edit.commit();
		UserSession.getInstance().unreadChatNum = 0;
	}
}

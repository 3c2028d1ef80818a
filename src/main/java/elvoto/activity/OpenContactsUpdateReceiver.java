/*
 * On the contact update broadcast, uploads contacts when ContactUtil holds at least one. Otherwise
 * it shows the empty-contacts toast, cancels the timeout and posts 1003.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import lww.qqschool.R;
import app.elvoto.utils.ContactUtil;
import app.elvoto.utils.ToastUtil;

class OpenContactsUpdateReceiver extends BroadcastReceiver {

	private final OpenContactsActivity activity;

	OpenContactsUpdateReceiver(final OpenContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent.getAction().equals("lww.elvoto.contact.update")) {
			// A null list and an empty list are treated alike, and both take the toast branch.
			if (ContactUtil.getInstance().contacts != null && ContactUtil.getInstance().contacts.size() > 0)
				activity.uploadContacts();
			else {// 若此时通讯录为空，直接提示
				ToastUtil.showToast(activity, activity.getResources().getString(R.string.contactnull), Toast.LENGTH_SHORT);
				activity.cancelTimeout();
				// The same code the timer task posts, so the empty case ends as a fired timer
				// would, without waiting.
				final Message m2 = new Message();
				m2.what = 1003;
				activity.handler.sendMessage(m2);
			}
		}
	}

}

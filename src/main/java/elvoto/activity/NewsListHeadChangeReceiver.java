/*
 * Listens for has_changed_head and copies the avatar and nickname from the broadcast extras into
 * the list's header row. The adapter is then given the list again.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lww.elvoto.datamodel.UserNewsListItem;
import app.elvoto.utils.LogUtils;

class NewsListHeadChangeReceiver extends BroadcastReceiver {

	private final NewsListActivity activity;

	NewsListHeadChangeReceiver(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Comparing from the constant side means an intent with no action is ignored instead of
		// throwing.
		if ("has_changed_head".equals(intent.getAction())) {
			// Only modes 1 and 3 update row 0: myavatar goes into headUrl and niname into
			// userName.
			if (activity.listMode == 1 || activity.listMode == 3) {
				LogUtils.debug("AllNewsActivity", "myavatar=" + intent.getExtras().getString("myavatar"));
				((UserNewsListItem) activity.newsList.get(0)).headUrl = intent.getExtras().getString("myavatar");
				((UserNewsListItem) activity.newsList.get(0)).userName = intent.getExtras().getString("niname");
				// The same list object is passed back after its row 0 fields change.
				activity.adapter.setNewsList(activity.newsList);
			}
		}
	}

}

/*
 * Keeps the chat record list current from broadcasts. An im broadcast reloads the records for the
 * current tab. A clear-red broadcast sets status 0 on the first chatList entry whose email equals
 * the friend_id extra, then refreshes the adapter.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

import lww.elvoto.datamodel.SearchableContact;

class RecordsBroadcastReceiver extends BroadcastReceiver {
    final ChatRecordsActivity activity;

    RecordsBroadcastReceiver(ChatRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.web.im".equals(intent.getAction())) {
            this.activity.loadChats(this.activity.currentTab);
        }
        if (ChatRecordsActivity.clearImRedAction.equals(intent.getAction())) {
            String friendId = intent.getExtras().getString("friend_id");
            Iterator it = this.activity.chatList.iterator();
            SearchableContact dialog;
            // The loop returns without touching the adapter when no entry matches.
            do {
                if (!it.hasNext()) {
                    return;
                }
                dialog = (SearchableContact) it.next();
            } while (!dialog.email.equals(friendId));
            dialog.status = 0;
            this.activity.adapter.setData(this.activity.chatList);
        }
    }
}

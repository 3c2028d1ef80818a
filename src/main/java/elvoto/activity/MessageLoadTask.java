/*
 * Loads one page of this conversation from ChatDatabase in doInBackground and passes it to the
 * activity in onPostExecute. The first load stores the database list as the activity's
 * chatMessages. Later loads return only the entries beyond the messages already held, and prepend
 * tells addMessages where to put them.
 */
package elvoto.activity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;

import lww.elvoto.datamodel.TimeoutTimer;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.db.ChatDatabase;

class MessageLoadTask extends AsyncTask {
    final ChatActivity activity;
    private int page;
    private boolean prepend;

    public MessageLoadTask(ChatActivity chatActivity, int page, boolean prepend) {
        this.activity = chatActivity;
        this.page = page;
        this.prepend = prepend;
    }

    protected ArrayList loadMessages(Void... params) {
        ArrayList<TimeoutTimer> cmList = new ArrayList<>();
        ArrayList<TimeoutTimer> tmpList = ChatDatabase.getInstance().getSingleChats(UserSession.getInstance().userId, activity.otherUserId, Integer.valueOf(this.page), activity.circleId);
        Collections.reverse(tmpList);
        if (activity.chatMessages != null) {
            int len = activity.chatMessages.size();
            // With the page list reversed, the first size-minus-len entries are taken. For
            // example, 30 rows with 20 already held yields 10, each given the activity's handler
            // and then reversed back to database order. If len is at least the page size, nothing
            // is returned.
            for (int i = 0; i < tmpList.size() - len; i++) {
                tmpList.get(i).setHandler(activity.msgHandler);
                cmList.add(tmpList.get(i));
            }
            Collections.reverse(cmList);
        } else {
            activity.chatMessages = tmpList;
            Collections.reverse(activity.chatMessages);
            cmList = activity.chatMessages;
        }
        return cmList;
    }

    protected void showMessages(ArrayList messages) {
        if (activity.pageIndex == 1) {
            activity.chatMessages.clear();
        }
        activity.addMessages(messages, this.prepend);
        activity.refreshView.onRefreshComplete();
        super.onPostExecute(messages);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadMessages((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showMessages((ArrayList)result);
    }

}

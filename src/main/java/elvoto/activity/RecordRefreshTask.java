/*
 * When run, reloads the chat records for the activity's current tab.
 */
package elvoto.activity;

class RecordRefreshTask implements Runnable {
    final ChatRecordsActivity activity;

    RecordRefreshTask(ChatRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadChats(this.activity.currentTab);
    }
}

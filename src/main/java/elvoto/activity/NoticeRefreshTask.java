/*
 * A Runnable that calls refreshNotices on CircleNoteiceActivity each time it runs.
 */
package elvoto.activity;

class NoticeRefreshTask implements Runnable {

    final CircleNoteiceActivity activity;

    NoticeRefreshTask(CircleNoteiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshNotices();
    }
}

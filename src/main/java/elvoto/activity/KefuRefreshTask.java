/*
 * Reloads the chat history by calling loadMessages.
 */
package elvoto.activity;

class KefuRefreshTask implements Runnable {
    final KefuActivity activity;

    KefuRefreshTask(KefuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadMessages();
    }
}

/*
 * Refreshes the message center's current view when posted; run just calls refreshCurrent on the
 * held activity.
 */
package elvoto.activity;

final class MessageCenterRefreshRunnable implements Runnable {
    final PMessageCenterActivity activity;

    MessageCenterRefreshRunnable(PMessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshCurrent();
    }
}

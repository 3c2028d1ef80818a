package elvoto.activity;

/**
 * Posted work that refreshes whichever tab the message center shows.
 */
final class RefreshRunnable2 implements Runnable {
    final PMessageCenterActivity activity;

    RefreshRunnable2(PMessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshCurrent();
    }
}

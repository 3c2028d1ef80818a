package elvoto.activity;

class LoginScrollTask implements Runnable {
    final LoginActivity activity;

    LoginScrollTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // pendingStep comes from LoginKeyboardListener: how much the layout shrank, which is also
        // the scroll target. Zero means there is no scroll.
        if (activity.pendingStep > 0) {
            activity.scrollView.smoothScrollTo(0, activity.pendingStep);
        }
    }
}

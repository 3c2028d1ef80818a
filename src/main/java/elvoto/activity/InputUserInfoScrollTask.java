package elvoto.activity;

class InputUserInfoScrollTask implements Runnable {
    final InputUserInfoActivity activity;

    InputUserInfoScrollTask(InputUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // offset comes from InputUserInfoKeyboardListener. Zero means no shrink was seen, so
        // there is no scroll.
        if (activity.offset > 0) {
            activity.scrollView.smoothScrollTo(0, activity.offset);
        }
    }
}

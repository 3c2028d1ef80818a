package elvoto.activity;

import android.os.Handler;

import lww.elvoto.view.OnSizeChangedListener;

class InputUserInfoKeyboardListener implements OnSizeChangedListener {
    final InputUserInfoActivity activity;

    InputUserInfoKeyboardListener(InputUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int width, int height,
                              int oldWidth, int oldHeight) {
        // Only a shrinking view counts. For example, 1800 to 1100 gives an offset of 700. Growth
        // leaves offset unchanged.
        if (oldHeight > height) {
            activity.offset = oldHeight - height;

            Handler handler = new Handler();
            // runTask runs 500 ms later, after the resize.
            handler.postDelayed(activity.runTask, 500);
        }
    }
}

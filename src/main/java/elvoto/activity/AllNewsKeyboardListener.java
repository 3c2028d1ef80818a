/*
 * Estimates the soft keyboard height on each global layout pass. It takes the gap between the root
 * view height and the window's visible frame, and writes it into the activity's keyBoardHeight
 * once the gap exceeds 100 pixels.
 */
package elvoto.activity;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import app.elvoto.utils.LogUtils;

/**
 * Measures the soft keyboard height once and stores it in keyBoardHeight.
 */
class AllNewsKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final AllNewsActivity activity;

        AllNewsKeyboardListener(AllNewsActivity allNewsActivity) {
            activity = allNewsActivity;
        }

        @Override
        public void onGlobalLayout() {
            // 判断窗口可见区域大小
            if (activity.keyBoardHeight <= 100) {
                Rect r = new Rect();

                activity.newsListView.getWindowVisibleDisplayFrame(r);
                // Example: a root height of 1920 and a visible frame from 0 to 1100 give 820, and
                // removing a 60 pixel status bar leaves 760.
                int heightDiff = activity.newsListView.getRootView()
                        .getHeight()
                        - (r.bottom - r.top);

                int resourceId = activity.getResources()
                        .getIdentifier(
                                "status_bar_height",
                                "dimen",
                                "android");
                if (resourceId > 0) {
                    heightDiff -= activity.getResources()
                            .getDimensionPixelSize(resourceId);
                }

                // 高度差超过100时视为软键盘高度
                if (heightDiff > 100) {
                    activity.keyBoardHeight = heightDiff;
                }
                LogUtils.d("AllNewsActivity", "keyBoardHeight=" + activity.keyBoardHeight);
            }
        }

    }

/*
 * Shows a bottom popup with a wheel of years and writes the chosen entry into a target TextView.
 * show reuses one static picker while the activity stays the same. The first call builds the year
 * table, inflates the wheel and opens the popup, while later calls only retarget and reopen it,
 * keeping selectedIndex. Opening goes through showPopup and then refreshWheel.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.TreeMap;

import lww.qqschool.R;
import elvoto.activity.BaseActivity;
import lww.wecircle.view.pickview.OnWheelChangedListener;
import lww.wecircle.view.pickview.OnWheelScrollListener;
import lww.wecircle.view.pickview.WheelAdapter;
import lww.wecircle.view.pickview.WheelView;

public class YearPicker {
    private static YearPicker instance;
    View popupView;
    PopupWindow popupWindow;
    BaseActivity activity;
    WheelView wheelView;
    TreeMap yearItems;
    WheelAdapter wheelAdapter;
    TextView targetView;
    int viewId;
    /**
     * Wheel position and yearItems key; 0 is the no-limit entry.
     */
    int selectedIndex = 0;

    public YearPicker(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    /**
     * Built with this picker and passed to the wheel adapter; as field initializers they exist
     * before the constructor body runs.
     */
    OnWheelScrollListener changedListener = new YearScrollListener(this);
    OnWheelChangedListener scrollListener = new YearChangedListener(this);


    private void initYears(BaseActivity baseActivity) {
        String s = TimeFormatUtil.formatDotDateTime(String.valueOf(System.currentTimeMillis() / 1000));
        String nowYear = s.substring(0, 4);
        int iNowYear = Integer.parseInt(nowYear);

        int index = 0;
        int key = iNowYear;
        yearItems.put(index++, baseActivity.getResources().getString(R.string.nolimit));

        // After key 0, keys 1 to 70 hold the current year Y down to Y-69, the year being the first
        // four characters of the formatted time. yearItems must already exist, which show ensures.
        while (key > iNowYear - 70) {

            yearItems.put(index++, String.valueOf(key--));
        }


        createPopupView(baseActivity);
    }

    /**
     * Builds a new picker when none exists, it has no target or it was built for another activity.
     * Otherwise it reuses the wheel with
     * the new target and keeps the last selectedIndex.
     */
    public synchronized static void show(BaseActivity activity, TextView yearTextView, int viewId) {
        if (instance == null || instance.targetView == null || instance.activity != activity) {
            instance = new YearPicker(activity);

            instance.targetView = yearTextView;
            instance.viewId = viewId;
            instance.yearItems = new TreeMap<Integer, String>();
            instance.initYears(activity);
        } else {
            instance.targetView = yearTextView;
            instance.viewId = viewId;
            instance.showPopup(activity, viewId);
        }
    }

    private void createPopupView(BaseActivity baseActivity) {
        LayoutInflater inflater = LayoutInflater.from(baseActivity);
        popupView = inflater.inflate(R.layout.singlewheel_pop_lay, null);
        wheelView = (WheelView) popupView.findViewById(R.id.wheel);
        // TreeMap values come in key order, so wheel position n shows the entry at key n.
        String[] values = (String[]) yearItems.values().toArray(new String[0]);

        if (values != null) {
            wheelAdapter = new WheelAdapter(
                    baseActivity, wheelView, values, changedListener,
                    scrollListener);
        }

        showPopup(baseActivity, viewId);
    }

    private void refreshWheel(Activity baseActivity) {
        wheelAdapter.reset();
        wheelView.setViewAdapter(wheelAdapter);
        wheelView.setCurrentItem(selectedIndex);
        // Each opening writes the entry at selectedIndex into the target as both text and tag.
        targetView.setText((CharSequence) yearItems.get(selectedIndex));
        targetView.setTag(yearItems.get(selectedIndex));

    }

    public void showPopup(BaseActivity baseActivity, int viewId) {

        // A new focusable PopupWindow wraps the same inflated view on every call.
        popupWindow = new PopupWindow(popupView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        if (popupView != null) {
            popupView.setFocusableInTouchMode(true);

            ColorDrawable dw = new ColorDrawable(0x00000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setOutsideTouchable(true);
            // Anchored at the bottom of the window holding the activity's view with id viewId.
            popupWindow.showAtLocation((View) baseActivity.findViewById(viewId),
                    Gravity.BOTTOM, 0, 0);
            popupView.setOnKeyListener(new PopupKeyListener(this));
            refreshWheel(baseActivity);
        }
    }

}

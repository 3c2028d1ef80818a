/*
 * Shows a bottom popup with one wheel of three fixed options, stored in itemMap under keys 0, 1
 * and 2. The chosen option's text goes into a caller's TextView, with its index as the tag. One
 * static instance is reused. showPicker rebuilds it when there is no instance, it has no
 * valueView, or the activity differs; otherwise it shows the existing popup again. Building runs
 * synchronously: fillItems adds the options, then buildPopup inflates the view and shows it.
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

public class SingleWheelPicker {

    /**
     * Serves both as the itemMap key and as the wheel position. It survives reshows, so
     * refreshSelection restores it.
     */
    int selectedIndex = 0;
    View popupView;
    WheelView wheel;
    WheelAdapter wheelAdapter;
    BaseActivity activity;
    PopupWindow popupWindow;
    private static SingleWheelPicker instance;
    TextView valueView;
    int anchorViewId;
    /**
     * A TreeMap keeps the Integer keys sorted, so values() in buildPopup returns the items in key
     * order 0, 1, 2, matching wheel positions to keys.
     */
    TreeMap itemMap;

    public SingleWheelPicker(BaseActivity activity) {
        this.activity = activity;
    }

    OnWheelScrollListener scrollListener = new SingleWheelScrollListener(
            this);

    OnWheelChangedListener changedListener = new SingleWheelChangedListener(
            this);

    private void refreshSelection(Activity activity) {
        wheelAdapter.reset();

        wheel.setViewAdapter(wheelAdapter);

        wheel.setCurrentItem(selectedIndex);

        // The int index autoboxes to an Integer, which matches the keys added in fillItems.
        valueView.setText((String) itemMap.get(selectedIndex));
        valueView.setTag(selectedIndex);
    }

    private void fillItems(BaseActivity activity) {
        // The keys must run from 0 to n-1 without gaps, because wheel positions are used directly
        // as keys.
        itemMap.put(0, "不限");
        itemMap.put(1, "男");
        itemMap.put(2, "女");
        buildPopup(activity);
    }

    public synchronized static void showPicker(BaseActivity activity,
            TextView valueView,
            int anchorViewId) {
        if (instance == null || instance.valueView == null
                || instance.activity != activity) {
            instance = new SingleWheelPicker(activity);
            instance.valueView = valueView;
            instance.anchorViewId = anchorViewId;
            instance.itemMap = new TreeMap();

            instance.fillItems(activity);
        } else {
            instance.valueView = valueView;
            instance.anchorViewId = anchorViewId;
            instance.showPopup(activity, anchorViewId);
        }
    }

    private void buildPopup(BaseActivity activity) {
        popupView = LayoutInflater.from(activity).inflate(
                R.layout.singlewheel_pop_lay,
                null);
        wheel = (WheelView) popupView.findViewById(R.id.wheel);
        String[] items = (String[])itemMap.values().toArray(new String[0]);
        if (items != null) {
            wheelAdapter = new WheelAdapter(activity, wheel,
                    items, scrollListener,
                    changedListener);
        }
        showPopup(activity, anchorViewId);
    }

    public void showPopup(BaseActivity activity, int anchorViewId) {
        // A new PopupWindow is created on every show, and it replaces the field's earlier
        // reference.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        if (popupView == null) {
        } else {
            popupView.setFocusableInTouchMode(true);
            ColorDrawable dw = new ColorDrawable(0x0);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation((View) activity.findViewById(anchorViewId),
                    Gravity.BOTTOM, 0, 0);

            // A new key listener is attached on each show, so that Back dismisses this popup and
            // detaches the wheel listeners.
            popupView.setOnKeyListener(new SingleWheelKeyListener(this));
            refreshSelection((Activity) activity);
        }
    }

}

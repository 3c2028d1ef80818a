/*
 * Performs the same write-back as the change listener, but only once the wheel stops, and reads
 * the index from the wheel itself before updating picker.selectedIndex and targetView's text and
 * tag.
 */
package app.elvoto.utils;

import lww.wecircle.view.pickview.OnWheelScrollListener;
import lww.wecircle.view.pickview.WheelView;

/**
 * 滚轮停下时把当前年份写到目标 TextView。
 */
class YearScrollListener implements OnWheelScrollListener {

    final YearPicker picker;

    YearScrollListener(YearPicker picker) {
        this.picker = picker;
    }

    /**
     * Nothing needs doing until the wheel settles.
     */
    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        picker.selectedIndex = wheel.getCurrentItem();

        picker.targetView.setText((String) picker.yearItems.get(picker.selectedIndex));
        picker.targetView.setTag(picker.yearItems.get(picker.selectedIndex));

        LogUtils.log("main", "当前选择了" + (String) picker.yearItems.get(picker.selectedIndex));
    }

}

/*
 * When scrolling on the single wheel ends, takes its current item as selectedIndex and shows the
 * matching itemMap entry in valueView. The index itself is set as the tag.
 */
package app.elvoto.utils;

import lww.wecircle.view.pickview.OnWheelScrollListener;
import lww.wecircle.view.pickview.WheelView;

class SingleWheelScrollListener implements OnWheelScrollListener {

    final SingleWheelPicker picker;

    SingleWheelScrollListener(SingleWheelPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        picker.selectedIndex = wheel.getCurrentItem();

        // Positions 0 to 2 map straight onto the keys that fillItems put into itemMap.
        picker.valueView.setText((String) picker.itemMap.get(picker.selectedIndex));
        picker.valueView.setTag(picker.selectedIndex);

        LogUtils.log("main", "当前选择了" + (String)picker.itemMap.get(picker.selectedIndex));
    }

}

/*
 * When the single wheel changes, stores the new position and shows the matching itemMap text in
 * valueView.
 */
package app.elvoto.utils;

import lww.wecircle.view.pickview.OnWheelChangedListener;
import lww.wecircle.view.pickview.WheelView;

class SingleWheelChangedListener implements OnWheelChangedListener {

    final SingleWheelPicker picker;

    SingleWheelChangedListener(SingleWheelPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int newValue) {
        wheel.setCurrentItem(newValue);
        picker.selectedIndex = newValue;

        picker.valueView
                        .setText((String) picker.itemMap.get(picker.selectedIndex));
        // The tag is the boxed index itself, so the third item gives 2, not a separate id.
        picker.valueView.setTag(picker.selectedIndex);

        LogUtils.log("main", "当前选择了"
        + (String) picker.itemMap.get(picker.selectedIndex));
    }

}

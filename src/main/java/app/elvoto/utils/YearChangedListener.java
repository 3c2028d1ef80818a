/*
 * Keeps a picker's chosen year in step with its wheel: on each change it moves the wheel to the
 * new item, records the index in picker.selectedIndex, then copies that yearItems entry into
 * targetView as text and tag.
 */
package app.elvoto.utils;

import lww.wecircle.view.pickview.OnWheelChangedListener;
import lww.wecircle.view.pickview.WheelView;

/**
 * 滚轮选中项变化时把年份写到目标 TextView(文字和 tag 都是年份文字，第 0 项是"不限")。
 */
class YearChangedListener implements OnWheelChangedListener {

    final YearPicker picker;

    YearChangedListener(YearPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int newValue) {
        wheel.setCurrentItem(newValue);
        // Set first, because the three lookups below read yearItems through this field, not
        // through newValue.
        picker.selectedIndex = newValue;

        picker.targetView.setText((String) picker.yearItems.get(picker.selectedIndex));
        picker.targetView.setTag(picker.yearItems.get(picker.selectedIndex));

        LogUtils.log("main", "当前选择了" + (String) picker.yearItems.get(picker.selectedIndex));
    }

}

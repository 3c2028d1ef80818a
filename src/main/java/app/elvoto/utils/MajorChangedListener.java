/*
 * Reacts when SchoolPicker's second wheel settles on a new item. It records majorIndex and writes
 * the item's name as valueView's text and its id string as the tag, looking both up under the
 * current group name.
 */
package app.elvoto.utils;

import lww.wecircle.view.pickview.OnWheelChangedListener;
import lww.wecircle.view.pickview.WheelView;

class MajorChangedListener implements OnWheelChangedListener {

    final SchoolPicker picker;

    MajorChangedListener(SchoolPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int newValue) {
        picker.majorIndex = newValue;
        wheel.setCurrentItem(newValue);
        // The name array and the id array for a group are parallel, so the same newValue indexes
        // both.
        picker.valueView.setText(((String[]) picker.majorsBySchool
                .get(picker.schoolNames[picker.schoolIndex]))[newValue]);
        picker.valueView.setTag(((String[]) picker.schoolIds.get(picker.schoolNames[picker.schoolIndex]))[newValue]);

        LogUtils.log("main", "当前选择了"
                + ((String[]) picker.majorsBySchool
                                .get(picker.schoolNames[picker.schoolIndex]))[newValue]);
    }
}

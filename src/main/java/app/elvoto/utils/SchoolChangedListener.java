/*
 * When the first wheel changes, switches the second wheel to the newly chosen group. It refills
 * majorAdapter with that group's names, rebinds the adapter, and resets the selection to entry 0.
 * Entry 0's name and id are then written into valueView.
 */
package app.elvoto.utils;

import lww.wecircle.view.pickview.OnWheelChangedListener;
import lww.wecircle.view.pickview.WheelView;

class SchoolChangedListener implements OnWheelChangedListener {

    final SchoolPicker picker;

    SchoolChangedListener(SchoolPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int newValue) {
        wheel.setCurrentItem(newValue);
        picker.schoolIndex = newValue;

        // Resetting majorIndex to 0 keeps it inside the new array even when that array is shorter
        // than the previous one. Index 0 needs every group to have at least one entry.
        picker.majorAdapter.setItems((String[]) picker.majorsBySchool
                .get(picker.schoolNames[picker.schoolIndex]));
        picker.majorWheel.setViewAdapter(picker.majorAdapter);
        picker.majorWheel.setCurrentItem(0);
        picker.majorIndex = 0;

        picker.valueView.setText(((String[]) picker.majorsBySchool
                .get(picker.schoolNames[picker.schoolIndex]))[0]);
        picker.valueView
                        .setTag(((String[]) picker.schoolIds
                                        .get(picker.schoolNames[picker.schoolIndex]))[0]);

        LogUtils.log("main", "当前选择了"
                + picker.schoolNames[picker.schoolIndex]);
    }

}

/*
 * Does the same update as MajorChangedListener, but it fires when scrolling on the second wheel
 * ends. The wheel's current item becomes majorIndex and is used as the index into the current
 * group's name and id arrays, which set valueView's text and tag.
 */
package app.elvoto.utils;

import lww.wecircle.view.pickview.OnWheelScrollListener;
import lww.wecircle.view.pickview.WheelView;

class MajorScrollListener implements OnWheelScrollListener {

    final SchoolPicker picker;

    MajorScrollListener(SchoolPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        picker.majorIndex = wheel.getCurrentItem();
        // schoolIndex must already point at the group whose array backs this wheel, because the
        // lookup goes through schoolNames[schoolIndex].
        picker.valueView.setText(((String[]) picker.majorsBySchool
                .get(picker.schoolNames[picker.schoolIndex]))[wheel
                .getCurrentItem()]);
        picker.valueView
                        .setTag(((String[]) picker.schoolIds
                                        .get(picker.schoolNames[picker.schoolIndex]))[wheel
                                        .getCurrentItem()]);

        LogUtils.log("main", "当前选择了"
                + ((String[]) picker.majorsBySchool
                                .get(picker.schoolNames[picker.schoolIndex]))[wheel
                                .getCurrentItem()]);
    }
}

/*
 * On a tap on a circle row, records it as the selected circle, refreshes the option menu for it,
 * and toggles the bottom option popup.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleSettings;

class CircleSpinnerClickListener implements AdapterView.OnItemClickListener {
    final CirGroupManagerActivity activity;

    CircleSpinnerClickListener(CirGroupManagerActivity a) {
        this.activity = a;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The row's add_cir view carries the CircleSettings. A row without a tag leaves
        // selectedCircle null and skips the menu update, but the popup is still toggled.
        activity.selectedCircle = (CircleSettings) view.findViewById(R.id.add_cir).getTag();
        if(activity.selectedCircle != null)
            activity.updateCircleMenu(activity.selectedCircle);
        if (activity.cirOptionPopup.isShowing()) {
            activity.cirOptionPopup.dismiss();
        } else {
            activity.cirOptionPopup.showAtLocation((View) activity.findViewById(R.id.cir_group_manager_ll),
                    Gravity.BOTTOM, 0, 0);
        }
    }
}

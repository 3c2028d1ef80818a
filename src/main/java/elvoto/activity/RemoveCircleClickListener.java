/*
 * Opens the shared add-circle popup in confirm-remove mode for the circle in the clicked row. A
 * click while the popup is already showing closes it instead.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleSettings;

class RemoveCircleClickListener implements View.OnClickListener {
    final CirGroupManagerActivity activity;

    RemoveCircleClickListener(CirGroupManagerActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // Only one parent is climbed here, unlike the open and close listeners, so this control
        // must sit directly in the row that holds add_cir.
        activity.selectedCircle = (CircleSettings) ((View) v.getParent()).findViewById(R.id.add_cir).getTag();
        // Tagging the confirm button with the circle lets the confirm action read its target from
        // the button itself.
        activity.addCirPopup.getContentView().findViewById(R.id.confirm).setTag(activity.selectedCircle);
        // Hides the middle section that the add-child flow makes visible.
        activity.addCirPopup.getContentView().findViewById(R.id.dialog_mid_ll).setVisibility(View.GONE);
        ((TextView) activity.addCirPopup.getContentView().findViewById(R.id.titletag)).setText(String.format(activity.getResources().getString(R.string.remove_cir_notice),
                activity.selectedCircle.getDescription()));
        if (activity.addCirPopup.isShowing()) {
            activity.addCirPopup.dismiss();
        } else {
            activity.addCirPopup.showAtLocation((View) activity.findViewById(R.id.cir_group_manager_ll), Gravity.CENTER, 0, 0);
        }
    }

}

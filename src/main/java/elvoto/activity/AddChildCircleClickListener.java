/*
 * Opens the shared add-circle popup in add-child mode for the circle attached to the clicked view.
 * A click while the popup is already showing closes it instead.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleSettings;

class AddChildCircleClickListener implements View.OnClickListener{

    final CirGroupManagerActivity activity;

    AddChildCircleClickListener(CirGroupManagerActivity a){
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // The clicked view carries its CircleSettings as a tag, and that circle becomes the parent
        // for the child being added.
        activity.selectedCircle = (CircleSettings)v.getTag();
        // The remove flow hides this middle section of the shared popup, so add-child mode must
        // make it visible again.
        activity.addCirPopup.getContentView().findViewById(R.id.dialog_mid_ll).setVisibility(View.VISIBLE);
        ((TextView)activity.addCirPopup.getContentView().findViewById(R.id.titletag)).setText(R.string.add_child_cir);
        if(activity.addCirPopup.isShowing()){
            activity.addCirPopup.dismiss();
        }else{
            activity.addCirPopup.showAtLocation((View) activity.findViewById(R.id.cir_group_manager_ll), Gravity.CENTER, 0, 0);
        }
    }
}

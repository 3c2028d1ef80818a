/*
 * On a long press in the circle list, takes the circle stored as the tag of the row's add_cir view
 * and refreshes the option menu for it. It then toggles the options popup at the bottom of the
 * manager layout (80 is Gravity.BOTTOM). Returning true consumes the press, so no item click
 * follows it.
 */
package elvoto.activity;

import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleSettings;

class GroupLongClickListener implements AdapterView.OnItemLongClickListener {
    final CirGroupManagerActivity activity;

    GroupLongClickListener(CirGroupManagerActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
        // selectedCircle is overwritten even when the row has no tag. updateCircleMenu runs only for a
        // tagged circle.
        activity.selectedCircle = (CircleSettings) arg1.findViewById(R.id.add_cir).getTag();
        if (activity.selectedCircle != null) {
            activity.updateCircleMenu(activity.selectedCircle);
        }
        if (activity.cirOptionPopup.isShowing()) {
            activity.cirOptionPopup.dismiss();
        } else {
            activity.cirOptionPopup.showAtLocation((View) activity.findViewById(R.id.cir_group_manager_ll), 80, 0, 0);
        }
        return true;
    }
}

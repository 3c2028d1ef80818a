/*
 * Sends a request with state 1 for the circle in the clicked row; the close listener sends state 2
 * in the same way.
 */
package elvoto.activity;

import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleSettings;

class CircleOpenClickListener implements View.OnClickListener{

    final CirGroupManagerActivity activity;

    CircleOpenClickListener(CirGroupManagerActivity a){
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // Climbs two parents from the clicked view to the row, reads the CircleSettings from its
        // add_cir tag, and keeps it as the selected circle.
        activity.selectedCircle = (CircleSettings) ((View) v.getParent().getParent()).findViewById(R.id.add_cir).getTag();
        activity.sendChildCircleResponse(activity.selectedCircle.getTag(), activity.selectedCircle.getName(), 1);
    }

}

/*
 * Sends a request with state 2 for the circle in the row holding the clicked control, in the same
 * way the open listener sends state 1.
 */
package elvoto.activity;

import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleSettings;

class CircleCloseClickListener implements View.OnClickListener{

    final CirGroupManagerActivity activity;

    CircleCloseClickListener(CirGroupManagerActivity a){
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // The CircleSettings sits on the tag of the add_cir view two parents above the clicked
        // view, so the row layout must keep that nesting.
        activity.selectedCircle = (CircleSettings) ((View) v.getParent().getParent()).findViewById(R.id.add_cir).getTag();
        activity.sendChildCircleResponse(activity.selectedCircle.getTag(), activity.selectedCircle.getName(), 2);
    }

}

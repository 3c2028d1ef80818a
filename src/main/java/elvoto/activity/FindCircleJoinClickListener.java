/*
 * Join button on a found circle: it shows the join dialog for the circle on the button's tag,
 * unless that circle's ownerId is 1.
 */
package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.FindCircleData;

class FindCircleJoinClickListener  implements View.OnClickListener {

    final FindCircleActivity activity;

    FindCircleJoinClickListener(FindCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FindCircleData data = (FindCircleData) v.getTag();
        if (data.ownerId != 1) {
            activity.showJoinDialog(data);
        }
    }
}

/*
 * Shows the join dialog for the clicked circle, whose FindCircleData is in the view's tag. When
 * that data's ownerId is 1, the click does nothing.
 */
package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.FindCircleData;

class FindCircleItemClickListener implements View.OnClickListener {

    private final FindCircle2Activity activity;

    FindCircleItemClickListener(FindCircle2Activity activity) {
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

package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.FindCircleData;

/**
 * Forwards a click on the join popup's confirm button to the activity, which sends the join.
 */
class FindCircleDetailClickListener implements View.OnClickListener {

    private final FindCircle2Activity activity;

    FindCircleDetailClickListener(FindCircle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the row's FindCircleData. A missing tag passes null on.
        FindCircleData data = (FindCircleData) v.getTag();
        activity.joinCircle(data);
    }
}

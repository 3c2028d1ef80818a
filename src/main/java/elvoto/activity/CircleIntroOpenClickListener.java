/*
 * Opens the intro screen for the circle in the clicked row and starts it for a result with request
 * code 101.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.circledataItem;

class CircleIntroOpenClickListener implements View.OnClickListener {

    private final FindCircle2Activity activity;

    CircleIntroOpenClickListener(FindCircle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a direct child of the row, because its parent is searched for
        // the name view; the tag there must be a circledataItem or the cast throws.
        View itemView = (View) v.getParent();
        circledataItem item = (circledataItem) itemView
                .findViewById(R.id.name).getTag();
        Intent intent = new Intent(activity, CircleIntroActivity.class);
        intent.putExtra("circleId", item.circleId);
        activity.startActivityForResult(intent, 101);
    }
}

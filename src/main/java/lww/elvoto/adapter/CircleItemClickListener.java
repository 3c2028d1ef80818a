/*
 * Opens CircleNewsActivity for a tapped circle row of MyCirclesAdapter, using the circledataItem
 * stored as the row's tag.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.CircleNewsActivity;
import lww.elvoto.datamodel.circledataItem;

class CircleItemClickListener implements View.OnClickListener {

    final MyCirclesAdapter adapter;

    CircleItemClickListener(MyCirclesAdapter ap1) {
        this.adapter = ap1;
    }

    @Override
    public void onClick(View paramView) {
        final circledataItem isig = (circledataItem) paramView.getTag();
        Intent mei = new Intent(adapter.activity, CircleNewsActivity.class);
        mei.putExtra("circle_id", isig.circleId);
        mei.putExtra("titlename", isig.circleName);
        // circle "1" is the user's own news circle
        if (isig.circleId.equals("1")) {
            // Model 3 is sent for circle "1" and model 2 for every other id. circleId must be
            // non-null, or equals throws before any screen opens.
            mei.putExtra("model", 3);
        } else {
            mei.putExtra("model", 2);
        }
        adapter.activity.startActivity(mei);
    }
}

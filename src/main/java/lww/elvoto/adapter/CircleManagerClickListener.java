/*
 * Opens CirGroupManagerActivity for the circle in a MyCirclesAdapter row. The clicked view must
 * carry that row's circledataItem as its tag.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.CirGroupManagerActivity;
import lww.elvoto.datamodel.circledataItem;

class CircleManagerClickListener implements View.OnClickListener {

    final MyCirclesAdapter adapter;

    CircleManagerClickListener(MyCirclesAdapter ap1) {
        this.adapter = ap1;
    }

    @Override
    public void onClick(View paramView) {
        circledataItem isig = (circledataItem) paramView.getTag();
        Intent intent = new Intent(adapter.activity,
                CirGroupManagerActivity.class);
        // The key is the lower-case "circleid", unlike the "circleId" key used by several other
        // listeners here.
        intent.putExtra("circleid", isig.circleId);
        adapter.activity.startActivity(intent);
    }
}

/*
 * Opens CircleIntroActivity for a tapped related circle and waits on request code 101.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.Cir_RQmsg;

class RelativeCircleItemClickListener implements AdapterView.OnItemClickListener{
  final RelativeCircleActivity activity;
  RelativeCircleItemClickListener(RelativeCircleActivity activity){
    this.activity = activity;
  }
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
    // The circle comes from the tag on the row's content view, not from the position, and a row
    // without a tag does nothing.
    Cir_RQmsg rq1 = (Cir_RQmsg) view.findViewById(R.id.content).getTag();
    if (rq1 != null) {
      Intent intent = new Intent(activity, CircleIntroActivity.class);
      intent.putExtra("circleId", rq1.circleId);
      activity.startActivityForResult(intent, 101);
    }
  }

}

/*
 * Handles taps on the new-circle invite list by opening the intro page of the circle named in the
 * matching applyList entry, started for a result with request code 101.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.elvoto.datamodel.SysMsgData;

class CircleInviteItemClickListener implements AdapterView.OnItemClickListener {
	final NewCircleActivity activity;

	CircleInviteItemClickListener(NewCircleActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is skipped. Row n maps to applyList index n - 1, so row 3 reads entry 2.
		if(position > 0){
			Intent intent = new Intent(activity, CircleIntroActivity.class);
			// Entries are cast to SysMsgData, so applyList must hold only that type.
			intent.putExtra("circleId",((SysMsgData)activity.applyList.get(position - 1)).circleId);
			activity.startActivityForResult(intent, 101);
		}
	}	
			
}

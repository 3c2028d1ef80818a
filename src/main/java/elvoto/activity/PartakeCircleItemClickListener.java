/*
 * Opens the circle intro screen for a circle tapped in the friend info screen's circle list.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.circledataItem;

class PartakeCircleItemClickListener implements AdapterView.OnItemClickListener {

	final FriendInfoActivity activity;

	PartakeCircleItemClickListener(FriendInfoActivity friendInfoActivity) {
		activity = friendInfoActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View txtMsg = view.findViewById(R.id.unread_num);
		// The item is read from the tag of the row's unread_num view, not from the adapter
		// position. The layout id circleintro serves as the request code.
		circledataItem item = (circledataItem) txtMsg.getTag();
		Intent intent = new Intent(activity, CircleIntroActivity.class);
		intent.putExtra("circleId", item.circleId);
		activity.startActivityForResult(intent, R.layout.circleintro);
	}

}

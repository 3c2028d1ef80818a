/*
 * Opens FriendInfoActivity for a tapped friend row, reading the FrienddataItem from the tag on the
 * row's tochat child.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final MyFCMembersActivity activity;

	FriendItemClickListener(MyFCMembersActivity activity){
		this.activity = activity;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped, so the list's first row never opens a profile.
		if (position > 0) {			
			FrienddataItem item = (FrienddataItem) view
					.findViewById(R.id.tochat).getTag();
			Intent intent = new Intent(
					activity,
					FriendInfoActivity.class);
			intent.putExtra("user_id", item.userId);
			// The circleintro layout id serves as the request code for the result.
			activity.startActivityForResult(intent,
					R.layout.circleintro);
		}
	}
}

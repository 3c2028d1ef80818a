package elvoto.activity;

import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleMemberData;

class CircleMemberClickListener implements AdapterView.OnItemClickListener
{
	final MakeOverCircleActivity activity;
	
	CircleMemberClickListener(final MakeOverCircleActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The first and last rows are skipped; only the rows between them select a member.
		if (position > 0 && position < parent.getCount() - 1) {
			final View imgView = view
					.findViewById(R.id.select_img);

			final CircleMemberData user = (CircleMemberData) imgView
					.getTag();

			// This is a single selection. Every member is cleared before the tapped one is set and
			// its id is kept.
			for (CircleMemberData u : activity.allMembers) {
				u.selectState = 0;
			}

			user.selectState = 1;
			activity.userId = user.userId;
			activity.memberAdapter.notifyDataSetChanged();
		}
	}

}

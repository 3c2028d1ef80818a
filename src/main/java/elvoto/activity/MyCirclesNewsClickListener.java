/*
 * Hides topGroupView, then collapses the group recorded as expandedGroup and selects its header in
 * the list.
 */
package elvoto.activity;

import android.view.View;
import android.widget.ExpandableListView;

class MyCirclesNewsClickListener implements View.OnClickListener {
	final MyCirclesListActivity activity;
	
	MyCirclesNewsClickListener(MyCirclesListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		activity.topGroupView.setVisibility(View.GONE);

		((ExpandableListView) activity.listView
				.getRefreshableView()).collapseGroup(activity.expandedGroup);
		((ExpandableListView) activity.listView
				.getRefreshableView()).setSelectedGroup(activity.expandedGroup);

	}

}

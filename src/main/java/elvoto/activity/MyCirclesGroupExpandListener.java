/*
 * On expand, records the position as expandedGroup, puts it in circleMap keyed by itself and sets
 * groupsShown to the map size. Expanding a position already in the map leaves the count unchanged.
 */
package elvoto.activity;

import android.widget.ExpandableListView;

class MyCirclesGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final MyCirclesListActivity activity;
	
	MyCirclesGroupExpandListener(MyCirclesListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onGroupExpand(int groupposition) {
		activity.expandedGroup = groupposition;
		activity.circleMap.put(groupposition, groupposition);
		activity.groupsShown = activity.circleMap.size();
	}

}

/*
 * On collapse, removes the position from circleMap, selects that group header in the list, and
 * sets groupsShown to the number of positions still recorded as expanded.
 */
package elvoto.activity;

import android.widget.ExpandableListView;

class MyCirclesGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
	final MyCirclesListActivity activity;
	
	MyCirclesGroupCollapseListener(MyCirclesListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onGroupCollapse(int groupposition) {
		activity.circleMap.remove(Integer.valueOf(groupposition));
		((ExpandableListView) activity.listView
				.getRefreshableView()).setSelectedGroup(groupposition);

		activity.groupsShown = activity.circleMap.size();
	}

}

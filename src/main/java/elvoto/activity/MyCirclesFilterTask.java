/*
 * Filters the activity's circle groups by a keyword and hands the result to the list adapter. It
 * rebuilds searchGroupTitles and extraGroups in place, one matched list per source group in the
 * same order, expands each group that has a match and fills the titles from the counts. An empty
 * keyword shows the full groupTitles and groups instead.
 */
package elvoto.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lww.elvoto.datamodel.circledataItem;

class MyCirclesFilterTask implements Runnable {
	final MyCirclesListActivity activity;
	private final String keyword;
	
	MyCirclesFilterTask(MyCirclesListActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}
	
	@Override
	public void run() {

		int matchcount = 0;
		activity.searchGroupTitles.clear();
		activity.extraGroups.clear();
		if ((keyword != null) && (keyword.length() > 0)) {
			try {

				// The keyword is quoted so it is matched as a literal, not a regex.
				Pattern p1 = Pattern.compile(Pattern.quote(keyword));
				// p1 finds the literal keyword anywhere and p2 the same literal only at the start;
				// both are passed to circledataItem.matches.
				Pattern p2 = Pattern.compile("^" + Pattern.quote(keyword));

				for (List<circledataItem> group : activity.groups) {
					List<circledataItem> matched = new ArrayList<>();
					activity.extraGroups.add(matched);
					for (circledataItem item : group) {
						if (item.matches(p1, p2)) {
							matched.add(item);
							matchcount++;
						}
					}
				}

				// For example, matched lists of sizes 2, 0 and 1 give counts {2, 0, 1}, and only
				// groups 0 and 2 are expanded.
				int[] counts = new int[activity.extraGroups.size()];
				for (int i = 0; i < activity.extraGroups.size(); i++) {
					counts[i] = activity.extraGroups.get(i)
							.size();
					if (counts[i] > 0)
						activity.expandGroup2(i);
				}
				activity.fillTitles(activity.searchGroupTitles, counts);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		// A non-empty keyword with no matches still shows the search lists, with every group
		// empty.
		if ((matchcount == 0) && (keyword.length() <= 0)) {
			activity.adapter.setData(activity.groupTitles,
					activity.groups);
		} else {
			activity.adapter.setData(
					activity.searchGroupTitles, activity.extraGroups);

		}

	}

}

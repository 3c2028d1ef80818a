/*
 * Rebuilds the circle search's filtered member list for a typed keyword. It then shows those
 * matches, or the full member list when the keyword is empty. Both lists and the adapter belong to
 * the watcher's activity and are reused on every run.
 */
package elvoto.activity;

import java.util.regex.Pattern;

import lww.elvoto.datamodel.CircleMemberData;

class MakeOverMemberFilterTask implements Runnable
{
	private final String keyword;
	final CircleSearchWatcher watcher;
	
	MakeOverMemberFilterTask(final CircleSearchWatcher watcher_,final String keyword_) {
		watcher = watcher_;
		keyword = keyword_;
	}
	
	@Override
	public void run() {
		// The list is cleared first, so results from an earlier keyword never carry over.
		watcher.activity.filteredMembers.clear();
		if (keyword != null && keyword.length() > 0) {
			try {
				// the typed text is matched literally, not as a regular expression
				Pattern pattern = Pattern.compile(Pattern.quote(keyword));
				// The anchored copy is passed along with the plain pattern, so the member's
				// matches check gets both a contains form and a starts-with form of the keyword.
				Pattern start_pattern = Pattern.compile("^" + Pattern.quote(keyword));

				for (int i = 0; i < watcher.activity.allMembers.size(); i++)
				{
					CircleMemberData itm = (CircleMemberData) watcher.activity.allMembers.get(i);
					if (itm.matches(pattern, start_pattern)) {
						watcher.activity.filteredMembers.add(itm);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// With a non-empty keyword the filtered list is shown even when nothing matched. An empty
		// keyword restores all members without a highlight keyword.
		if (watcher.activity.filteredMembers.size() > 0 || keyword.length() > 0) {
			watcher.activity.memberAdapter.setKeyword(keyword);
			watcher.activity.sortMembers(watcher.activity.filteredMembers);
			watcher.activity.memberAdapter.setItems(watcher.activity.filteredMembers);
		} else {
			watcher.activity.memberAdapter.setKeyword((String) null);
			watcher.activity.sortMembers(watcher.activity.allMembers);
			watcher.activity.memberAdapter.setItems(watcher.activity.allMembers);
		}
	}
}

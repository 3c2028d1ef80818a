/*
 * Filters MyFCMembersActivity.friends by a keyword into pendingFriends, then sorts and shows the
 * matches. Only when there are no matches and the keyword is empty does it restore the full
 * friends list and clear the adapter's keyword.
 */
package elvoto.activity;

import java.util.regex.Pattern;

import lww.elvoto.datamodel.FrienddataItem;

class MemberFilterTask implements Runnable {
	private final String keyword;
	final MyFCMembersActivity activity;
	MemberFilterTask(MyFCMembersActivity activity, String oldtext){
		this.activity = activity;
		this.keyword = oldtext;
	}
	public void run(){
		// pendingFriends is reused across runs, so it is emptied first; an exception partway
		// through the loop leaves it holding only the matches found so far.
		activity.pendingFriends.clear();
		if (keyword != null && keyword.length() > 0) {
			try {
				// The keyword is compiled as a literal pattern, so regex characters typed
				// by the user are matched as plain text.
				Pattern pattern = Pattern.compile(Pattern.quote(keyword));
				// This second pattern is anchored at the start of the text and is passed to
				// matchKeyword alongside the unanchored one.
				Pattern pattern1 = Pattern
						.compile("^" + Pattern.quote(keyword));
				for (int i = 0; i < activity.friends.size(); i++) {
					FrienddataItem item = activity.friends.get(i);
					if (item.matchKeyword(pattern,
							pattern1)) {
						activity.pendingFriends.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A non-empty keyword with no matches still shows the empty filtered list, with that
		// keyword set on the adapter.
		if (activity.pendingFriends.size() > 0 || keyword.length() > 0) {
			activity.friendAdapter.setKeyword(keyword);
			activity.sortFriends(activity.pendingFriends);
			activity.friendAdapter.setItems(activity.pendingFriends);
		} else {
			activity.friendAdapter.setKeyword(null);
			activity.sortFriends(activity.friends);
			activity.friendAdapter.setItems(activity.friends);
		}
	}			
}

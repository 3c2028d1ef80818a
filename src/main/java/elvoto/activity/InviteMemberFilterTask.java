/*
 * Filters the circle members by a search keyword. Matches go into filteredMembers and are sorted
 * and shown with the keyword set on the adapter. An empty keyword restores the full sorted member
 * list with no keyword.
 */
package elvoto.activity;

import java.util.regex.Pattern;

import lww.elvoto.datamodel.FrienddataItem;

class InviteMemberFilterTask implements Runnable {
    final InviteCircleMemberActivity activity;
    private final String keyword;

    InviteMemberFilterTask(InviteCircleMemberActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        // Cleared on every run, so a keyword with no matches shows an empty list rather than the
        // previous results.
        activity.filteredMembers.clear();
        if (keyword != null && keyword.length() > 0) {
            try {
                // The keyword is quoted, so it is matched as literal text.
                // p2 is anchored to match prefixes only.
                Pattern p1 = Pattern.compile(Pattern.quote(keyword));
                Pattern p2 = Pattern.compile("^"+Pattern.quote(keyword));
                for (int i=0; i < activity.circleMembers.size(); i++) {
                    FrienddataItem friend = activity.circleMembers.get(i);
                    // matchKeyword receives both the anywhere-match pattern and the prefix
                    // pattern.
                    if (friend.matchKeyword(p1, p2)) {
                        activity.filteredMembers.add(friend);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only an empty keyword gets here, because filteredMembers is still empty after the clear.
        // A non-empty keyword with zero matches takes the else branch.
        if (activity.filteredMembers.size() <= 0 && keyword.length() <= 0) {
            activity.adapter.setKeyword(null);
            activity.sortList(activity.circleMembers);
            activity.adapter.setItems(activity.circleMembers);
        } else {
            activity.adapter.setKeyword(keyword);
            activity.sortList(activity.filteredMembers);
            activity.adapter.setItems(activity.filteredMembers);
        }
    }
}

package elvoto.activity;

import java.util.ArrayList;
import java.util.regex.Pattern;

import lww.elvoto.datamodel.CircleMemberData;

/**
 * With a non-empty keyword that matches nobody, an empty list is shown rather than all members.
 */
class CircleMemberFilterTask implements Runnable {
	final CircleMembersActivity					activity;
	private final String						keyword;
	private final ArrayList<CircleMemberData>	members;
	
	CircleMemberFilterTask(CircleMembersActivity activity, String key,
	        ArrayList<CircleMemberData> members) {
		this.activity = activity;
		this.keyword = key;
		this.members = members;
	}
	
	@Override
	public void run() {
		// pendingMembers belongs to the activity and is cleared at the start of every run.
		activity.pendingMembers.clear();
		if (keyword != null && keyword.length() > 0)
		{
			try {
				// The keyword is quoted, so it is matched as literal text.
				Pattern regex = Pattern.compile(Pattern.quote(keyword));
				Pattern regex2 = Pattern.compile("^" + Pattern.quote(keyword));
				for (int i = 0; i < members.size(); i++)
				{
					CircleMemberData mem = members.get(i);
					if (mem.matches(regex, regex2))
						activity.pendingMembers.add(mem);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// an empty keyword with no matches shows the full member list
		if (activity.pendingMembers.size() > 0 || keyword.length() > 0)
			activity.memberAdapter.setItems(activity.pendingMembers);
		else
			activity.memberAdapter.setItems(members);
	}
	
}

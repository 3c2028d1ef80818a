/*
 * Jumps the friend list to the section for the letter picked on the side index bar.
 */
package elvoto.activity;

import app.elvoto.utils.StringResultListener;

class MyFCMembersIndexListener implements StringResultListener {
	final MyFCMembersActivity activity;

	MyFCMembersIndexListener(MyFCMembersActivity activity){
		this.activity = activity;
	}
	@Override
	public void onResult(String s) {
		char ch = s.charAt(0);
		// Only the first character is used, and -1 means there is no section for it. The found
		// position is shifted by one before selecting, so 4 selects row 5.
		int pos = activity.friendAdapter.findCatalogPosition(ch);
		if (pos > -1){
			activity.friendList.setSelection(pos + 1);
		}
	}
}

/*
 * Maps a tapped index letter to the member list. It scrolls friendList to the first row of that
 * letter's section.
 */
package elvoto.activity;

import app.elvoto.utils.StringResultListener;

// 点击字母排序，响应
    class LetterIndexListener implements StringResultListener {
        final MakeOverCircleActivity activity;

        LetterIndexListener(MakeOverCircleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(String index) {
            // Only the first character is used. An empty string throws
            // StringIndexOutOfBoundsException here.
            int pos = activity.memberAdapter.getPositionForSection(index.charAt(0));
            // A result of -1 means no section for the letter, and the list stays where it is.
            // Otherwise the row selected is one past the adapter position.
            if (pos > -1) {
                activity.friendList.setSelection(pos + 1);
            }
        }
    };

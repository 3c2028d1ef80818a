/*
 * Index-bar listener that looks up the catalog for the picked string's first character and scrolls
 * friendList there.
 */
package elvoto.activity;

import app.elvoto.utils.StringResultListener;

class FriendIndexListener implements StringResultListener {
    final ElvotoFriendsActivity    activity;

    FriendIndexListener(final ElvotoFriendsActivity elvotoFriendsActivity){
        activity = elvotoFriendsActivity;
    }

    public void onResult(String obj) {
        // obj must not be empty, or charAt(0) throws.
        int position = activity.adapter.findCatalogPosition(obj.charAt(0));
        if (position > -1) {
            // The adapter position is shifted by one. A result of -1 leaves the list where it is.
            activity.friendList.setSelection(position + 1);
        }
    }
}

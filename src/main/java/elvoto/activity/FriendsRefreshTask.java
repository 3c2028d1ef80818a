/*
 * Runnable that makes ElvotoFriendsActivity fetch its friend list from the server again when run.
 */
package elvoto.activity;

class FriendsRefreshTask implements Runnable {
    final ElvotoFriendsActivity  activity;

    FriendsRefreshTask(final ElvotoFriendsActivity elvotoFriendsActivity){
        activity = elvotoFriendsActivity;
    }

    public void run() {
        activity.fetchFriendListFromServer();
    }
}

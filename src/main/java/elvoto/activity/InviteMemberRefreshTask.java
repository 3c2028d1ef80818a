/*
 * Reloads the invite member list by calling loadInviteList.
 */
package elvoto.activity;

class InviteMemberRefreshTask implements Runnable {
    final InviteCircleMemberActivity activity;

    InviteMemberRefreshTask(InviteCircleMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadInviteList();
    }
}

/*
 * Reloads the full member list and then clears userId. loadMembers runs while userId still holds
 * its previous value, so anything it reads synchronously sees the old id.
 */
package elvoto.activity;

// 重置信息，重新加载全部成员
    class ResetRunnable implements Runnable {

        final MakeOverCircleActivity activity;

        ResetRunnable(MakeOverCircleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.loadMembers();
            activity.userId = null;
        }
    }

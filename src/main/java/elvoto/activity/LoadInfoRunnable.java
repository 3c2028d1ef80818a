/*
 * Resets paging and then reloads circle managers, 10 per page. resetPaging runs first so that the
 * page value read afterwards is the reset one.
 */
package elvoto.activity;

// 重置信息
    class LoadInfoRunnable implements Runnable {

        final Mine_Cir_InfoActivity activity;

        LoadInfoRunnable(Mine_Cir_InfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {

            activity.resetPaging();
            activity.loadCircleManagers(activity.circleId,
                    activity.userId, activity.page, 10);
        }
    }

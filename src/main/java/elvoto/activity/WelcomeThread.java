/*
 * Runs the welcome screen's startup work off the main thread. It loads the school list and then
 * opens exactly one next screen before finishing the welcome activity.
 */
package elvoto.activity;

import android.content.Intent;

import lww.elvoto.App.AppConfig;
import lww.elvoto.datamodel.UserSession;

class WelcomeThread extends Thread {
    final elvotoWelcome activity;

    WelcomeThread(elvotoWelcome activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs synchronously on this thread before any navigation, passing the stored school
        // version.
        activity.loadAllSchools(String.valueOf(AppConfig.schVersion));
        // First launch: the flag is set in memory and saved before the guide opens, so the guide
        // is shown once.
        if (!AppConfig.guideShown) {
            AppConfig.guideShown = true;
            activity.saveStaticConfigBoolean("flag_read_guid", true);
            activity.openActivity(GuidesActivity.class);
        } else if (UserSession.getInstance().token == null) {
            // A saved nickname without a token opens the login screen prefilled with the stored
            // mobile, name and avatar.
            if (UserSession.getInstance().nickName != null) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("mobile", UserSession.getInstance().userName);
                intent.putExtra("name", UserSession.getInstance().nickName);
                intent.putExtra("avatar", UserSession.getInstance().avatar);
                activity.startActivity(intent);
            } else {
                // No token and no nickname leads to registration or login.
                activity.openActivity(RegisterOrLoginActivity.class);
            }
        } else {
            activity.openActivity(MainTabActivity.class);
        }
        // Every branch ends here, so the welcome screen never stays in the back stack.
        activity.finish();
    }
}

package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorlalia.circe.net.SessionEngine;

import java.util.Timer;
import java.util.TimerTask;

import lww.qqschool.R;
import lww.qqschool.service.ElvotoService;

import app.elvoto.utils.LogUtils;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.db.ChatDatabase;

class MainTabReceiver extends BroadcastReceiver
{
	final MainTabActivity activity;
	
	MainTabReceiver(MainTabActivity activity_) {
		super();
		 activity = activity_;
	}
		
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stores the session's unread count under un_read_chat_num, then shows it on the chat
		// badge.
		if ("cn.web.im".equals(intent.getAction())) {
			final SharedPreferences sp = activity.getSharedPreferences("lww.elvoto.default",
					Context.MODE_PRIVATE);
			final SharedPreferences.Editor edit = sp.edit();
			edit.putInt("un_read_chat_num", UserSession.getInstance().unreadChatNum);
			edit.commit();
			activity.setChatBadge(String.valueOf(UserSession.getInstance().unreadChatNum));
		} else if ("clear.chat".equals(intent.getAction())) {
			UserSession.getInstance().unreadChatNum = 0;
			final SharedPreferences sp = activity.getSharedPreferences("lww.elvoto.default",
					Context.MODE_PRIVATE);
			final SharedPreferences.Editor edit = sp.edit();
			edit.putInt("un_read_chat_num", 0);
			edit.commit();
			activity.setChatBadge("0");
		} else if ("cn.wec.circle.add".equals(intent.getAction()))
		{
			// Adding a circle and feedback both switch to the all-news tab.
			activity.defaultTabId = R.id.allnewsbar;
			activity.switchTab(activity.defaultTabId);
		} else if ("cn.wec.circle.findcir".equals(intent.getAction()))
		{
			activity.defaultTabId = R.id.usercenter_setting;
			activity.switchTab(activity.defaultTabId);
		} else if ("cn.wec.circle.unread".equals(intent.getAction()))
		{
			final Bundle bds = intent.getExtras();
			final int unread = bds.getInt("unread");


			activity.showUnreadCount(unread);
		} else if ("circlenews_or_allnews_tag".equals(intent.getAction())) {
			activity.highlightTab(-1);
		} else if ("token_overtime".equals(intent.getAction()))
		{
			// exitRequested makes the teardown run once, however many timeout broadcasts arrive.
			if (!activity.exitRequested) {
				activity.exitRequested = true;
				activity.stopService(new Intent(activity, ElvotoService.class));
				
				// The push alias and tags are cleared and push is stopped before local data is
				// wiped.
				JPushInterface.setAliasAndTags(activity,
	                    null, null);
				
				if(!JPushInterface.isPushStopped(activity)) 
					JPushInterface.stopPush(activity.getApplicationContext());
				
				//清除数据
	    		ChatDatabase.getInstance().clearAll();
	    		// The database and session close before both preference files are cleared. Then
	    		// all screens finish and the login choice screen opens.
	    		ChatDatabase.getInstance().close();
	    		
	    		SessionEngine.getInstance().close();			
	    		activity.getSharedPreferences("lww.elvoto.default", 0).edit().clear().commit();
	    		activity.getSharedPreferences("lww.elvoto.config", 0).edit().clear().commit();	
	    		
	    		BaseActivity.finishAll();
				Intent it = new Intent(activity, RegisterOrLoginActivity.class);
				activity.startActivity(it);
			}
		} else if ("memory_low".equals(intent.getAction()))
		{
			ToastUtil.showToast(activity, R.string.memory_low, Toast.LENGTH_SHORT);
			
			final Bundle b = intent.getExtras();
			b.getLong("mem_unuse");
			
			LogUtils.debug("MainTabActivity","开始重启");
			PackageManager pm = activity.getPackageManager();
			// Restarts through the launch intent. CLEAR_TOP drops any screens above it in the
			// stack.
			Intent it = pm.getLaunchIntentForPackage(activity.getPackageName());
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(it);
		} else if ("feedback".equals(intent.getAction())) {
			activity.defaultTabId = R.id.allnewsbar;
			activity.switchTab(activity.defaultTabId);
		} else if ("hide_app".equals(intent.getAction())) {

			if(activity.timer == null) activity.timer = new Timer();
			// The first hide_app shows a toast and opens a one-second window. A second one inside
			// that window moves the app to the background.
			if (!MainTabActivity.sInitialized) {
				MainTabActivity.sInitialized = true;
				Toast.makeText(activity.getBaseContext(), R.string.runinback,Toast.LENGTH_SHORT).show();
				TimerTask task = new ResetHideFlagTask(this);
				// ResetHideFlagTask clears sInitialized after 1000 ms, which closes the window.
				activity.timer.schedule(task, 1000);
		
			} else {
				activity.moveToHome();
			}
		}
	}
}

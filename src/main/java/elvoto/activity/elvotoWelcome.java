/*
 * Start-up screen that shows the welcome layout, loads the guide-read flag into AppConfig, and on
 * every start schedules a WelcomeThread to run two seconds later. It can also request the school
 * list; the reply goes to SchoolListCallback, and the activity's WelcomeHandler is passed along
 * with it. A network notice view, when tapped, opens the system settings screen.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.App.AppConfig;
import lww.elvoto.net.HttpRequestTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class elvotoWelcome extends BaseActivity implements OnClickListener{

	/**
	 * One WelcomeHandler is made per activity instance and handed to each school-list request this
	 * activity starts.
	 */
	private Handler handler = new WelcomeHandler(this);

	//删除网络提示的信息
	final void removeNetworkNotice(){
		LinearLayout welcomelLayout=(LinearLayout)findViewById(R.id.welcomell);
		View noticeLayout = welcomelLayout.findViewById(R.id.networknotice);
		// The notice may already have been removed, in which case this finds null and does
		// nothing.
		if(noticeLayout != null){
			welcomelLayout.removeView(noticeLayout);
		}
	}

	final void loadAllSchools(String verion){
		String url = App.serverUrl + "/Api/GetCache/GetAllShoolInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", verion));

		HttpRequestTask task = new HttpRequestTask(this, params, true,true,
                new SchoolListCallback(this),
                this.handler);
		task.execute(url);
	}


	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.networknotice:
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		SharedPreferences sharedPreferences =getStaticConfigPrefs();
		// Defaults to false when the flag has never been saved.
		AppConfig.guideShown =sharedPreferences.getBoolean("flag_read_guid", false);
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onStart() {
		super.onStart();
		Handler h = new Handler();
		// A new Handler and a new post are made on every onStart, so coming back to this screen
		// schedules WelcomeThread again.
		h.postDelayed(new WelcomeThread(this), 2000);
	}


}

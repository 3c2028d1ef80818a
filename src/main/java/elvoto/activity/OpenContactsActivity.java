/*
 * Lets the user turn on contact matching: the phone's contacts are read, their mobile numbers are
 * joined and posted to the MatchPhonebook endpoint. The open_contact button saves the flag and
 * starts the app's contact update. It also arms a 10-second Timer that runs
 * OpenContactsRefreshTask. When contactTurn is already set at creation, the title bar and prompt
 * are hidden and the update starts right away without the timer. A receiver for
 * "lww.elvoto.contact.update" is registered in onCreate; onDestroy unregisters it and cancels the
 * timer.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.App.AppConfig;
import lww.elvoto.datamodel.ContactSearchResult;
import lww.elvoto.datamodel.PhoneData;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ContactUtil;
import app.elvoto.utils.LogUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OpenContactsActivity extends BaseActivity implements View.OnClickListener {
	Handler handler=new OpenContactsHandler(this);
	/**
	 * The timer and its task are always replaced and cleared together.
	 */
	private Timer contactTimer;private TimerTask timeoutTask;
	BroadcastReceiver contactUpdateReceiver=new OpenContactsUpdateReceiver(this);
	private void initViews() {
		setTitleResText(R.string.phone_contacts);
		setLeftButton(R.drawable.title_back, true, this);
		((Button) findViewById(R.id.open_contact)).setOnClickListener(this);
		if(AppConfig.contactTurn){
			((RelativeLayout)findViewById(R.id.title)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.opencontact_ll)).setVisibility(View.GONE);
			showLoadingDialog(true, R.string.reading_phone_contacts);
			getApp().startContactUpdate();
		}
	}
	
	/**
	 * Cancels any pending timeout first so at most one is scheduled; the task runs once, 10000 ms
	 * later, on the Timer's own background thread, not the UI thread.
	 */
	private void startTimeout(){
		cancelTimeout();
		contactTimer=new Timer();
		timeoutTask=new OpenContactsRefreshTask(this);
		contactTimer.schedule(timeoutTask,10000);
	}
	
	/**
	 * The null checks make this a no-op when nothing is scheduled, so it can be called repeatedly,
	 * as onDestroy does.
	 */
	final void cancelTimeout(){
		if(contactTimer!=null){
			contactTimer.cancel();
			contactTimer=null;
		}
		if(timeoutTask!=null){
			timeoutTask.cancel();
			timeoutTask=null;
		}
	}
	
	/**
	 * Takes the first phone entry of each cached contact and keeps it only if isMobileNumber
	 * accepts it. Accepted numbers are joined with commas.
	 */
	final void uploadContacts(){
		showLoadingDialog(true, R.string.connecting);
		StringBuffer phones = new StringBuffer();
		for (ContactSearchResult data : (List<ContactSearchResult>) ContactUtil.getInstance().contacts) {
			PhoneData phoneData = data.getFirstItem();
			if(CommonUtils.isMobileNumber(phoneData.getNumber()))
			phones.append(phoneData.getNumber()).append(",");
		}
		// Drops the trailing comma, so "a,b," becomes "a,b"; with no mobile numbers the string is
		// empty and is still saved and sent.
		String contents=phones.length()>0?phones.substring(0, phones.length() - 1):"";
		LogUtils.log("OpenContactsActivity", contents);
		saveDefaultString("contacts", contents);
		String url = App.serverUrl + "/Api/Contacts/MatchPhonebook";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("phone_string",contents));
		// The same string goes to MatchContactsCallback; no UI handler is passed here.
		HttpRequestTask task = new HttpRequestTask(this, list,true, true, new MatchContactsCallback(this,contents),null);
		task.execute(url);
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.open_contact:
			saveConfigBoolean("flag_contact_turn", true);
			AppConfig.contactTurn = true;
			showLoadingDialog(true, R.string.reading_phone_contacts);
			getApp().startContactUpdate();
			startTimeout();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_contacts);
		initViews();
		// Registered after initViews, so a broadcast arriving during the update started there is
		// still received.
		IntentFilter filter=new IntentFilter("lww.elvoto.contact.update");
		registerReceiver(contactUpdateReceiver,filter);
	}

	@Override
	protected void onDestroy() {
		// Unregisters and stops the timeout before super.onDestroy, so the task cannot fire after
		// teardown.
		unregisterReceiver(contactUpdateReceiver);
		cancelTimeout();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		String value="11";
		if(value.startsWith("aa")){
			String[] array=value.split("#");
			if(array.length>1){
				String part=array[1];
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}

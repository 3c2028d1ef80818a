/*
 * Second step of a circle handover: it asks the server to send an SMS code for circleId and
 * userId, then submits the typed numeric code to ConfirmCircleTranfer. initViews reads both ids
 * from the extras before sendSms uses them. It then starts a countdown whose Timer ticks are
 * passed to CountdownHandler, during which the get-code button stays disabled. The code can be
 * submitted from the keyboard's search action or the next button; both check that it is numeric
 * first. onDestroy cancels the timer.
 */
package elvoto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.ToastUtil;
import app.elvoto.utils.CommonUtils;

import org.apache.http.message.BasicNameValuePair;

public class MakeOverCircleSafeValidateActivity extends BaseActivity implements View.OnClickListener{
	
	Button getCodeButton;
	
	EditText passcodeInput;
	
	private String userId;
	
	String circleId;
	
	TextView countdownText;
	
	/**
	 * Seconds shown in the countdown text; it starts at 60.
	 */
	int secondsLeft=60;
	
	private Timer timer;
	
	private TimerTask countdownTask;
	
	/**
	 * Handles the replies of both HTTP requests and is handed to CountdownTask through this
	 * activity.
	 */
	Handler handler=new CountdownHandler(this);
	
	private void initViews() {
		circleId=this.getIntent().getExtras().getString("circleId");
		userId=this.getIntent().getExtras().getString("user_id");
		
		// Runs before the views are found, so the SMS request goes out right after circleId and
		// userId are read.
		sendSms();
		
		setTitleText(getString(R.string.safe_validate));
		setLeftButton(R.drawable.title_back, true, this);
		
		getCodeButton=(Button) findViewById(R.id.mosv_getpasscode_bt);
		countdownText=(TextView) findViewById(R.id.mosv_leftminis);
		countdownText.setVisibility(View.VISIBLE);
		
		getCodeButton.setOnClickListener(this);
		getCodeButton.setEnabled(false);
		// The text embeds secondsLeft inside a coloured font tag, rendered with Html.fromHtml.
		countdownText.setText(Html.fromHtml("(剩下<font color='#082566'>"+secondsLeft+"</font>秒可重新获取验证码)"));
		
		((Button)findViewById(R.id.mosv_btn_next)).setOnClickListener(this);
		
		passcodeInput=(EditText) findViewById(R.id.mosv_passcode_et);
		
		passcodeInput.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled and consumed; other actions return false
				// so default handling continues.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					if(CommonUtils.isNumeric(passcodeInput.getText().toString())){
						confirmTransfer();
					}else
					{
						ToastUtil.showToast(MakeOverCircleSafeValidateActivity.this, getString(R.string.input_passcode_wrong), Toast.LENGTH_LONG);
					}
					return true;
				}
				return false;
			}
		});
		
		startCountdown();
	}
	
	private void startCountdown(){
		// Cancels any running timer first, so a restart from the get-code button never leaves two
		// timers ticking.
		stopCountdown();

		timer=new Timer();
		countdownTask=new CountdownTask(this);
		
		// First tick after 1000 ms, then every 1000 ms, on the Timer's own background thread
		// rather than the UI thread.
		timer.schedule(countdownTask, 1000, 1000);
	}
	
	final void stopCountdown(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(countdownTask!=null){
			countdownTask.cancel();
			countdownTask=null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.circle_make_over_safe_validate);
		
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mosv_getpasscode_bt:
			getCodeButton.setEnabled(false);
			// Shows the current secondsLeft value; it is not reset to 60 here. The countdown
			// restarts and a new SMS is requested, and the button is then hidden.
			countdownText.setText(Html.fromHtml("(剩下<font color='#082566'>"+secondsLeft+"</font>秒可重新获取验证码)"));
			countdownText.setVisibility(View.VISIBLE);
			startCountdown();
			sendSms();
			
			getCodeButton.setVisibility(View.GONE);
			
			break;
		case R.id.mosv_btn_next:
			if(CommonUtils.isNumeric(passcodeInput.getText().toString())){
				confirmTransfer();
			}else
			{
				ToastUtil.showToast(this, getString(R.string.input_passcode_wrong), Toast.LENGTH_LONG);
			}
			break;
		case R.id.titleleft:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer before the activity is torn down, so no tick arrives for a destroyed
		// screen.
		stopCountdown();
		
		super.onDestroy();
	}
	
	private void confirmTransfer(){
		// Checks the code again and also requires both ids. A missing extra leaves an id null and
		// takes the toast branch.
		if(CommonUtils.isNumeric(passcodeInput.getText().toString())&&userId!=null&&circleId!=null){
			showLoadingDialog(true, R.string.connecting);
			
			String url=App.serverUrl+"/Api/CircleTransfer/ConfirmCircleTranfer";
			
			List myParams = new ArrayList();
			myParams.add(new BasicNameValuePair("circle_id", circleId));
			myParams.add(new BasicNameValuePair("user_id_transfer",userId));
			// The typed code is sent as "rand_code" along with the circle and the target user.
			myParams.add(new BasicNameValuePair("rand_code", passcodeInput.getText().toString()));
			
			new HttpRequestTask(this, myParams, true, true, new MakeOverResultCallback(this), handler).execute(new String[] { url });
		}else
		{
			ToastUtil.showToast(this, R.string.input_passcode_wrong, Toast.LENGTH_SHORT);
		}
	}
	
	private void sendSms(){
		showLoadingDialog(true, R.string.connecting);
		
		String url=App.serverUrl+"/Api/CircleTransfer/SendSms";
		
		List myParams = new ArrayList();
		myParams.add(new BasicNameValuePair("circle_id", circleId));
		myParams.add(new BasicNameValuePair("user_id_transfer",userId));
		
		new HttpRequestTask(this, myParams, true, true, new MakeOverMessageCallback(this), handler).execute(new String[] { url });
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onTouchEvent only gets touches that no child view consumed, so tapping empty space on
		// ACTION_DOWN hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			CommonUtils.hideSoftInput(this, (EditText)findViewById(R.id.mosv_passcode_et));
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void clearResources() {
		removeActivity(this);
	}
}

/*
 * Handles the verification-code step for the mobile number passed in the intent. The flow is
 * registration when the title extra equals the reg_title string, and password recovery otherwise.
 * initView starts a Timer that runs RegisterCountdownTask every second. The two send buttons
 * restart that timer and request a new code, by SMS or by voice. The next button checks the
 * agreement flag and posts the mobile and the code through HttpRequestTask, with uiHandler and a
 * callback that is given the mobile. onDestroy stops the timer.
 */
package elvoto.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.view.ResizeLayout;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends BaseActivity implements OnClickListener {

	String mobile;
	String title;
	Button getCodeButton;
	Button getVoiceCodeButton;
	TextView countdownText;
	LinearLayout resendLayout;
	EditText passcodeInput;
	/**
	 * The number shown whenever the countdown text is reset, both on entry and after each send
	 * button.
	 */
	int countdownSeconds = 60;

	/**
	 * A value of 2 hides the agreement checkbox, its label and the link; any other value shows
	 * them.
	 */
	int type;

	ResizeLayout resizeLayout;
	ScrollView scrollView;

	private Timer countdownTimer;
	private TimerTask countdownTask;
	int retryCount;

	private ImageView agreeCheckbox;
	/**
	 * Starts true, so the next button works unless the user unchecks the box. toggleAgreement
	 * flips it together with the checkbox image.
	 */
	private Boolean agreed = true;
	private TextView agreeText;
	private TextView agreementLink;

	Runnable countdownRunnable = new RegisterScrollRunnable(this);
	Handler uiHandler = new RegisterCountdownHandler(this);

	private void initView() {
		mobile = getIntent().getExtras().getString("mobile");
		title = getIntent().getExtras().getString("title");
		type = getIntent().getExtras().getInt("type");

		setTitleText(title);
		setLeftButton(R.drawable.title_back, true, this);

		TextView reg_notice = (TextView) findViewById(R.id.reg_notice);
		reg_notice.setText(String.format(getString(R.string.new_user_reg),
				mobile));

		getCodeButton = (Button) findViewById(R.id.getpasscode_bt);
		getVoiceCodeButton = (Button) findViewById(R.id.getpasscode_byphone);
		countdownText = (TextView) findViewById(R.id.leftminis);

		resendLayout = (LinearLayout) findViewById(R.id.regetp);

		countdownText.setVisibility(View.VISIBLE);
		resendLayout.setVisibility(View.GONE);

		getCodeButton.setOnClickListener(this);
		getVoiceCodeButton.setOnClickListener(this);
		// The SMS button starts disabled because a countdown begins immediately in initView.
		getCodeButton.setEnabled(false);

		this.countdownText.setText(Html.fromHtml("(剩下<font color='#082566'>"
				+ countdownSeconds + "</font>秒可重新获取验证码)"));

		Button nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);

		agreeCheckbox = (ImageView) findViewById(R.id.chk_agree);
		agreeText = (TextView) findViewById(R.id.txt_agree);
		agreementLink = (TextView) findViewById(R.id.agreement);
		CommonUtils.highlightText(this, agreementLink, agreementLink
				.getText().toString(), getResources().getColor(R.color.green),
				-1, 0, true, this);
		passcodeInput = (EditText) findViewById(R.id.passcode_et);

		agreeCheckbox.setOnClickListener(this);
		agreeText.setOnClickListener(this);

		if (type == 2) {
			agreeCheckbox.setVisibility(View.INVISIBLE);
			agreeText.setVisibility(View.INVISIBLE);
			agreementLink.setVisibility(View.INVISIBLE);
		} else {
			agreeCheckbox.setVisibility(View.VISIBLE);
			agreeText.setVisibility(View.VISIBLE);
			agreementLink.setVisibility(View.VISIBLE);
		}

		passcodeInput
				.setOnEditorActionListener(new RegisterEditorActionListener(this));

		// The countdown starts on entry, to match the countdown text set above.
		startCountdown();

		// adjust the screen size.

		resizeLayout = (ResizeLayout) findViewById(R.id.resize);
		scrollView = (ScrollView) findViewById(R.id.ScrollView01);

		resizeLayout.setOnResizeListener(new RegisterLayoutChangeListener(this));

	}

	private void startCountdown() {
		// Cancelling first keeps at most one Timer alive when a send button is tapped repeatedly.
		// A cancelled TimerTask cannot be scheduled again, so a new one is created on each call.
		stopCountdown();
		countdownTimer = new Timer();
		countdownTask = new RegisterCountdownTask(this);
		// The first tick comes after one second, then one follows every second.
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	/**
	 * 获取验证码（0：短信，其他：语音）
	 * 
	 * @param phoneNumber
	 */
	private void requestVerifyCode(String phoneNumber, int sendPasscode) {
		// 验证手机号
		if (!CommonUtils.isMobileNumber(phoneNumber)) {
			// An invalid number returns here before the loading dialog is shown.
			ToastUtil.showToast(this, R.string.input_phone_wrong,
					Toast.LENGTH_SHORT);
			return;
		} else {

			// 显示进度
			RegisterActivity.this.showLoadingDialog(true, R.string.connecting);

			String url;

			// The mode depends on the title matching the reg_title string exactly. Only
			// registration uses sendPasscode to choose SMS (0) or voice; password recovery calls
			// SendMessage for both buttons.
			if (title.equals(getString(R.string.reg_title))) {
				// 注册用url
				if (sendPasscode == 0) {
					url = App.serverUrl + "/Api/UserReg/CheckMobile";
				} else {
					url = App.serverUrl + "/Api/VoiceVer/SendVoiceCode";
				}
			} else {
				// 找回密码用url
				url = App.serverUrl
						+ "/Api/ForgetPassword/SendMessage";
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile", phoneNumber));

			// Errors go to RegisterErrorCallback, and uiHandler is also handed to the task.
			HttpRequestTask requestTask = new HttpRequestTask(this, params,
					true, false, new RegisterErrorCallback(this),
					uiHandler);
			requestTask.execute(url);
		}
	}

	/*
	 * 检查验证码
	 */
	void checkVerifyCode(String mobile, String passcode) {

		// A code that is not numeric, such as one containing a letter, stops here with a toast and
		// sends no request.
		if (!CommonUtils.isNumeric(passcode)) {
			ToastUtil.showToast(this, R.string.input_passcode_wrong,
					Toast.LENGTH_SHORT);
			return;
		} else {

			// 显示进度
			RegisterActivity.this.showLoadingDialog(true, R.string.connecting);

			// Both branches post the same mobile and rand_code fields to the same callback type;
			// only the endpoint differs.
			if (title.equals(getString(R.string.reg_title))) {
				// 注册用url
				String url = App.serverUrl
						+ "/Api/UserReg/CheckMobileCode";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobile", mobile));
				params.add(new BasicNameValuePair("rand_code", passcode));

				HttpRequestTask requestTask = new HttpRequestTask(this, params,
						true, false, new RegisterSendCodeCallback(this, mobile),
						uiHandler);
				requestTask.execute(url);

			} else {
				// 找回密码用url
				String url = App.serverUrl
						+ "/Api/ForgetPassword/CheckRandCode";

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobile", mobile));
				params.add(new BasicNameValuePair("rand_code", passcode));
				HttpRequestTask requestTask = new HttpRequestTask(this, params,
						true, false, new RegisterSendCodeCallback(this, mobile),
						uiHandler);
				requestTask.execute(url);
			}

		}
	}

	final void stopCountdown() {
		// The timer and the task are checked separately, so the method does nothing when no
		// countdown runs and can be called more than once.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	private void toggleAgreement() {
		if (agreed) {
			agreed = false;
			agreeCheckbox.setImageResource(R.drawable.checkbox_unchecked);
		} else {
			agreed = true;
			agreeCheckbox.setImageResource(R.drawable.checkbox_checked);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;

		case R.id.chk_agree:
			toggleAgreement();
			break;
		case R.id.txt_agree:
			toggleAgreement();
			break;
		case R.id.agreement:
			String agreementUrl = App.serverUrl
					+ "/Api/Agreement/QQSchoolAgreement";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(agreementUrl));
			startActivity(intent);
			break;
		case R.id.getpasscode_bt:
			// The button is disabled and the countdown is reset before the request, so the
			// countdown restarts even when requestVerifyCode then rejects the number.
			getCodeButton.setEnabled(false);
			this.countdownText
					.setText(Html
							.fromHtml("(剩下<font color='#082566'>"
									+ countdownSeconds
									+ "</font>秒可重新获取验证码)"));
			countdownText.setVisibility(View.VISIBLE);
			resendLayout.setVisibility(View.GONE);
			startCountdown();
			requestVerifyCode(mobile, 0);
			break;

		case R.id.getpasscode_byphone:
			// This mirrors the SMS case with sendPasscode 1, which reaches the voice endpoint only
			// during registration.
			getVoiceCodeButton.setEnabled(false);
			this.countdownText
					.setText(Html
							.fromHtml("(剩下<font color='#082566'>"
									+ countdownSeconds
									+ "</font>秒可重新获取验证码)"));
			countdownText.setVisibility(View.VISIBLE);
			resendLayout.setVisibility(View.GONE);
			startCountdown();
			requestVerifyCode(mobile, 1);
			break;

		case R.id.btn_next:
			// Without agreement, a long toast is shown and the code field is never read.
			if (agreed == false) {
				ToastUtil.showToast(this,
						R.string.plase_agree_first, Toast.LENGTH_LONG);
				return;
			}
			// The field is looked up again by id; this is the same view as passcodeInput.
			String passcode = ((EditText) findViewById(R.id.passcode_et))
					.getText().toString();
			checkVerifyCode(mobile, passcode);
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
	}

	@Override
	protected void onDestroy() {
		// The timer is stopped before super.onDestroy, so its thread does not keep ticking after
		// the screen is gone.
		stopCountdown();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// An Activity's onTouchEvent only receives touches that no view consumed, so a tap on
		// empty space hides the keyboard of the code field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			EditText passcodeInput = ((EditText) findViewById(R.id.passcode_et));
			CommonUtils.hideSoftInput(this, passcodeInput);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}
}

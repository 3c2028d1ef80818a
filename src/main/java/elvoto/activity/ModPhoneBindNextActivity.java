/*
 * Takes the new phone number and the SMS code and saves them in one of two modes. The mode depends
 * on whether the session user name is numeric. A numeric name means an existing number is being
 * changed, so the password field is hidden and ChangeMobile is called. Any other name means a
 * number is being bound along with a new numeric password through BindMobile. The get-code button
 * first sends the number to CheckNewMobile, and initView and onClick use the same test, so the
 * fields shown match the request made.
 */
package elvoto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.CommonUtils2;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 输入新的手机号码界面，绑定新号码与修改旧号码两种情况互斥
 */

public class ModPhoneBindNextActivity extends BaseActivity implements View.OnClickListener {
	String currentUserId = UserSession.getInstance().userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.modphonebind_next);
		this.initView();
	}

	@Override
	protected void clearResources() {
		this.removeActivity(ModPhoneBindNextActivity.this);
	}

	private void initView() {
		// A numeric user name selects the change mode; any other name selects the bind mode and
		// shows the password field.
		if (CommonUtils2.isNumeric(UserSession.getInstance().userName)) {
			// modify
			setTitleText(getString(R.string.txt_modphonebind_activity));
			((EditText) findViewById(R.id.et_bind_mobile_password)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.bind_mobile_password)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_input_phpne)).setText(R.string.input_newphone_pwdmod);
		} else {
			setTitleText(getString(R.string.modphone_bind));
			((EditText) findViewById(R.id.et_bind_mobile_password)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.bind_mobile_password)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_input_phpne)).setText(R.string.input_phone_modbind);
		}

		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.confirm_s, true, this);

		// 获取验证码
		Button btn_getcode = (Button) findViewById(R.id.bt_getcode);
		// Only the code button is wired here; the title buttons get this listener through
		// setLeftButton and setRightButton.
		btn_getcode.setOnClickListener(this);
	}

	/**
	 * 检查新号码
	 * 
	 * @param mobile
	 */
	private void checkNewMobile(String mobile) {
		// A malformed number stops with a toast before the loading dialog is shown.
		if (!CommonUtils.isMobileNumber(mobile)) {
			ToastUtil.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			return;
		}

		// 检查新的手机号码
		this.showLoadingDialog(true, R.string.connecting);

		String url = App.serverUrl + "/Api/ChangeMobile/CheckNewMobile";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("new_mobile", mobile));

		new HttpRequestTask(this, nameValuePairs, true, true, new ModPhoneBindCodeCallback(this), null).execute(url);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, including Back, even though only some cases
		// use them.
		final String phone_number = ((EditText) findViewById(R.id.et_phone_new)).getText().toString();
		String check_code = ((EditText) findViewById(R.id.et_vilidatecode)).getText().toString();
		String password = ((EditText) findViewById(R.id.et_bind_mobile_password)).getText().toString();
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			// This is the same test as in initView, so the request matches the fields shown.
			if (CommonUtils2.isNumeric(UserSession.getInstance().userName)) {
				this.changeMobile(phone_number, check_code);
			} else if (CommonUtils2.isNumeric(password) && password.length() >= 6 && password.length() <= 16) {
				this.bindNewMobile(phone_number, check_code, password);

			} else {
				ToastUtil.showToast(this, "请输入6-16位正确数字", Toast.LENGTH_LONG);
			}
			break;
		case R.id.bt_getcode:
			// Asks for a code only after the number passes the format check in checkNewMobile.
			this.checkNewMobile(phone_number);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存未设置密码者。
	 * 
	 * @param new_mobile
	 *            输入的手机号码
	 * @param rand_code
	 *            返回的短信验证码
	 * @param password
	 *            新输入的密码
	 */
	private void bindNewMobile(String new_mobile, String rand_code, String password) {
		// The number is checked first and then the code; onClick has already checked the password.
		if (!CommonUtils.isMobileNumber(new_mobile)) {
			ToastUtil.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			return;
		}

		if (rand_code.equals("")) {
			ToastUtil.showToast(this, getString(R.string.notice_inputcode_activity), Toast.LENGTH_SHORT);
			return;
		}

		showLoadingDialog(true, R.string.connecting);

		String url = App.serverUrl + "/Api/ChangeMobile/BindMobile";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("new_mobile", new_mobile));
		nameValuePairs.add(new BasicNameValuePair("rand_code", rand_code));
		nameValuePairs.add(new BasicNameValuePair("psw", password));

		// The callback gets the new number along with the reply.
		new HttpRequestTask(this, nameValuePairs, true, true, new ModPhoneBindSaveCallback(this, new_mobile), null).execute(url);

	}

	/**
	 * 保存修改了旧手机者。
	 * 
	 * @param new_mobile
	 *            输入的手机号码
	 * @param rand_code
	 *            返回的短信验证码
	 */
	private void changeMobile(String new_mobile, String rand_code) {
		// Uses the same checks as bindNewMobile but sends no password.
		if (!CommonUtils.isMobileNumber(new_mobile)) {
			ToastUtil.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			return;
		}

		if (rand_code.equals("")) {
			ToastUtil.showToast(this, getString(R.string.notice_inputcode_activity), Toast.LENGTH_SHORT);
			return;
		}

		showLoadingDialog(true, R.string.connecting);

		String url = App.serverUrl + "/Api/ChangeMobile/ChangeMobile";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("new_mobile", new_mobile));
		nameValuePairs.add(new BasicNameValuePair("rand_code", rand_code));

		// The callback gets the new number along with the reply.
		new HttpRequestTask(this, nameValuePairs, true, true, new ModPhoneBindSaveCopyCallback(this, new_mobile), null).execute(url);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

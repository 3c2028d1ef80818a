/*
 * Asks for the current password before the bound phone number can be changed. The screen shows the
 * session's account with its middle digits masked. On Next, verifyOldPassword checks that the
 * session user name is a mobile number and that the password is not empty. It then shows a loading
 * dialog and posts both to CheckPassword, with ModPhoneBindCheckCallback getting the reply.
 */
package elvoto.activity;

import android.os.Bundle;
import android.view.View;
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
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 输入旧密码界面
 */

public class ModPhoneBindActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modphonebind);
		this.initView();

	}

	@Override
	protected void clearResources() {
		// Takes this screen out of the base class's activity list.
		this.removeActivity(ModPhoneBindActivity.this);
	}

	private void initView() {
		setTitleText(getString(R.string.txt_modphonebind_activity));
		setLeftButton(R.drawable.cancel_s, true, this);
		setRightButton(R.drawable.next_s, true, this);
		// 手机号码
		String current_phone = UserSession.getInstance().userName == null ? "" : UserSession.getInstance().userName;
		// Keeps the first 3 and last 4 characters, for example "12345678901" shows as
		// "123****8901"; a name shorter than 4 characters is shown unchanged.
		String maskPhone = current_phone.length() >= 4 ? current_phone.substring(0, 3) + "****"
				+ current_phone.substring(current_phone.length() - 4, current_phone.length()) : current_phone;
		((TextView) findViewById(R.id.login_account)).setText(String.format(getResources().getString(R.string.login_account), maskPhone));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			// 检查密码
			verifyOldPassword(UserSession.getInstance().userName, ((EditText) findViewById(R.id.et_pwd_old)).getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 校验旧密码是否正确。
	 * 
	 * @param mobile
	 *            手机号
	 * @param old_pwd
	 *            旧密码
	 */
	private void verifyOldPassword(String mobile, String old_pwd) {
		// The session user name must pass the mobile check, or a toast is shown and nothing is
		// sent.
		if (!CommonUtils.isMobileNumber(mobile)) {
			ToastUtil.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			return;
		}

		if (old_pwd.equals("")) {
			// 密码为空
			ToastUtil.showToast(this, getString(R.string.input_pwd_modbind), Toast.LENGTH_SHORT);
			return;
		}
		String user_id = UserSession.getInstance().userId;

		// 检查旧密码是否正确
		this.showLoadingDialog(true, R.string.connecting);

		String url = App.serverUrl + "/Api/ChangeMobile/CheckPassword";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
		nameValuePairs.add(new BasicNameValuePair("password", old_pwd));

		new HttpRequestTask(this, nameValuePairs, true, true, new ModPhoneBindCheckCallback(this), null).execute(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

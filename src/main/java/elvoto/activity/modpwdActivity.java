/*
 * Screen for changing the login password. Tapping btn_go reads the old, new and confirm fields and
 * checks them in order, showing a toast for the first empty field or for a mismatch. Only when
 * every check passes does it show the loading dialog and post the three values to
 * /Api/UserCenter/ChangePassword with an HttpRequestTask whose reply goes to ModifyPwdCallback.
 * The title-bar left button closes the screen.
 */
package elvoto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class modpwdActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Checks stop at the first failure. For example, an empty old password with mismatched new
	 * ones reports only the missing old password. The old password is not compared with anything
	 * locally.
	 */
	private void submitPassword(String old_password, String new_password,
			String new_password_confirm) {
		if (old_password.equals("")) {

			ToastUtil.showToast(this, getString(R.string.input_oldpwd_pwdmod), Toast.LENGTH_SHORT);
		} else {
			if (new_password.equals("")) {

				ToastUtil.showToast(this, getString(R.string.input_newpwd_usercenter), Toast.LENGTH_SHORT);
			} else {
				if (new_password_confirm.equals("")) {

					ToastUtil.showToast(this, getString(R.string.input_repwd_usercenter), Toast.LENGTH_SHORT);
				} else {
					if (!new_password.equals(new_password_confirm)) {

						ToastUtil.showToast(this, getString(R.string.pwdnotmatch_usercenter), Toast.LENGTH_SHORT);

					} else {

						String token = UserSession.getInstance().token;
						showLoadingDialog(true, R.string.connecting);
						String url = App.serverUrl + "/Api/UserCenter/ChangePassword";

						// The three values are sent as form fields. The confirm value always
						// equals new_password here, because a mismatch was rejected above.
						List<NameValuePair> values = new ArrayList<NameValuePair>();

						values.add(new BasicNameValuePair("password",
								old_password));

						values.add(new BasicNameValuePair("new_password",
								new_password));

						values.add(new BasicNameValuePair(
								"confirm_new_password", new_password_confirm));
						HttpRequestTask task = new HttpRequestTask(this, values,
								true, true, new ModifyPwdCallback(this), null);
						task.execute(url);
					}
				}
			}
		}
	}

	private void initViews() {
		setTitleText(getString(R.string.modloginpwd_usercenter));
		setLeftButton(R.drawable.cancel_s, true, this);
		Button btn_go = (Button) findViewById(R.id.btn_go);
		btn_go.setOnClickListener(this);
	}

	@Override
	protected void clearResources() {

		removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read before the switch, even for the close button, which does not
		// use them.
		String old_password = ((EditText) findViewById(R.id.et_oldpwd))
				.getText().toString();
		String new_password = ((EditText) findViewById(R.id.et_newpwd))
				.getText().toString();
		String confirm_new_password = ((EditText) findViewById(R.id.et_newpwd_confirm))
				.getText().toString();

		switch (v.getId()) {
		case R.id.btn_go:
			submitPassword(old_password, new_password, confirm_new_password);
			break;

		case R.id.titleleft:
			this.finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.modpwd);

		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

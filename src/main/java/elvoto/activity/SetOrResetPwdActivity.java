/*
 * Collects a new password twice and, once both entries pass CommonUtils.isPasswordValid and match,
 * either continues sign-up or resets the password. The "title" extra chooses the path. When it
 * equals the setpwd string, the mobile and both passwords go on to InputUserInfoActivity.
 * Otherwise resetPassword posts them to ResetPassword, with SetOrResetPwdCallback handling the
 * reply.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;

import org.apache.http.message.BasicNameValuePair;

import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;

public class SetOrResetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private String mobile;
	private String title;

	/**
	 * Sends mobile, password and confirm_password. The fourth constructor flag is false here,
	 * unlike the other requests in these activities.
	 */
	private void resetPassword(String mobile, String pwd, String confirmpwd) {
		showLoadingDialog(true, R.string.connecting);
		StringBuffer sb = new StringBuffer(String.valueOf(App.serverUrl));

		String url = sb.append("/Api/ForgetPassword/ResetPassword").toString();

		List pairsList = new ArrayList();
		pairsList.add(new BasicNameValuePair("mobile", mobile));
		pairsList.add(new BasicNameValuePair("password", pwd));
		pairsList.add(new BasicNameValuePair("confirm_password", confirmpwd));
		HttpRequestTask requestTask = new HttpRequestTask(this, pairsList,
				true, false, new SetOrResetPwdCallback(this), null);
		requestTask.execute(url);

	}

	private void initView() {
		mobile = getIntent().getExtras().getString("mobile");
		// Title must be non-null, because onClick calls equals on it before choosing a path.
		title = getIntent().getExtras().getString("title");

		setTitleText(title);
		setLeftButton(R.drawable.title_back, true, this);
		((Button) findViewById(R.id.btn_go)).setOnClickListener(this);
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.btn_go:

			String pwdstr = ((EditText) findViewById(R.id.pwd_et)).getText()
					.toString();
			String pwdcomstr = ((EditText) findViewById(R.id.pwd_et_again))
					.getText().toString();

			boolean flag = CommonUtils.isPasswordValid(pwdstr);
			boolean recommflag = CommonUtils.isPasswordValid(pwdcomstr);
			// Validity is checked before equality, so two equal but invalid passwords show
			// pwdwrong, not pwdnotthesame.
			if (!flag || !recommflag) {
				ToastUtil.showToast(SetOrResetPwdActivity.this,
						R.string.pwdwrong, 2000);
			} else if (!pwdstr.equals(pwdcomstr)) {
				ToastUtil.showToast(SetOrResetPwdActivity.this,
						R.string.pwdnotthesame, 2000);
			} else {

				// The path depends on an exact text match between the title and the setpwd string,
				// so callers must pass exactly that text to reach sign-up.
				if (title.equals(getString(R.string.setpwd))) {
					Intent intent = new Intent(SetOrResetPwdActivity.this,
							InputUserInfoActivity.class);
					intent.putExtra("mobile", mobile);
					intent.putExtra("pwdstr", pwdstr);
					intent.putExtra("pwdcomstr", pwdcomstr);
					// This activity stays open after starting the next screen, since nothing here
					// calls finish.
					startActivity(intent);
				} else {
					resetPassword(mobile, pwdstr, pwdcomstr);

				}

			}

			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpwd);
		initView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

/*
 * Editor for the personal signature, prefilled from the signnature extra. Confirm posts the text
 * to the server at once through submitSignature and finishes without waiting, returning the text
 * under the signnature extra. Cancel and back return the session's current signature instead.
 * Every exit uses R.layout.userinfo_updatesignnature as the result code, the same number the
 * caller uses as its request code.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserInfoUpdateSignatureActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText signatureInput;
	TextView leftNum;
	ImageView clearButton;

	/**
	 * Shown in the remaining-count label at start.
	 */
	int maxLength = 50;

	private TextWatcher textWatcher = new UpdateSignatureTextWatcher(this);

	private Handler handler = new UpdateSignatureHandler(this);

	/**
	 * 初始化布局
	 */
	private void initViews() {
		String signature = getIntent().getExtras().getString("signnature");

		setTitleText(getString(R.string.signnature));
		setLeftButton(R.drawable.cancel_s, true, this);
		setRightButton(R.drawable.confirm_s, true, this);
		clearButton = (ImageView) findViewById(R.id.cancle_inputsignnature);
		leftNum = (TextView) findViewById(R.id.signnature_leftnum);

		leftNum.setText(String.format(getString(R.string.can_input_num),
				maxLength));

		clearButton.setOnClickListener(this);
		signatureInput = (EditText) findViewById(R.id.new_signnature);
		// The watcher is attached first, so it also sees the inserted starting text.
		signatureInput.addTextChangedListener(textWatcher);
		signatureInput.getText()
				.insert(signatureInput.getSelectionStart(), signature);
	}

	/**
	 * Posts msg under signa_ture to UpdateUserInfo without comparing it to the stored value, so
	 * confirming an unchanged signature still sends a request. UpdateSignatureCallback receives
	 * msg.
	 */
	private void submitSignature(final String msg) {
		String url = App.serverUrl + "/Api/UserCenter/UpdateUserInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("signa_ture", msg));

		HttpRequestTask getUidTask = new HttpRequestTask(this, params, true,
				true, new UpdateSignatureCallback(this, msg), null);
		getUidTask.execute(url);
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Returns the session value rather than the edited text, so the caller's updateSignature
		// finds it unchanged and sends nothing.
		String content = UserSession.getInstance().signature;
		intent.putExtra("signnature", content);
		setResult(R.layout.userinfo_updatesignnature, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_inputsignnature:
			signatureInput.setText("");
			break;
		case R.id.titleleft:
			CommonUtils.hideSoftInput(this, signatureInput);
			Intent intent = new Intent();
			String content = UserSession.getInstance().signature;
			intent.putExtra("signnature", content);
			setResult(R.layout.userinfo_updatesignnature, intent);
			finish();
			break;
		case R.id.titleright: {
			CommonUtils.hideSoftInput(this, signatureInput);

			if (signatureInput.getText().toString().equals("")) {
			}
			// The request starts before finish; the same text is then returned to the caller.
			submitSignature(signatureInput.getText().toString());
			Intent intent10 = new Intent();
			intent10.putExtra("signnature", signatureInput.getText().toString());
			setResult(R.layout.userinfo_updatesignnature, intent10);
			finish();
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_updatesignnature);
		initViews();
	}
}

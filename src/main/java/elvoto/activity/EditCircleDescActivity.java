/*
 * Edits a circle's description and posts it with the circle id to UpdateCircleInfo. The current
 * description and the id come from intent extras. EditCircleDescWatcher is built with this
 * activity and attached to the text field, and EditCircleDescCallback receives the submitted text
 * together with the server response.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditCircleDescActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText descEdit;
	TextView leftNumText;
	ImageView clearButton;
	int maxLength = 300;
	private String circleId;

	private TextWatcher textWatcher = new EditCircleDescWatcher(this);

	private void initViews() {
		circleId = getIntent().getExtras().getString("circleid");
		String circleDesc = getIntent().getExtras().getString("cicledesc");

		setTitleText(getString(R.string.editcircledesc));
		setLeftButton(R.drawable.cancel_s, true, this);
		setRightButton(R.drawable.confirm_s, true, this);

		clearButton = (ImageView) findViewById(R.id.cancle_inputdesc);
		leftNumText = (TextView) findViewById(R.id.circledesc_leftnum);
		// The counter starts at the full maxLength of 300; appending "" only turns the value into
		// a String.
		leftNumText.setText(String.format(getString(R.string.can_input_num),
				maxLength) + "");
		clearButton.setOnClickListener(this);
		descEdit = (EditText) findViewById(R.id.circledesc);
		// The watcher is attached before the existing description is inserted at the cursor, so
		// the initial text also passes through it.
		descEdit.addTextChangedListener(textWatcher);
		descEdit.getText().insert(descEdit.getSelectionStart(), circleDesc);
	}

	private void submit() {
		String description = descEdit.getText().toString();
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/Circles/UpdateCircleInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_description", description));
		params.add(new BasicNameValuePair("circle_id", circleId));
		new HttpRequestTask(this, params, true, true,
				new EditCircleDescCallback(this, description), null)
				.execute(url);
	}

	@Override
	protected void clearResources() {
		super.removeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcircledesc);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.cancle_inputdesc:
			descEdit.setText("");
			break;
		case R.id.titleright:
			// Empty or whitespace-only text is refused here, so submit does no check of its own
			// and always shows the loading dialog before sending.
			if (descEdit.getText().toString().trim().length() == 0) {
				ToastUtil.showToast(this, getString(R.string.input_is_norm),
						Toast.LENGTH_SHORT);
			} else {
				submit();
			}
			break;
		}
	}

	// Hands the current description back to the caller as cancelled on any key press
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent i = new Intent();
		i.putExtra("circle_description", descEdit.getText().toString());
		setResult(RESULT_CANCELED, i);
		return super.onKeyDown(keyCode, event);
	}
}

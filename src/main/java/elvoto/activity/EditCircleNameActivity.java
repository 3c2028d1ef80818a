/*
 * Edits a circle's name and posts it with the circle id to UpdateCircleInfo. The current name and
 * the id come from intent extras. EditCircleNameWatcher is built with this activity and attached
 * to the name field, the counter text starts from maxLength of 25, and EditCircleNameCallback
 * handles the server reply.
 */
package elvoto.activity;

import android.os.Bundle;
import android.text.TextWatcher;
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

public class EditCircleNameActivity extends BaseActivity implements
		View.OnClickListener {
	EditText nameEdit;
	TextView leftNumText;
	ImageView clearButton;

	String circleId;
	int maxLength = 25;
	private TextWatcher textWatcher = new EditCircleNameWatcher(this);

	private void initViews() {
		String circleName = getIntent().getExtras().getString("circlename");

		setTitleText(getString(R.string.editcirclename));
		setLeftButton(R.drawable.cancel_s, true, this);
		setRightButton(R.drawable.confirm_s, true, this);

		clearButton = (ImageView) findViewById(R.id.cancle_inputcirclename);
		leftNumText = (TextView) findViewById(R.id.circlename_leftnum);
		leftNumText.setText(String.format(
				getString(R.string.can_input_num), maxLength) + "");
		clearButton.setOnClickListener(this);

		// The watcher is attached before the current name is inserted at the cursor, so the
		// initial text also passes through it; circleId is read only after this insert.
		nameEdit = (EditText) findViewById(R.id.circlename);
		nameEdit.addTextChangedListener(textWatcher);
		nameEdit.getText().insert(nameEdit.getSelectionStart(), circleName);

		circleId = getIntent().getExtras().getString("circleid");
	}

	private void submit() {
		String circleName = nameEdit.getText().toString();
		// Only an exactly empty name is refused. The loading dialog appears only when a request is
		// actually sent.
		if (circleName.equals("")) {
			ToastUtil.showToast(this, R.string.empty_input_circlename,
					Toast.LENGTH_SHORT);
		} else {
			showLoadingDialog(true, R.string.connecting);
			String url = App.serverUrl + "/Api/Circles/UpdateCircleInfo";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_name", circleName));
			params.add(new BasicNameValuePair("circle_id", circleId));
			new HttpRequestTask(this, params, true, true,
					new EditCircleNameCallback(this), null).execute(url);
		}
	}

	@Override
	protected void clearResources() {
		super.removeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcirclename);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.cancle_inputcirclename:
			nameEdit.setText("");
			break;
		case  R.id.titleright:
			submit();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

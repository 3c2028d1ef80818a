/*
 * Edits a circle's mark and posts it to the server. initViews reads name, title and circle_id from
 * the intent and attaches CircleMarkTextWatcher before inserting the current mark, so the watcher
 * also sees the starting text. Confirm trims the input, rejects empty text and sends circle_id
 * with circle_mark, and CircleNameUpdateHandler receives the response. Cancel and back both return
 * an empty content extra with the circle id.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CirGroupUpdateMarkActivity extends BaseActivity implements
									View.OnClickListener{
	
	private EditText markInput;
	
	ImageView clearButton;
	TextView leftNumText;
	
	private String circleId;
	
	/**
	 * Limit shown in the remaining-characters hint at start.
	 */
	int maxMarkLength = 10;
	
	private TextWatcher markWatcher
		= new CircleMarkTextWatcher(this);
	
	private Handler markHandler
		= new CircleMarkHandler(this);
	
	private void initViews() {
		
		Bundle bundle = this.getIntent().getExtras();
		String mark = bundle.getString("name");
		String title = bundle.getString("title");
		circleId = bundle.getString("circle_id");
		
		setTitleText(title);
		setLeftButton(R.drawable.cancel_s, true, this);
		setRightButton(R.drawable.confirm_s, true, this);
		
		clearButton = (ImageView)findViewById(R.id.cancle_input);
		leftNumText = (TextView)findViewById(R.id.leftnum);
		leftNumText.setText(String.format(getString(R.string.can_input_num), maxMarkLength));
		clearButton.setOnClickListener(this);
		
		markInput = (EditText) this.findViewById(R.id.new_name);
		markInput.setHint(R.string.input_cirsetmark);
		markInput.addTextChangedListener(markWatcher);
		// Runs after addTextChangedListener, so the watcher is notified of the starting mark.
		markInput.getText().insert(markInput.getSelectionStart(), mark);
	}
	
	private void changeCircleMark(String circleId,String circleMark) {
		showLoadingDialog(true, R.string.connecting);
		
		StringBuffer url = new StringBuffer(App.serverUrl);
		url.append("/Api/CirclesInCircles/ChangeCircleMark");
		
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("circle_id",circleId));
		requestParams.add(new BasicNameValuePair("circle_mark",circleMark));
		
		HttpRequestTask httpRequest = new HttpRequestTask(this, requestParams,true,true, 
					new CircleNameUpdateHandler(this, circleMark, circleId), null);
		
		httpRequest.execute(url.toString());
	}
	
	@Override
	protected void clearResources() {
		removeActivity(CirGroupUpdateMarkActivity.this);
	}

	/**
	 * The result code is the layout id R.layout.userinfo_updatename, not RESULT_OK, so the caller
	 * must compare against that.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("content", "");
		intent.putExtra("circle_id", circleId);
		CirGroupUpdateMarkActivity.this.setResult(
				R.layout.userinfo_updatename, intent);
		this.finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.cancle_input:
			// Clears the field, and the watcher sees the change.
			markInput.setText("");
			break;
			
		case R.id.titleleft:
			
			CommonUtils.hideSoftInput(this,markInput);
			Intent intent = new Intent();
			intent.putExtra("content", "");
			intent.putExtra("circle_id", circleId);
			CirGroupUpdateMarkActivity.this.setResult(
					R.layout.userinfo_updatename, intent);
			this.finish();
			
			break;
		case R.id.titleright:
			
			String mark = markInput.getText().toString().trim();
			
			// After trim, whitespace-only input counts as empty and nothing is sent.
			if (mark.equals("")) {
				ToastUtil.showToast(this, R.string.usernamecannotbenull, Toast.LENGTH_LONG);
				return;
			}

			CommonUtils.hideSoftInput(this,markInput);
			
			changeCircleMark(circleId, mark);
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_updatename);
		initViews();
	}
}

/*
 * Shows a circle's share mark, in edit mode when the launching intent's "model" extra is 1 and in
 * read-only detail mode otherwise. In edit mode the current mark is placed in the edit box and a
 * counter shows how many of 20 characters remain, kept current by the attached text watcher; a
 * clear icon empties the box. The confirm title button sends the box's text with the circle id to
 * the UpdateCircleInfo endpoint, and the callback is given that same text. Detail mode sets only a
 * title and a back button.
 */
package elvoto.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditCircleShareMarkActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText editText;
	private TextWatcher watcher = new EditCircleShareMarkWatcher(this);
	/**
	 * Character limit for the remaining-count label.
	 */
	int maxTextLength = 20;
	TextView leftNum;
	ImageView cancleInput;
	private String circleid;

	@Override
	protected void clearResources() {
		removeActivity(this);
	}
	
	private void initViews() {
		String circleSharemark = getIntent().getExtras().getString(
				"circlesharemark");
		int model = getIntent().getExtras().getInt("model");
		circleid = getIntent().getExtras().getString("circleid");

		if (model == 1) {
			setTitleText(getString(R.string.setsharemark_edit));// 设置标题
			setRightButton(R.drawable.confirm_s, true, this);
			setLeftButton(R.drawable.cancel_s, true, this);
			((TextView) findViewById(R.id.share_mark_text))
					.setVisibility(View.GONE);
			findViewById(R.id.rl_setcirclesharemark).setVisibility(
					View.VISIBLE);
			((TextView) findViewById(R.id.circlesharemark_leftnum))
					.setVisibility(View.VISIBLE);
			editText = (EditText) findViewById(R.id.et_circlesharemark);
			// Inserts the existing mark at the cursor instead of calling setText, so it lands at
			// the current selection start.
			editText.getText().insert(editText.getSelectionStart(),
					circleSharemark);
			leftNum = (TextView) findViewById(R.id.circlesharemark_leftnum);
			// Remaining count is 20 minus the current mark's length, for example a 7-character
			// mark shows 13.
			leftNum.setText(String.format(getString(R.string.can_input_num),
					maxTextLength - circleSharemark.length()));

			cancleInput = (ImageView) findViewById(R.id.cancle_inputcirclesharemark);
			
			// The watcher is added after the initial insert, so filling in the existing mark does
			// not trigger it.
			editText.addTextChangedListener(watcher);
			cancleInput.setOnClickListener(this);
		} else {
			setTitleText(getString(R.string.share_mark_detailed_annotation));
			setLeftButton(R.drawable.title_back, true, this);
		}
	}

	/** 提交分享标记 */
	private void submitReport() {
		String content = editText.getText().toString();

		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/Circles/UpdateCircleInfo";

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("water_mark", content));
		nameValuePairs.add(new BasicNameValuePair("circle_id", circleid));
		HttpRequestTask httpTask = new HttpRequestTask(this, nameValuePairs,
				true, true, new EditCircleShareMarkCallback(this,content), null);
		httpTask.execute(url);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			submitReport();
			break;
		case R.id.cancle_inputcirclesharemark:
			// Clearing goes through the registered watcher like any other edit.
			editText.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcirclesharemark);
		initViews();
	}
}

/*
 * One-line text editor for a profile field, prefilled from the name extra and titled from the
 * title extra. The mode extra picks the length limit: mode 1 allows 10 characters, and any other
 * value allows 20. mode is sent back so the caller can tell which field was edited. Confirm
 * returns the trimmed text with RESULT_OK; cancel and back return the original name with
 * RESULT_CANCELED.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lww.qqschool.R;
import app.elvoto.utils.CommonUtils;

/**
 * 用户个人资料设置更新
 * 
 * 
 */
public class UserInfoUpdateNameActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText nameInput;
	TextView leftNum;
	private String name;
	ImageView clearButton;
	/**
	 * Read from the intent. The two limits below match the LengthFilter values and fill the
	 * remaining-count label.
	 */
	int mode = 1;
	int nameMaxLength = 10;
	int longMaxLength = 20;
	private TextWatcher textWatcher = new UpdateNameTextWatcher(this);
	private Handler handler = new UpdateNameHandler(this);

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// getExtras() is used directly, so the caller must supply extras. A missing mode reads as
		// 0 and gets the 20-character limit.
		name = getIntent().getExtras().getString("name");
		String title = getIntent().getExtras().getString("title");
		mode = getIntent().getExtras().getInt("mode");
		setTitleText(title);
		setLeftButton(R.drawable.cancel_s, true, this);
		setRightButton(R.drawable.confirm_s, true, this);
		clearButton = (ImageView) findViewById(R.id.cancle_input);
		clearButton.setOnClickListener(this);
		nameInput = (EditText) findViewById(R.id.new_name);

		leftNum = (TextView) findViewById(R.id.leftnum);

		if (mode == 1) {
			nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					10) });
			leftNum.setText(String.format(getString(R.string.can_input_num),
					nameMaxLength));
		} else {
			nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					20) });
			leftNum.setText(String.format(getString(R.string.can_input_num),
					longMaxLength));
		}
		// The watcher is attached before the name is inserted, so it also sees the prefilled text.
		nameInput.addTextChangedListener(textWatcher);

		// Inserts at the cursor of the empty field, which puts the name at the start. The
		// LengthFilter also applies to inserted text, so a longer name is cut to the limit.
		nameInput.getText().insert(nameInput.getSelectionStart(), name);

	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("mode", mode);
		intent.putExtra("content", name);
		setResult(RESULT_CANCELED, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			CommonUtils.hideSoftInput(this, nameInput);
			Intent intent = new Intent();
			intent.putExtra("mode", mode);
			intent.putExtra("content", name);
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.titleright:
			// The text is trimmed, so "  abc " comes back as "abc"; an empty field returns an
			// empty string.
			String content = nameInput.getText().toString().trim();
			CommonUtils.hideSoftInput(this, nameInput);
			Intent intent1 = new Intent();
			intent1.putExtra("mode", mode);
			intent1.putExtra("content", content);
			setResult(RESULT_OK, intent1);
			finish();
			break;
		case R.id.cancle_input:
			nameInput.setText("");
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

/*
 * Two-option picker for sex. Tapping a row sets the code (1 for the man row, 2 for the female row)
 * and moves the check mark. Cancel, confirm and back all finish with the layout id
 * R.layout.userinfo_updatesex as the result code and a sex extra. Only confirm carries the chosen
 * code; the other two send an empty string.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lww.qqschool.R;

/**
 * 用户个人资料设置更新
 * 
 * 
 */
public class UserInfoUpdateSexActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView manView;
	private TextView femaleView;
	private String sex = "";

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// Starts from the sex extra. If the extra is absent, the field stays null, and confirming
		// without a tap returns null.
		sex = getIntent().getExtras().getString("sex");
		setTitleText(getString(R.string.sex_tag));
		setLeftButton(R.drawable.cancel_s, true, this);
		setRightButton(R.drawable.confirm_s, true, this);

		manView = (TextView) findViewById(R.id.updatesex_man);
		femaleView = (TextView) findViewById(R.id.updatesex_femal);
		manView.setOnClickListener(this);
		femaleView.setOnClickListener(this);
		updateSexSelection(sex != null ? sex : "");

	}

	/**
	 * Shows the mark that matches the code. Any value other than 1 or 2, including empty, hides
	 * both marks.
	 */
	private void updateSexSelection(String sexData) {
		((ImageView) findViewById(R.id.select_iv_m)).setVisibility(sexData.equals("1") ? View.VISIBLE : View.GONE);
		((ImageView) findViewById(R.id.select_iv_f)).setVisibility(sexData.equals("2") ? View.VISIBLE : View.GONE);
	}
	@Override
	protected void clearResources() {
		removeActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("sex", "");
		setResult(R.layout.userinfo_updatesex, intent);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.titleleft:
			intent = new Intent();
			intent.putExtra("sex", "");
			setResult(R.layout.userinfo_updatesex, intent);
			finish();
			break;
		case R.id.titleright:
			intent = new Intent();
			intent.putExtra("sex", sex);
			setResult(R.layout.userinfo_updatesex, intent);
			finish();
			break;
		case R.id.updatesex_man:
			sex = "1";
			updateSexSelection(sex);
			break;
		case R.id.updatesex_femal:
			sex = "2";
			updateSexSelection(sex);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.userinfo_updatesex);
		initViews();
	}
}

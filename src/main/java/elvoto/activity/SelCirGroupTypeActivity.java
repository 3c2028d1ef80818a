package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 选择圈组织类型（开放 / 封闭），然后把圈子设为圈组织的根圈。
 * model 0: a new root circle named "circle_name"; model 1: the existing circle "circle_id".
 * On success CirGroupTypeCallback opens the group manager and returns result 1.
 */
public class SelCirGroupTypeActivity extends BaseActivity implements View.OnClickListener {

	private int model;
	private String circleId;
	private String circleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_cir_group_type);
		initViews();
	}

	private void initViews() {
		model = getIntent().getExtras().getInt("model");
		circleId = getIntent().getExtras().getString("circle_id");
		circleName = getIntent().getExtras().getString("circle_name");

		setTitleText("选择圈组织类型");
		setLeftButton(R.drawable.title_back, true, this);
		((TextView) findViewById(R.id.circlename)).setText(circleName);
		findViewById(R.id.cirgroup_open).setOnClickListener(this);
		findViewById(R.id.cirgroup_close).setOnClickListener(this);
	}

	/**
	 * Makes the circle the root of a new group; isOpen "1" open, "2" closed.
	 */
	private void setGroupType(String isOpen) {
		showLoadingDialog(true, R.string.connecting);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url;
		if (model == 1) {
			// 已有圈子作为根圈
			url = App.serverUrl + "/Api/CirclesInCircles/SetCircleInCircleRoot";
			params.add(new BasicNameValuePair("circle_id", circleId));
		} else {
			// 新建根圈
			url = App.serverUrl + "/Api/CirclesInCircles/AddCircleInCircleRoot";
			params.add(new BasicNameValuePair("circle_name", circleName));
		}
		params.add(new BasicNameValuePair("is_open", isOpen));
		new HttpRequestTask(this, params, true, true, new CirGroupTypeCallback(this), null)
				.execute(url);
	}

	/**
	 * Sets the result the creating screen reads (1 = group created, it then closes too).
	 */
	final void setResultAndReturn(int result) {
		setResult(result, new Intent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.cirgroup_open:
			setGroupType("1");
			break;
		case R.id.cirgroup_close:
			setGroupType("2");
			break;
		default:
			break;
		}
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}
}

/*
 * Screen shown after joining a circle: it displays the circle's icon and name and offers two
 * exits. The go button enters the circle's news, either by starting CircleNewsActivity or by
 * broadcasting a switch to one already open. The title back button and the hardware back key both
 * reopen the screen named in the "entryActivity" extra. Both exits finish this screen.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lww.qqschool.R;

/**
 * 加入圈子成功后的“进去逛逛”页面：显示圈子的图标和名称，按钮进入圈子动态。
 * Extras: "circleid", "circlename", "circleicon", and "entryActivity" (the screen that opened
 * this one and finished itself; going back reopens it).
 */
public class CirclePlayActivity extends BaseActivity implements View.OnClickListener {

	private String circleId;
	private String circleName;
	private Class entryActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_play);
		// All four values come from the launching intent's extras bundle, so the intent has to
		// carry extras.
		circleId = getIntent().getExtras().getString("circleid");
		circleName = getIntent().getExtras().getString("circlename");
		String circleIcon = getIntent().getExtras().getString("circleicon");
		entryActivity = (Class) getIntent().getExtras().getSerializable("entryActivity");

		setTitleText(getString(R.string.join_circle_suss));
		setLeftButton(R.drawable.title_back, true, this);
		((TextView) findViewById(R.id.circle_title)).setText(circleName);
		// A null or empty icon URL skips loading, leaving the layout's default image.
		if (circleIcon != null && circleIcon.length() > 0) {
			imageLoader.displayImage(circleIcon, (ImageView) findViewById(R.id.circle_image));
		}
		findViewById(R.id.btn_go).setOnClickListener(this);
	}

	/** 进入圈子动态；已有圈子动态页面时用广播切换 */
	private void enterCircle() {
		// The two paths use different keys for the same data ("circleId"/"circlename" in the
		// broadcast, "circle_id"/"titlename" in the intent), so each must match what its receiver
		// reads.
		if (hasCircleNewsActivity()) {
			Intent it = new Intent("cn.wec.circle.update");
			it.putExtra("circleId", circleId);
			it.putExtra("circlename", circleName);
			sendBroadcast(it);
		} else {
			Intent it = new Intent(this, CircleNewsActivity.class);
			it.putExtra("circle_id", circleId);
			it.putExtra("titlename", circleName);
			it.putExtra("model", 2);
			startActivity(it);
		}
		// Finishing runs after either branch.
		finish();
	}

	private void goBack() {
		// With no entry class given, going back only finishes this screen.
		if (entryActivity != null) {
			startActivity(new Intent(this, entryActivity));
		}
		finish();
	}

	/**
	 * Hardware back takes the same path as the title button.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			goBack();
			break;
		case R.id.btn_go:
			enterCircle();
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

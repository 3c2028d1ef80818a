package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the feed of the circle a post came from ("circle_id", "circle_name"): circle "1" is
 * the friends feed (model 3), any other circle its circle feed (model 2). An open feed screen
 * is switched by broadcast instead of starting a second one.
 */
public class AppointListInformationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String circleId = getIntent().getExtras().getString("circle_id");
		String circleName = getIntent().getExtras().getString("circle_name");

		if (!"1".equals(circleId) && hasCircleNewsActivity()) {
			Intent it = new Intent("cn.wec.circle.update");
			it.putExtra("circleId", circleId);
			it.putExtra("circlename", circleName);
			sendBroadcast(it);
		} else {
			Intent it = new Intent(this, CircleNewsActivity.class);
			it.putExtra("circle_id", circleId);
			it.putExtra("titlename", circleName);
			it.putExtra("model", "1".equals(circleId) ? 3 : 2);
			startActivity(it);
		}
		finish();
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}
}

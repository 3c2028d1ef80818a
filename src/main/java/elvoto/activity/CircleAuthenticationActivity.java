/*
 * Shows circle authentication info with a back button. Whenever a touch ends on the activity
 * itself, it copies the address shown in circle_auth_email to the clipboard.
 */
package elvoto.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;

public class CircleAuthenticationActivity extends BaseActivity implements OnClickListener {

	private void initView() {

		setTitleText(getString(R.string.circle_auth_title));
		setLeftButton(R.drawable.title_back, true, this);
	}

	@Override
	protected void clearResources() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circleauthentication);
		initView();
	}

	/**
	 * Starts true and is cleared after the first toast, so later copies in the same activity
	 * instance are silent.
	 */
	private boolean copyTipShown = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		// Activity.onTouchEvent only receives touches that no view consumed, so taps on clickable
		// children do not copy.
		case MotionEvent.ACTION_UP:
			String email = ((TextView) this.findViewById(R.id.circle_auth_email)).getText().toString();
			CommonUtils.copyToClipboard(this, email);
			if (copyTipShown) {
				ToastUtil.showToast(this, "邮箱地址已复制", Toast.LENGTH_LONG);
				copyTipShown = false;
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}
}

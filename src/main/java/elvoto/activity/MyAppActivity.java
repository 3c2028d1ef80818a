/*
 * Shows a menu with three entries: scan a QR code, open the flower home page the server links to,
 * or find a specific friend. Scanning starts CaptureActivity with request code 10001.
 * onActivityResult then splits the scanned text on '#' and either opens it in a browser, opens a
 * friend or circle page, or shows a dialog with copy and open buttons. Friend and circle pages
 * opened for a result use R.layout.circleintro as request code, and if they return that same value
 * as result code this screen closes too.
 */
package elvoto.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.AlertDialogBuilder;
import app.elvoto.utils.CommonUtils2;

/**
 * 我的应用
 *
 */
public class MyAppActivity extends BaseActivity implements View.OnClickListener {
	private Handler handler = new MyAppHandler(this);

	private void initViews() {
		setTitleText(getString(R.string.my_app));
		((TextView) findViewById(R.id.my_app_saoyisao))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.my_app_sahua)).setOnClickListener(this);
		((TextView) findViewById(R.id.find_spe_friend))
		.setOnClickListener(this);

	}

	/**
	 * 请求沙花主页网址
	 */
	private void loadFlowerIndex() {
		// The loading dialog is shown before the request starts so the user sees progress while
		// the flower page URL is fetched.
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/Flower/Goto_Flower_Index";
		ArrayList parmas = new ArrayList<>();
		// The parameter list is empty, so the endpoint gets no arguments; MyAppOpenUrlCallback
		// handles the server's reply.
		HttpRequestTask task = new HttpRequestTask(this, parmas, true, true,
				new MyAppOpenUrlCallback(this), null);
		task.execute(url);
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	/**
	 * 扫描二维码结果dialog
	 *
	 * @param msg
	 */
	public void showScanResultDialog(String msg, boolean isCopy,
									 boolean isNext) {

		// isCopy and isNext go to the builder and also to the positive-button listener, so the two
		// stay in step.
		AlertDialogBuilder builder = new AlertDialogBuilder(MyAppActivity.this,
				isCopy, isNext, 2);
		builder.setTitle(getString(R.string.had_shaomiao_content));

		builder.setMessage(msg);
		builder.setNegativeButton(getString(R.string.cancel),
				new MyAppDismissListener(this));

		builder.setNeutralButton(getString(R.string.copy), new MyAppCopyListener(this,
				msg));

		// 进入确定监听
		builder.setPositiveButton(msg, new MyAppUrlListener(
				this, isCopy, msg));

		builder.create().show();

	}

	/**
	 * 打开网址
	 *
	 * @param url
	 */
	public void openUrl(String url) {
		Intent intent = new Intent();
		// An ACTION_VIEW intent carrying the parsed URI lets the system choose which installed app
		// opens it.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// 扫一扫
			case 10001:
				if (resultCode == RESULT_OK) {
					// Reads the scanned text from the "result" extra of the intent that
					// CaptureActivity returned.
					Bundle bundle = data.getExtras();
					String msg = bundle.getString("result");
					// Text not starting with "http" skips all URL handling and goes straight to
					// the result dialog.
					if (msg.startsWith("http")) {
						if (msg.equals("http://d.sample-app.example")) {
							openUrl(msg);
						} else {
							String[] split = msg.split("#");
							// More than three parts gives a dialog without copy. Exactly one part
							// opens the address if it matches the known host, otherwise a dialog
							// with copy. Two or three parts do nothing here and are handled by the
							// checks below.
							if (split.length > 3) {
								showScanResultDialog(msg, false, false);
							} else if (split.length > 1) {
							} else {
								if (split[0].equals("http://d.sample-app.example")) {
									openUrl(split[0]);
								} else {
									showScanResultDialog(msg, true, false);
								}
							}
							if (split.length == 2) {
								if (split[0].equals("http://d.sample-app.example")) {
									if (CommonUtils2.isNumeric(split[1])) {
										if (split[1].length() == 18) {
											Intent intent = new Intent(
													MyAppActivity.this,
													FriendInfoActivity.class);
											intent.putExtra("user_id",
													split[1]);
											startActivityForResult(
													intent,
													R.layout.circleintro);
										} else {
											Intent intent = new Intent(
													MyAppActivity.this,
													CircleIntroActivity.class);
											intent.putExtra("circleId",
													split[1]);
											startActivityForResult(
													intent,
													R.layout.circleintro);
										}

									} else {
										openUrl(split[0]);
									}
								} else {
									showScanResultDialog(msg, false, false);
								}
							}
							if (split.length == 3) {
								if (split[0].equals("http://d.sample-app.example")) {
									if (CommonUtils2
											.isNumeric(split[2])) {
										Intent intent = new Intent(
												MyAppActivity.this,
												CircleIntroActivity.class);
										intent.putExtra("circleId",
												split[2]);
										startActivity(intent);
									} else {
										openUrl(split[0]);
									}
								} else {
									showScanResultDialog(msg, false, false);
								}
							}
						}
					} else {
						showScanResultDialog(msg, false, false);
					}
				}
				break;
			case R.layout.circleintro:
				// The result code is compared with the layout id used as request code; when they
				// match, this activity finishes as well.
				if (resultCode == R.layout.circleintro) {
					this.finish();
				}

				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of relying on the default back handling.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_app_saoyisao:
				// The request code 10001 must match the case in onActivityResult, or the scan
				// result is ignored.
				startActivityForResult(new Intent(this, CaptureActivity.class),
						10001);
				break;
			case R.id.my_app_sahua:
				loadFlowerIndex();
				break;
			case R.id.find_spe_friend:
				openActivity(FindSpeFriendActivity.class);
				break;
			default:
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_app);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}

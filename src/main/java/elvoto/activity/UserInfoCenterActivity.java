/*
 * Settings and personal-center screen: it shows the signed-in user's avatar, nickname and
 * signature from UserSession, sends row taps in onClick to other screens, web pages or a version
 * check, and handles sign-out. initViews wires the listeners and builds the exit popup once.
 * onStart calls refreshUserInfo each time the screen becomes visible, so edits made in child
 * screens are shown. The profile and signature screens are started for a result, and
 * onActivityResult passes a returned signature to updateSignature, which sends it to the server.
 * The exit popup leads either to logout, which wipes local state and reopens the login screen, or
 * to App.exitApp.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorlalia.circe.net.SessionEngine;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.qqschool.service.ElvotoService;
import lww.elvoto.App.App;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.UpdateChecker;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserInfoCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Signature shown on screen. It is loaded from UserSession in initViews and replaced by the
	 * value a child screen returns in onActivityResult, so it can differ from the session value.
	 */
	private String signature;

	/**
	 * Bottom exit menu, created once in initViews. onClick toggles it on the exit row and
	 * dismisses it before acting on any of its items.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Replaced with a new checker on each version-check request.
	 */
	private UpdateChecker versionChecker;
	
	private Tencent tencent;
	private Handler handler = new UserInfoCenterHandler(this);
	
	/**
	 * 初始化布局
	 */
	private void initViews() {
		// Kept so that logout can also sign out of the QQ session.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		setTitleText(getString(R.string.setting));
		setLeftButton(R.drawable.title_back, true, this);

		signature = UserSession.getInstance().signature;
		findViewById(R.id.usercenter_top).setOnClickListener(this);
		findViewById(R.id.signnature_rl).setOnClickListener(this);
		findViewById(R.id.mynews).setOnClickListener(this);
		findViewById(R.id.detail_setting_rl).setOnClickListener(this);
		findViewById(R.id.feedbackrl).setOnClickListener(this);
		findViewById(R.id.kefu_rl).setOnClickListener(this);
		findViewById(R.id.check_version_rl).setOnClickListener(this);
		findViewById(R.id.about_we_rl).setOnClickListener(this);
		findViewById(R.id.cooperate_partner_rl).setOnClickListener(this);
		findViewById(R.id.version_info_rl).setOnClickListener(this);
		findViewById(R.id.head).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.rq_result_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.rq_dialog_content);
		textView.setOnClickListener(this);
		
		// The version name goes into the row label; for example, 2.1 gives 版本检测(2.1).
		String versionName = CommonUtils.getVersionName(this);
		
		((TextView)findViewById(R.id.currentvision)).setText("版本检测("+versionName+")");

		// The activity is passed as both the context and the listener.
		popupWindow = CommonUtils.showNewsMenu(this, this);

		signature = UserSession.getInstance().signature;

	}

	/**
	 * Redraws the avatar, nickname and signature. It is called from onStart, so it runs on first
	 * show and again on every return from another screen. A null nickname or signature shows as
	 * empty text. The avatar URL is also stored as the head view's tag, and user60_60 is given as
	 * the default drawable.
	 */
	private void refreshUserInfo() {
		((ImageView) findViewById(R.id.head)).setTag(UserSession.getInstance().avatar);
		ImageLoader.getInstance().displayImage(UserSession.getInstance().avatar,
				(ImageView) findViewById(R.id.head), R.drawable.user60_60, null);
		LogUtils.debug("in UserInfoCenterActivity", UserSession.getInstance().avatar);

		((TextView) findViewById(R.id.name)).setText(UserSession.getInstance().nickName != null ? UserSession
				.getInstance().nickName : "");
		((TextView) findViewById(R.id.signnature_content)).setText(signature != null ? signature : "");
	}

	/**
	 * Sends a new signature to UpdateUserInfo under the signa_ture key, and skips the request when
	 * msg equals the session signature. SignatureUpdateCallback receives msg so it can handle the
	 * response. A cancel or back in the signature screen returns the session value, so that case
	 * stops here without a request. msg must not be null; onActivityResult checks this before
	 * calling.
	 */
	private void updateSignature(final String msg) {
		String url = App.serverUrl + "/Api/UserCenter/UpdateUserInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (msg.equals(UserSession.getInstance().signature)) {
			return;
		} else {
			params.add(new BasicNameValuePair("signa_ture", msg));
		}
		HttpRequestTask getUidTask = new HttpRequestTask(this, params, true, true, new SignatureUpdateCallback(this, msg), null);
		getUidTask.execute(url);
	}

	/**
	 * Sign-out in a fixed order: stop the background service and push delivery, clear the chat
	 * database, close the session engine, reset stored preferences, delete the cache directories,
	 * clear notifications, finish activities, sign out of QQ, then open LoginActivity. UserSession
	 * is read only at the end, to prefill the login screen with the user name, nickname and
	 * avatar.
	 */
	private void logout() {

		stopService(new Intent(this, ElvotoService.class));

		// Null alias and tags detach this device from its push identity before push is stopped.
		JPushInterface.setAliasAndTags(this, null, null);
		if (!JPushInterface.isPushStopped(this))
			JPushInterface.stopPush(getApplicationContext());

		// Rows are cleared while the database is still open; close comes after.
		ChatDatabase.getInstance().clearAll();
		ChatDatabase.getInstance().close();
		
		SessionEngine.getInstance().close();
		
		// In SharedPreferences, putString with null removes the key. Each edit here commits on its
		// own and synchronously.
		getDefaultPrefs().edit().putString("local_token", null).commit();
		
		getDefaultPrefs().edit().putString("un_read_apply_num", null).commit();
		getDefaultPrefs().edit().putString("un_read_circleinvite_num", null).commit();
		getDefaultPrefs().edit().putString("un_read_dynmreply_num", null).commit();
		getDefaultPrefs().edit().putString("un_read_circlenotice_num", null).commit();
		getDefaultPrefs().edit().putString("un_read_remai_num", null).commit();
		getDefaultPrefs().edit().putString("un_read_chat_num", null).commit();
		
		getDefaultPrefs().edit().putString("school_id", null).commit();
		getDefaultPrefs().edit().putString("schoolname", null).commit();
		
		// The id and grade keys hold ints, so they are reset to -1 instead of removed.
		getDefaultPrefs().edit().putInt("school_info_dept_id", -1).commit();
		getDefaultPrefs().edit().putString("school_info_dept_name", null).commit();
		
		getDefaultPrefs().edit().putInt("school_info_major_id", -1).commit();
		getDefaultPrefs().edit().putString("school_info_major_name", null).commit();
		
		getDefaultPrefs().edit().putInt("school_info_grade", -1).commit();
		
		getDefaultPrefs().edit().putInt("school_info_class_id", -1).commit();
		getDefaultPrefs().edit().putString("school_info_class_name", null).commit();
		
		// The config preferences are wiped as a whole rather than key by key.
		getConfigPrefs().edit().clear().commit();
		
		FileUtil.deleteFile(AppConfig.imageCacheDir);
		FileUtil.deleteFile(AppConfig.audioDir);
		FileUtil.deleteFile(AppConfig.fileCacheDir);
		FileUtil.deleteFile(AppConfig.tempDir);
		
		JPushInterface.clearAllNotifications(this);
		
		// Activities are finished before LoginActivity is started, so finishAll does not close the
		// login screen.
		finishAll();
		tencent.logout(this);
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("mobile", UserSession.getInstance().userName);
		intent.putExtra("name", UserSession.getInstance().nickName);
		intent.putExtra("avatar", UserSession.getInstance().avatar);
		startActivity(intent);
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	/**
	 * Both the profile screen and the signature screen use R.layout.userinfo_updatesignnature as
	 * the request code, so their results land in the same case. The signature is read only when
	 * data and its extras are present.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.layout.userinfo_updatesignnature:
			if (data != null && data.getExtras() != null) {
				signature = data.getExtras().getString("signnature");
				if (signature != null) {
					updateSignature(signature);
				}
			}
			// The result code is compared with a view id. A child screen that finishes with
			// R.id.titleright makes the avatar reload from the session, which shows a changed head
			// image.
			if (resultCode == R.id.titleright) {

				ImageLoader.getInstance().displayImage(UserSession.getInstance().avatar,
						(ImageView) findViewById(R.id.head), R.drawable.user60_60, null);
			}
			break;
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens the avatar full size: a one-item path list, starting at index 0, in viewer model
		// 2.
		case R.id.head:
			ArrayList<String> imagePaths = new ArrayList<String>();
					imagePaths.add(UserSession.getInstance().avatar);
					Intent intent = new Intent(this, LookLargeImageActivity.class);
					intent.putExtra("begin_show_id", 0);
					intent.putExtra("imagepath", imagePaths);
					intent.putExtra("model", 2);
					startActivity(intent);
			break;
		case R.id.titleleft:
			finish();
			break;
		// Each popup item first dismisses the menu if it is showing, then signs out, exits the app
		// or only closes the menu.
		case R.id.exit_account:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			logout();
			break;
		case R.id.exit_system:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			App app = (App) this.getApplication();
			app.exitApp();
			break;
		case R.id.mynews:
		{
			Intent intent1 = new Intent(this, NewsListActivity.class);
			intent1.putExtra("model", 1);
			intent1.putExtra("name", getString(R.string.mynews));
			startActivity(intent1);
			break;
		}
		case R.id.detail_setting_rl:
			openActivity(MySettingActivity.class);
			break;
		case R.id.kefu_rl:
			openActivity(KefuActivity.class);
			break;
		case R.id.no:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		// The profile screen uses the same request code as the signature screen and opens with a
		// slide-in transition.
		case R.id.usercenter_top: {
			Intent intent10 = new Intent(this, PersionInfo2Activity.class);
			intent10.putExtra("isMyCircle", 2);
			startActivityForResult(intent10, R.layout.userinfo_updatesignnature);
			overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
		}
			break;
		case R.id.signnature_rl: {
			Intent intent3 = new Intent(this, UserInfoUpdateSignatureActivity.class);
			// Passes the text currently shown, not the session value, as the starting signature.
			intent3.putExtra("signnature", ((TextView) findViewById(R.id.signnature_content)).getText().toString());
			startActivityForResult(intent3, R.layout.userinfo_updatesignnature);
		}
			break;
		case R.id.feedbackrl:
			// The two branches put the circle id and name under different extra keys
			// (circleId/circlename and circle_id/titlename). The first branch only tells the open
			// circle screen by broadcast. This screen finishes in either case.
			if (hasCircleNewsActivity()) {
				Intent intent4 = new Intent("cn.wec.circle.update");
				intent4.putExtra("circleId", String.valueOf(1574));
				intent4.putExtra("circlename", "官方意见箱");
				sendBroadcast(intent4);
			} else {
				Intent intent5 = new Intent(this, CircleNewsActivity.class);
				intent5.putExtra("circle_id", String.valueOf(1574));
				intent5.putExtra("titlename", "官方意见箱");
				intent5.putExtra("model", 2);
				startActivity(intent5);
			}
			
			finish();
			break;
		// A fresh UpdateChecker is created on each tap; argument 2 is the same one updateVersion
		// uses.
		case R.id.check_version_rl:
			versionChecker = new UpdateChecker(this);
			versionChecker.checkVersion(2);
			break;
		case R.id.about_we_rl: 
		{
			Intent intent11 = new Intent(this,mWebview.class);
			intent11.putExtra("url", App.serverUrl + "/Api/Web/AboutUs/t/2");
			intent11.putExtra("model", 1);
			startActivity(intent11);
		}
		break;
		case R.id.cooperate_partner_rl: 
			startActivity(new Intent(this,CooperatePartnerActivity.class));
			break;
		case R.id.version_info_rl:
		{
			Intent intent12 = new Intent(this,mWebview.class);
			intent12.putExtra("url", App.serverUrl + "/Api/Web/UpdateHistory/t/2");
			intent12.putExtra("model", 1);
			startActivity(intent12);
		}
			break;
		// Toggle. A second tap closes the menu. Otherwise both exit items are made visible,
		// exit_account gets its item background, and the menu is shown at the bottom of the root
		// layout.
		case R.id.exit:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				TextView textView = ((TextView) popupWindow.getContentView().findViewById(R.id.exit_account));
				textView.setVisibility(View.VISIBLE);
				textView.setBackgroundResource(R.drawable.copy_menu_item_s2);

				((TextView) popupWindow.getContentView().findViewById(R.id.exit_system)).setVisibility(View.VISIBLE);
				popupWindow.showAtLocation((View) findViewById(R.id.userinfo_centerll), Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up its views.
		setContentView(R.layout.userinfo_center);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshUserInfo();
	}

	/**
	 * Runs the same check as the check_version_rl row. A single View parameter is the form a
	 * layout's android:onClick attribute calls.
	 */
	public void updateVersion(View v) {
		versionChecker = new UpdateChecker(UserInfoCenterActivity.this);
		versionChecker.checkVersion(2);
	}
}

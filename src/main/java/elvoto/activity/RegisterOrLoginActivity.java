/*
 * Serves as the entry screen for phone registration, phone login, QQ sign-in and WeChat sign-in.
 * Registration validates the number locally, then posts it to CheckMobileNew, with
 * RegisterCheckCallback and uiHandler handling the reply. Login opens LoginActivity with the typed
 * or stored mobile and the session's name and avatar. QQ sign-in needs onActivityResult forwarding
 * to the Tencent instance. WeChat sign-in sends an auth request and keeps a broadcast receiver
 * registered from initView until clearResources. fetchQqUserInfo and oauthLogin take tokens as
 * arguments and are not called from within this class. dispatchTouchEvent reroutes taps to the
 * buttons while a text field has focus.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.CommonUtils2;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.view.MyButton;
import lww.elvoto.view.ResizeLayout;
import lww.elvoto.view.mImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterOrLoginActivity extends BaseActivity implements
		OnClickListener {
	ResizeLayout resizeLayout;
	ScrollView scrollView;
	ImageView logoView;
	EditText phoneOrPwdInput;
	int loginMode;

	Runnable loginRunnable = new RegisterOrLoginScrollRunnable(this);
	/**
	 * uiHandler is passed to the registration check and to the OAuth login request.
	 */
	private Handler uiHandler = new RegisterOrLoginHandler(this);

	/**
	 * This receiver is created and registered once in initView and unregistered in clearResources.
	 */
	private RegisterOrLoginWeixinReceiver wxLoginReceiver;

	private Tencent tencent;
	private IWXAPI wxApi;

	/**
	 * Sends a GET with no body parameters. %1s only sets a minimum width of one, so each value is
	 * inserted whole, in argument order. The access token and the open id are passed on to
	 * QqUserInfoCallback.
	 */
	void fetchQqUserInfo(String accessToken, String appId,
			String openId) {
		String userInfoUrl = String
				.format(App.qqApiUrl + "/user/get_simple_userinfo?access_token=%1s&oauth_consumer_key=%2s&openid=%3s",
						accessToken, appId, openId);
		HttpRequestTask requestUserInfo = new HttpRequestTask(this, null,
				false, false, new QqUserInfoCallback(this, accessToken,
						openId), null);
		requestUserInfo.execute(userInfoUrl);
	}

	/**
	 * 执行第三方登录
	 */
	final void oauthLogin(String userName, String gender, String imageUrl,
			String accessToken, String NickName, String openId) {
		// A loading dialog is shown before the request, and the callback classes are left to deal
		// with it.
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/UserLogin/OauthLogin";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Arguments go under field names that differ from their parameter names: NickName as id,
		// userName as nickname and openId as login_plat. Callers must pass values in this order.
		params.add(new BasicNameValuePair("login_token", accessToken));
		params.add(new BasicNameValuePair("id", NickName));
		params.add(new BasicNameValuePair("nickname", userName));
		params.add(new BasicNameValuePair("sex", gender));
		params.add(new BasicNameValuePair("avatar", imageUrl));
		params.add(new BasicNameValuePair("login_plat", openId));
		params.add(new BasicNameValuePair("device_id", getDeviceUuid()));
		// The device id comes from getDeviceUuid, and app_id is always the string 2.
		params.add(new BasicNameValuePair("app_id", "2"));

		HttpRequestTask requestTask = new HttpRequestTask(this, params, true,
				false, new RegisterOrLoginResultCallback(this), uiHandler);
		requestTask.execute(url);
	}

	private void initView() {

		// Both SDK objects are created per screen instance, and registerApp runs before any
		// sendReq from the WeChat button.
		tencent = Tencent.createInstance(
				"YOUR_QQ_APP_ID", this);

		wxApi = WXAPIFactory
				.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		// 注册注册按钮点击处理程序
		((MyButton) findViewById(R.id.reg_bt))
				.setOnClickListener2(RegisterOrLoginActivity.this);

		// 登录按钮点击处理程序
		((MyButton) findViewById(R.id.login_bt))
				.setOnClickListener2(RegisterOrLoginActivity.this);

		 
		// QQ登录点击处理程序
		((TextView) findViewById(R.id.QQ_login)).setOnClickListener(this);

		// 微信登录点击处理程序
		((TextView) findViewById(R.id.wechat_login)).setOnClickListener(this);

		// logo初始化
		logoView = (ImageView) findViewById(R.id.logo);
		// The null check registers the receiver at most once per instance, which matches the
		// single unregisterReceiver in clearResources.
		if (wxLoginReceiver == null) {
			wxLoginReceiver = new RegisterOrLoginWeixinReceiver(this);

			// 建立筛网,规定需要过滤的广播名称
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_weixin_login_notion");

			// 注册广播
			registerReceiver(wxLoginReceiver, filter);

		}

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) logoView
				.getLayoutParams();
		// The logo is square: nine times the frienddymn dimension on screens at least 640 pixels
		// wide, eight times otherwise. With a 20-pixel dimension that gives 180 or 160.
		if (App.screenWidth >= 640) {
			param.width = getResources().getDimensionPixelSize(
					R.dimen.frienddymn)
					* 9;
			param.height = param.width;
		} else {
			param.width = getResources().getDimensionPixelSize(
					R.dimen.frienddymn)
					* 8;
			param.height = param.width;
		}
		logoView.setLayoutParams(param);

		EditText inputPhoneOrPhoneOrPwdInputEt = ((EditText) findViewById(R.id.input_phone_or_pwd_et));
		// Prefills the stored mobile only when CommonUtils2.isNumeric accepts it. Otherwise the
		// field starts empty.
		inputPhoneOrPhoneOrPwdInputEt.setText(!CommonUtils2
				.isNumeric(UserSession.getInstance().userName) ? "" : UserSession
				.getInstance().userName);

		// adjust the screen
		resizeLayout = (ResizeLayout) findViewById(R.id.resize);
		scrollView = (ScrollView) findViewById(R.id.ScrollView01);
		resizeLayout.setOnResizeListener(new RegisterOrLoginLayoutListener(this));

		phoneOrPwdInput = (EditText) findViewById(R.id.input_phone_or_pwd_et);
		phoneOrPwdInput
				.setOnEditorActionListener(new RegisterOrLoginEditorActionListener(
						this));

		// 拷贝默认头像到sdcard
		Bitmap circleimg = BitmapFactory.decodeResource(getResources(),
				R.drawable.user60_60);
		 
		// Each initView overwrites headdefault.jpg in imageDir with the bundled avatar at quality
		// 100.
		BitmapUtils.saveBitmap(AppConfig.imageDir, "headdefault.jpg",
                circleimg, 100, true);
  
	}

	final void removeNetworkNotice() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.resize);
		// Searches only inside the resize layout; when no notice is present, nothing changes.
		View networkNotice = layout.findViewById(R.id.networknotice);
		if (networkNotice != null) {
			layout.removeView(networkNotice);
		}
	}

	@Override
	protected void clearResources() {
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(wxLoginReceiver);
		removeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_or_register);
		initView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	protected void checkNewPhone(String phoneNumber) {
		// 验证手机号
		if (!CommonUtils.isMobileNumber(phoneNumber)) {
			// An invalid number returns here with a toast and no request.
			ToastUtil.showToast(RegisterOrLoginActivity.this,
					R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			return;
		} else {// 进入密码输入界面
			showLoadingDialog(true, R.string.connecting);

			String url;
			url = App.serverUrl + "/Api/UserReg/CheckMobileNew";

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile", phoneNumber));

			// RegisterCheckCallback is given the phone number that was checked.
			HttpRequestTask requestTask = new HttpRequestTask(this, params,
					true, false, new RegisterCheckCallback(this,
							phoneNumber), uiHandler);
			requestTask.execute(url);
		}
	}

	// 避免点击按钮没反应的处理逻辑
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While an EditText has focus, a down event is tested against the window rectangles of
		// three views, with edges excluded. A button at (40, 900) sized 200 by 80 matches only x
		// strictly between 40 and 240 and y strictly between 900 and 980.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				// Depends on layout nesting: the focused field's third ancestor must contain
				// reg_bt and login_bt, and its parent must contain delete_change. Changing that
				// nesting breaks these lookups and casts.
				View rootView = (View) v.getParent().getParent().getParent();
				MyButton registerButton = (MyButton) rootView
						.findViewById(R.id.reg_bt);
				int[] location = new int[2];
				registerButton.getLocationInWindow(location);
				int button_x = location[0];
				int button_y = location[1];
				int button_bottom = button_y + registerButton.getHeight();
				int button_right = button_x + registerButton.getWidth();
				if (ev.getX() > button_x && ev.getX() < button_right
						&& ev.getY() > button_y && ev.getY() < button_bottom) {
					// After the register or login listener runs, the same event still goes on to
					// normal dispatch.
					registerButton.invokeClickListener();
				}

				MyButton loginButton = (MyButton) rootView
						.findViewById(R.id.login_bt);
				int[] location2 = new int[2];
				loginButton.getLocationInWindow(location2);
				int button_x2 = location2[0];
				int button_y2 = location2[1];
				int button_bottom2 = button_y2 + loginButton.getHeight();
				int button_right2 = button_x2 + loginButton.getWidth();
				if (ev.getX() > button_x2 && ev.getX() < button_right2
						&& ev.getY() > button_y2 && ev.getY() < button_bottom2) {
					loginButton.invokeClickListener();
				}

				rootView = (View) v.getParent();
				mImageView delete_change = (mImageView) rootView
						.findViewById(R.id.delete_change);
				int[] location3 = new int[2];
				delete_change.getLocationInWindow(location3);
				int button_x3 = location3[0];
				int button_y3 = location3[1];
				int button_bottom3 = button_y3 + delete_change.getHeight();
				int button_right3 = button_x3 + delete_change.getWidth();
				if (ev.getX() > button_x3 && ev.getX() < button_right3
						&& ev.getY() > button_y3 && ev.getY() < button_bottom3) {
					delete_change.performClick2();
					// A hit on delete_change ends dispatch here and returns false, so no view
					// receives this down event.
					return false;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The Tencent SDK only delivers the QQ login result to QqLoginListener when the activity
		// result is forwarded to it.
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.reg_bt:
			checkNewPhone(((EditText) findViewById(R.id.input_phone_or_pwd_et))
					.getText().toString());
			break;
		case R.id.login_bt: {
			// An empty field falls back to the stored userName; toString on the editable text is
			// never null, so only the length matters.
			String mobile = phoneOrPwdInput.getText().toString();
			Intent intent = new Intent(RegisterOrLoginActivity.this,
					LoginActivity.class);
			intent.putExtra("mobile",
					(mobile != null && mobile.length() > 0) ? mobile : UserSession
							.getInstance().userName);
			intent.putExtra("name", UserSession.getInstance().nickName);
			intent.putExtra("avatar", UserSession.getInstance().avatar);
			startActivity(intent);
			break;
		}

		case R.id.QQ_login:

			// When the QQ session is already valid, the tap does nothing.
			if (!tencent.isSessionValid()) {
				tencent.login(this, "all", new QqLoginListener(this));
			}
			break;
		case R.id.wechat_login:

			SendAuth.Req req = new SendAuth.Req();
			// Asks for the user-info scope. WeChat returns the state value unchanged in its
			// response.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_qqschool";
			wxApi.sendReq(req);
			break;
		}

	}

}

/*
 * Shows a login screen for phone-and-password sign-in, with QQ and WeChat OAuth entry points, and
 * posts credentials to the app server. Views are wired once from onStart through initViews, which
 * also reads the avatar, mobile and name extras of the launching intent. Password login checks
 * input and posts to LocalLogin; loginWithOauth posts a third-party profile to OauthLogin;
 * fetchQqUserInfo queries the QQ profile endpoint. Every server call goes through HttpRequestTask
 * with a callback object bound to this activity, and all but the QQ profile query also share
 * messageHandler and show a loading dialog first.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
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
import lww.elvoto.view.Account_pwd_EditText;
import lww.elvoto.view.MyButton;
import lww.elvoto.view.ResizeLayout;
import lww.elvoto.view.mImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.CommonUtils2;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener  {
	EditText phoneInput;
	EditText passwordInput;
	Tencent tencent;
	private IWXAPI wxApi;
	ImageView avatarView;
	String avatarUrl;
	String nickname;
	private String  mobile;
	ResizeLayout resizeLayout;
	ScrollView scrollView;
	private WeixinLoginReceiver wechatReceiver;
    Account_pwd_EditText accountPwdInput;
	/**
	 * Builds the profile query from token, app id and openid and hands the reply to
	 * QqLoginCallback; it passes no parameter list or handler and shows no loading dialog, so that
	 * callback alone handles the result.
	 */
	void fetchQqUserInfo(String mAccessToken, String mAppid, String mOpenid) {
		String url = String.format(App.qqApiUrl + "/user/get_simple_userinfo?access_token=%1s&oauth_consumer_key=%2s&openid=%3s",
					mAccessToken, mAppid, mOpenid);
		
		HttpRequestTask task = new HttpRequestTask(this, null, false, false, new QqLoginCallback (this, mAccessToken, mOpenid), null);
		task.execute(url);
		
	}
	/**
	 * Sends the OAuth token, id and profile fields with app_id "2", unlike the "1" sent by
	 * password login; loginPlat is forwarded unchanged.
	 */
	final void loginWithOauth(String nic, String gen, String headpath,
			String accessToken, String openId, String loginPlat) {
		showLoadingDialog(true, R.string.connecting);

		String url = App.serverUrl + "/Api/UserLogin/OauthLogin";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("login_token", accessToken));
		params.add(new BasicNameValuePair("id", openId));
		params.add(new BasicNameValuePair("nickname", nic));
		params.add(new BasicNameValuePair("sex", gen));
		params.add(new BasicNameValuePair("avatar", headpath));
		params.add(new BasicNameValuePair("login_plat", loginPlat));
		params.add(new BasicNameValuePair("device_id", getDeviceUuid()));
		params.add(new BasicNameValuePair("app_id", "2"));
		
		HttpRequestTask task = new HttpRequestTask(this, params, true, false, new LoginCallback (this), messageHandler);
		task.execute(url);
	}

	


	/**
	 * Needs the layout set in onCreate and an intent carrying extras, since getExtras() is
	 * dereferenced without a check.
	 */
	private void initViews() {
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		avatarUrl = getIntent().getExtras().getString("avatar");
		mobile = getIntent().getExtras().getString("mobile");
		nickname = getIntent().getExtras().getString("name");
		
		// A mobile extra that is not numeric is replaced by an empty string, so the phone field
		// starts blank.
		mobile = CommonUtils2.isNumeric(mobile) ? mobile : "";
		avatarView = (ImageView) findViewById(R.id.login_reg_logo);
		
		// initViews runs on the first onStart only. This guard keeps the receiver to a single registration
		// per instance, and onDestroy undoes it.
		if (wechatReceiver == null) {
			wechatReceiver = new WeixinLoginReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_weixin_login_notion");
			registerReceiver(wechatReceiver,filter);
		} 

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
		
		// The logo is square, 9 or 8 times the frienddymn dimension; with that dimension at 10px,
		// a minimum screen size of 640 or more gives 90px, smaller screens 80px.
		if (App.getMinScreenSize() >= 640) {
			param.height = param.width = getResources().getDimensionPixelSize(R.dimen.frienddymn) * 9;
		} else {
			param.height = param.width = getResources().getDimensionPixelSize(R.dimen.frienddymn) * 8;
		}
		
		avatarView.setLayoutParams(param);
		
		// With no avatar URL the logo keeps its layout default.
		if (avatarUrl == null || avatarUrl.length() == 0) {
			;
		} else {
			avatarView.setBackgroundResource(R.drawable.image_bg2);
			// 仅当手机号与当前会话的手机号一致时才加载头像，否则显示默认头像
			if (mobile != null && mobile.length()>0 && mobile.equals(UserSession.getInstance().userName)) {
				// login_reg_logo is used as the placeholder while the avatar loads.
				ImageLoader.getInstance().displayImage(avatarUrl, avatarView, R.drawable.login_reg_logo, null);
			} else {
				avatarView.setBackgroundResource(getResources().getColor(R.color.transparent));
				avatarView.setImageResource(R.drawable.login_reg_logo);
			}
		}

		MyButton loginBt = (MyButton) findViewById(R.id.login_bt);
		loginBt.setOnClickListener2(this);

		((TextView) findViewById(R.id.toother)).setOnClickListener(this);
		((TextView) findViewById(R.id.forgetpwd)).setOnClickListener(this);
		((TextView) findViewById(R.id.QQ_login)).setOnClickListener(this);
		((TextView) findViewById(R.id.wechat_login)).setOnClickListener(this);
		
		accountPwdInput = (Account_pwd_EditText) findViewById(R.id.input_phone_et_rl);
		accountPwdInput.setInputCallBack(new LoginAccountWatcher(this));
		if (nickname != null) {
			((TextView) findViewById(R.id.login_tag)).setText(String.format(getString(R.string.welcome_back), nickname));
		} else {
			((TextView) findViewById(R.id.login_tag)).setVisibility (View.INVISIBLE);
		}

		// Both fields use the same inner id input_phone_or_pwd_et, so each lookup is scoped to its
		// container; a lookup from the activity root would return only the first match.
		phoneInput = (EditText) findViewById(R.id.input_phone_et_rl).findViewById(R.id.input_phone_or_pwd_et);
		phoneInput.setText(mobile);
		passwordInput = (EditText) findViewById(R.id.input_pwd_et_rl).findViewById(R.id.input_phone_or_pwd_et);
		passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));

		resizeLayout = (ResizeLayout) findViewById(R.id.resize);
		scrollView = (ScrollView) findViewById(R.id.ScrollView01);
		// Keyboard show and hide events reach the layout as size changes and are handled by
		// LoginKeyboardListener.
		resizeLayout.setOnResizeListener(new LoginKeyboardListener(this));
	}

	/**
	 * Safe to call when the notice is absent; the view is removed only if found.
	 */
	final void removeNetworkNotice() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.resize);

		View networkError = rl.findViewById(R.id.networknotice);
		if (networkError != null) {
			rl.removeView(networkError);
		}
	}

	/**
	 * Checks run in order (empty password, password format, phone number), and the first failure
	 * toasts and returns before any dialog or request; phone "123" with an empty password shows
	 * only the input_pwd toast.
	 */
	void loginWithPassword(String phone, String password) {
		if ("".equals(password)) {
			ToastUtil.showToast(this, R.string.input_pwd, 2000);
			return;
		} else if (!CommonUtils.isPasswordValid(password)) {
			ToastUtil.showToast(this, R.string.wrongpwd, 2000);
			return;
		}
		// 检查手机号码的有效性
		else if (!CommonUtils.isMobileNumber(phone)) {
			ToastUtil.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			return;
		}
		
		showLoadingDialog(true, R.string.connecting);
		
		String url = App.serverUrl + "/Api/UserLogin/LocalLogin";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("mobile", phone));
		list.add(new BasicNameValuePair("password", password));
		String uuid = getDeviceUuid();
		LogUtils.log("LoginActivity", "uuid=" + uuid);
		list.add(new BasicNameValuePair("device_id", uuid));
		list.add(new BasicNameValuePair("app_id", "1"));

		// The reply goes to LoginResponseHandler, with messageHandler also passed to the task.
		HttpRequestTask task = new HttpRequestTask(this, list, true, false, new LoginResponseHandler (this), messageHandler);
		task.execute(url);
	}

	@Override
	protected void clearResources() {
		// Drops this activity from the list kept by BaseActivity.
		removeActivity(this);
	}

	protected void sendResetSms(String phone) {
		
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/ForgetPassword/SendMessage";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("mobile", phone));
		// The phone is given to ForgotPasswordCallback so the reply handler knows which number was
		// used.
		HttpRequestTask task = new HttpRequestTask(this, list, true, false, new ForgotPasswordCallback (this, phone), messageHandler);
		task.execute(url);
	}

	/**
	 * While an EditText has focus, a touch-down is hit-tested by hand against the login button and
	 * both clear icons, all in window coordinates; the bounds are strict, so a button at left 100
	 * and width 200 matches only x between 101 and 299.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				// Climbs four parents from the focused EditText to find the login button, so this
				// depends on the nesting in the login layout.
				View lv = (View) ((View) v.getParent()).getParent().getParent().getParent();
				MyButton loginBt = (MyButton) lv.findViewById(R.id.login_bt);
				int[] location = new int[2];
				loginBt.getLocationInWindow(location);
				int left = location[0], top = location[1], bottom = top + loginBt.getHeight(), right = left + loginBt.getWidth();
				// 触摸点落在登录按钮范围内
				if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
					// The click fires and the event still falls through to normal dispatch below.
					loginBt.invokeClickListener();
				}
				
				
				mImageView deleteImg = (mImageView) findViewById(R.id.input_phone_et_rl).findViewById(R.id.delete_change);
				location = new int[2];
				deleteImg.getLocationInWindow(location);
				left = location[0]; top = location[1];
				bottom = top + deleteImg.getHeight(); right = left + deleteImg.getWidth();
				if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
					deleteImg.performClick2();
					// Returning here skips super, so the focused field never receives this
					// touch-down.
					return false;
				}
				
				deleteImg = (mImageView) findViewById(R.id.input_pwd_et_rl).findViewById(R.id.delete_change);
				location = new int[2];
				deleteImg.getLocationInWindow(location);
				left = location[0]; top = location[1];
				bottom = top + deleteImg.getHeight(); right = left + deleteImg.getWidth();
				if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
					deleteImg.performClick2();
					return false;
				}
				
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}

	
	/**
	 * QQ login results come back through this callback and must be forwarded to the Tencent
	 * instance; it is null until initViews has run.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (tencent != null ) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only the layout is set here; views are wired in onStart.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews.
		unregisterReceiver(wechatReceiver);
	}

	public void onStart() {
		super.onStart();
		// Views are set up in onStart, not onCreate, on the first start only, so typed input is
		// kept when the activity comes back to the foreground.
		if (phoneInput == null) {
			initViews();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 登录
		case R.id.login_bt:
			// Both fields are trimmed before validation.
			loginWithPassword(phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim());
			break;
		// 选择其它登录方式
		case R.id.toother:
			openActivity(RegisterOrLoginActivity.class);
			finish();
			break;
		// QQ登录
		case R.id.QQ_login:
			// A tap does nothing while the QQ session is still valid.
			if (!tencent.isSessionValid()) {
	    		tencent.login(this, "all", new LoginQqAuthListener(this));
			}
			break;
		// 微信登录
		case R.id.wechat_login:
	    	  // The WeChat result does not return here; the receiver registered for
	    	  // action_weixin_login_notion picks it up.
	    	  SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_qqschool";
				wxApi.sendReq(req);
	       
			break;
		// 忘记密码
		case R.id.forgetpwd:
			// 检查手机号码是否正确
			String phone = phoneInput.getText().toString();
			if (!CommonUtils.isMobileNumber(phone)) {
				ToastUtil.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			} else {
				// The notice dialog reports back through messageHandler.
				showNoticeDialog(String.format(getString(R.string.forgotpwd_notice), phone), messageHandler);
			}
			break;
		}
	}
	int pendingStep;
	Runnable retryRunnable = new LoginScrollTask (this);
			
	/**
	 * Created with the instance, so it exists before initViews or any request uses it.
	 */
	private Handler messageHandler = new LoginHandler (this);
}

/*
 * Collects a new user's nickname, password, sex, school and an optional head picture, then posts
 * them to the registration endpoint. initViews reads the mobile number from the intent extras and
 * wires the listeners; onClick checks the fields and calls register, which builds the form and
 * hands it to an HttpRequestTask answered by InputUserInfoResponseHandler. A captured or picked
 * image is cropped into AppConfig.tempImagePath under request codes 2 or 3, and code 4 decodes it,
 * shows it and sets headChanged. dispatchTouchEvent forwards taps on the go button and the two
 * delete icons while a text field has focus.
 */
package elvoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.view.MyButton;
import lww.elvoto.view.ResizeLayout;
import lww.elvoto.view.mImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.SchoolPicker;
import app.elvoto.utils.ToastUtil;

public class InputUserInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Defaults to 2, which matches the highlight set by updateSexButtons(R.id.femal) in initViews;
	 * register sends it as the decimal string, e.g. "2".
	 */
	private int sex = 2;// 1为男，2为女
	

	/**
	 * Shows the loading dialog before building the form, and every value is sent as given. The
	 * image field carries AppConfig.headImagePath only after request code 4 has decoded and saved
	 * a picture and set headChanged.
	 */
	private void register(String mobile, String psw, String repsw,
			String nickname, String sex,String schoolcode) {
		showLoadingDialog(true, R.string.connecting);
		String url = new StringBuilder(String.valueOf(App.serverUrl))
				.append("/Api/UserReg/Reg").toString();

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("mobile", mobile));
		data.add(new BasicNameValuePair("password", psw));
		data.add(new BasicNameValuePair("confirm_password", repsw));
		data.add(new BasicNameValuePair("nickname", nickname));
		data.add(new BasicNameValuePair("sex", sex));
		data.add(new BasicNameValuePair("schoolcode", schoolcode));
		data.add(new BasicNameValuePair("device_id", getDeviceUuid()));
		String headUrl = AppConfig.headImagePath;

		// 不需要上传头像或头像为图片为默认情况下
		if(!headChanged){
			headUrl=AppConfig.defaultHeadUrl;
		}
		data.add(new BasicNameValuePair("image", headUrl));
		// Unlike the other screens, no Handler is passed here. The reply goes to
		// InputUserInfoResponseHandler, which gets this activity.
		HttpRequestTask task = new HttpRequestTask(this, data, true, false,
				new InputUserInfoResponseHandler(this), null);
		task.execute(url);
	}

	/**
	 * Must run after setContentView, because every lookup here needs the inflated layout. The
	 * extras must hold "mobile": getExtras() returns null when the intent has no extras, and
	 * bundle.getString would then throw.
	 */
	private void initViews() {
		setTitleText(getString(R.string.input_info));
		setLeftButton(R.drawable.title_back, false, this);
		 // headPopup is created only here, but onBackPressed and onClick call isShowing on it, so
		 // they depend on initViews having run.
		 headPopup=CommonUtils.showImagePickerPopup(this, R.string.edit_head, 1, 0, this);
		Bundle bundle = getIntent().getExtras();
		mobile = bundle.getString("mobile");
		// The password container pwd_et and the nickname container input_name_et each hold a child
		// with the same id input_phone_or_pwd_et. The lookup must therefore go through the
		// container.
		passwordEdit=(EditText) findViewById(R.id.pwd_et).findViewById(R.id.input_phone_or_pwd_et);
		ImageView userHead=(ImageView)findViewById(R.id.upload_head);
		userHead.setOnClickListener(this);
		
		((TextView)findViewById(R.id.man)).setOnClickListener(this);
		((TextView)findViewById(R.id.femal)).setOnClickListener(this);
		((TextView)findViewById(R.id.sel_school_tv)).setOnClickListener(this);
		((MyButton) findViewById(R.id.btn_go)).setOnClickListener2(this);
		// Sets the initial highlight to match the field default sex = 2.
		updateSexButtons(R.id.femal);
		
		
		// 欢迎栏从标题栏上方滑入
		LinearLayout welcomeLayout=(LinearLayout)findViewById(R.id.welcome_notice);
		// With a 120 px welcome bar and a 96 px title bar, offset is 216. The bar starts 216 px
		// above its place and moves down over 1000 ms.
		int offset=CommonUtils.measureHeight(welcomeLayout)+CommonUtils.measureHeight(findViewById(R.id.title));
		
		TranslateAnimation animation = new TranslateAnimation(0, 0, -offset, 0);  
		animation.setDuration(1000);  
		
		welcomeLayout.startAnimation(animation);
		resizeLayout=(ResizeLayout)findViewById(R.id.resize);
		scrollView=(ScrollView)findViewById(R.id.ScrollView01);
		resizeLayout.setOnResizeListener(new InputUserInfoKeyboardListener(this));
	}
	
	/**
	 * The local offset in initViews shadows this field, so this field is not set there.
	 */
	int offset;
	Runnable runTask = new InputUserInfoScrollTask(this);
	ResizeLayout resizeLayout;
	ScrollView scrollView;
	
	/**
	 * index is a view id. The view it matches gets its _sel drawable and the other gets its plain
	 * one, so any other id leaves both unselected.
	 */
	private void updateSexButtons(int index){
		((TextView)findViewById(R.id.man)).setBackgroundResource(index==R.id.man?R.drawable.man_sel:R.drawable.man);
		((TextView)findViewById(R.id.femal)).setBackgroundResource(index==R.id.femal?R.drawable.femal_sel:R.drawable.femal);
	}

	private EditText passwordEdit;
	private String mobile;
	private String schoolCode;
	private String password;
	private String confirmPassword;
	private PopupWindow headPopup;
	@Override
	protected void clearResources() {
		removeActivity(this);
	}
	
	/**
	 * Acts only on ACTION_DOWN while an EditText has focus. A hit returns false without calling
	 * super, so that touch never reaches the normal view dispatch. Bounds are strict: with a
	 * button at left 40 and width 200, only x values in (40, 240) count.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				// Expects the focused field to sit three levels below a view that contains btn_go.
				// A different nesting would make the cast fail or findViewById return null.
				View parent=(View)v.getParent().getParent().getParent();
				MyButton button=(MyButton)parent.findViewById(R.id.btn_go);
				int[] location = new int[2];
				button.getLocationInWindow(location);
				int left = location[0], top = location[1], bottom = top
						+ button.getHeight(), right = left + button.getWidth();
				if (ev.getX() > left && ev.getX() < right && ev.getY() > top
						&& ev.getY() < bottom) {
					button.invokeClickListener();
					return false;
				}
				
				
				// Checks the nickname field's delete icon before the password field's. The first
				// icon under the touch wins.
				mImageView deleteImg=(mImageView)findViewById(R.id.input_name_et).findViewById(R.id.delete_change);
				int[] location5 = new int[2];
				deleteImg.getLocationInWindow(location5);
				int left5 = location5[0], top5 = location5[1], bottom5 = top5
						+ deleteImg.getHeight(), right5 = left5 + deleteImg.getWidth();
				if (ev.getX() > left5 && ev.getX() < right5 && ev.getY() > top5
						&& ev.getY() < bottom5) {
					deleteImg.performClick2();
					return false;
				}
				mImageView deleteImg1=(mImageView)findViewById(R.id.pwd_et).findViewById(R.id.delete_change);
				int[] location6 = new int[2];
				deleteImg1.getLocationInWindow(location6);
				int left6 = location6[0], top6 = location6[1], bottom6 = top6
						+ deleteImg1.getHeight(), right6 = left6 + deleteImg1.getWidth();
				if (ev.getX() > left6 && ev.getX() < right6 && ev.getY() > top6
						&& ev.getY() < bottom6) {
					deleteImg1.performClick2();
					return false;
				}
				
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Set only by request code 4 after a successful decode and save; register reads it.
	 */
	private boolean headChanged=false;
	/**
	 * Set by request codes 2 and 3 and read by code 4. If code 4 arrives while it is still null,
	 * nothing is shown or saved.
	 */
	Uri tempUri;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Case 2 crops the captured file at tempImagePath onto itself. The crop is square at 4/5
		// of the screen width, e.g. 1080 * 4 / 5 = 864 px.
		case 2:
			if (resultCode == RESULT_OK) {
				tempUri = Uri.fromFile(new File(AppConfig.tempImagePath));
				AppConfig.cropImage(this, tempUri, tempUri, App
						.screenWidth * 4 / 5, App.screenWidth * 4 / 5, 1, 1);
			}
			break;
		// Case 3 crops the picked image into the same tempImagePath file, so case 4 always reads
		// one place.
		case 3:
			// If the returned intent has no Uri, tempUri is still set but no crop is started.
			if (resultCode == RESULT_OK && data != null) {
				Uri origUri = data.getData();
				tempUri = Uri.fromFile(new File(AppConfig.tempImagePath));
				if (origUri != null)
					AppConfig.cropImage(this, origUri, tempUri, App
							.screenWidth * 4 / 5, App.screenWidth * 4 / 5, 1, 1);
			}
			break;
		// Crop result. A null intent returns here, so super.onActivityResult is skipped for this
		// case.
		case 4:
			if(data == null){
				return;
			}
			if(tempUri!=null){
			Bitmap head1 = BitmapUtils.decodeUri(this, tempUri);

			// 如果读取文件失败，则使用默认图片
			if (head1 == null) {
				ImageView userHead=(ImageView)findViewById(R.id.upload_head);
				userHead.setImageResource(R.drawable.info_head);
			} else {
				ImageView userHead=(ImageView)findViewById(R.id.upload_head);

				userHead
						.setImageBitmap(BitmapUtils.rotateBitmap(
								head1, 0));					
				// Writes the decoded bitmap as head.jpg under AppConfig.imageDir before marking
				// the head as changed.
				BitmapUtils.saveBitmap(AppConfig.imageDir,"head.jpg", head1, 90, true);
				headChanged=true;
			}				
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_userinfo);
		initViews();
	}
	
	/**
	 * When the head picker popup is open, back only closes it.
	 */
	@Override
	public void onBackPressed() {
		if(headPopup.isShowing()){
			headPopup.dismiss();
		}else 
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.upload_head:
			if(headPopup.isShowing())
			{
				headPopup.dismiss();
			}else{
				// The picker is anchored to the bottom of userinfo_ll; a second tap on the head
				// closes it.
				headPopup.showAtLocation((View) findViewById(R.id.userinfo_ll), Gravity.BOTTOM, 0, 0);
			}
			
			
			break;
		case R.id.man:
			sex=1;
			updateSexButtons(R.id.man);
			break;
		case R.id.femal:
			sex=2;
			updateSexButtons(R.id.femal);
			break;
		case R.id.sel_school_tv:
			TextView selView=(TextView)findViewById(R.id.sel_school_tv);
			SchoolPicker.showSchoolPicker(this, selView, R.id.userinfo_ll, 2);
			
			break;
		// Checks run in order and stop at the first failure: nickname, then empty password, then
		// length. Each failure shows a toast and sends nothing.
		case R.id.btn_go:
			String nickname=((EditText)findViewById(R.id.input_name_et).findViewById(R.id.input_phone_or_pwd_et)).getText().toString().trim();
			// The text is trimmed first, so "   " is rejected, and so is the single value "0".
			if(nickname==null||nickname.equals("")||nickname.equals("0")){
				ToastUtil.showToast(this, R.string.name_not_null, Toast.LENGTH_SHORT);	
				break;
			}
			password = passwordEdit.getText().toString().trim();			
			// There is only one password field, so confirm_password is always sent equal to
			// password.
			confirmPassword = password;
			if (password == null || password.equals("")) {
				ToastUtil.showToast(this, R.string.psw_not_null, Toast.LENGTH_SHORT);
				break;
			}
			// The length is measured after trimming and must be 6 to 16 inclusive: "abc12" (5)
			// fails, and "abc123" (6) passes.
			if(password.length()<6||password.length()>16){
				ToastUtil.showToast(this, R.string.pwdwrong, Toast.LENGTH_SHORT);
				break;
			}
			// The school code is read from the tag of the school text view. An unset tag is sent
			// as an empty string.
			schoolCode = (String) findViewById(R.id.sel_school_tv).getTag();
			String schCode=this.schoolCode!=null?this.schoolCode:"";
			register(mobile, password, confirmPassword,nickname, sex+"",schCode);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

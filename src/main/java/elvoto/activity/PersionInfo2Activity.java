/*
 * Shows the signed-in user's profile summary from the UserSession singleton: avatar, nickname with
 * a sex icon, signature, background image, school details and a public/private toggle icon.
 * initViews must run after the layout is inflated, because it looks up every view, fills them and
 * registers this activity as the click listener. Clicks open the large-image viewer,
 * EditSchoolInfoActivity or PersionInfoActivity. When those screens return, onActivityResult
 * re-reads UserSession through refreshProfile or refreshSchoolInfo. Tapping the toggle sends the
 * opposite state to the server through HttpRequestTask, with OpenSwitchCallback and the shared
 * handler.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersionInfo2Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Built in initViews and checked by onBackPressed, so initViews must have run before the back
	 * key is handled or isShowing() would dereference null.
	 */
	private PopupWindow popupWindow;
	private TextView nameText, signText;
	/**
	 * The same handler instance is handed to every HttpRequestTask this activity starts.
	 */
	private Handler handler = new PersionInfo2Handler(this);
	/**
	 * Package-private, and assigned only in initViews; its drawable is chosen once there from
	 * UserSession.isOpen.
	 */
	ImageView isOpenImage;

	/**
	 * Sends the requested state to the server. This method changes neither UserSession.openState
	 * nor the toggle icon; OpenSwitchCallback receives the requested value along with the activity.
	 */
	private void updateOpenState(final String openState) {
		String url = App.serverUrl + "/Api/FindFriend/SetOpenPersonInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The server receives the state under the "is_open" key, as the string "1" or "2" produced
		// by onClick.
		params.add(new BasicNameValuePair("is_open", openState));
		showLoadingDialog(true, R.string.connecting);
		new HttpRequestTask(this, params, true,
				true, new OpenSwitchCallback(this, openState), handler)
				.execute(url);

	}

	private void initViews() {
		setTitleText(getString(R.string.persioninfo));
		setLeftButton(R.drawable.title_back, true, this);
		popupWindow = CommonUtils.showImagePickerPopup(this,
				R.string.edit_head, 1, 0, this);
		signText = (TextView)findViewById(R.id.signnature);
		nameText = (TextView)findViewById(R.id.name_tv);
		RelativeLayout rlImage = (RelativeLayout) findViewById(R.id.rl_b_image);
		ImageView iv = (ImageView) findViewById(R.id.persioninfo_head);
		// The tag carries the avatar URL so the persioninfo_head click can pass it to the
		// large-image viewer.
		iv.setTag(UserSession.getInstance().avatar);
		ImageView signImage = (ImageView) findViewById(R.id.per_signnature_image);
		// The sign image's FrameLayout params are resized and then the same object is applied to
		// rlImage, so both views share one size: with a minimum screen side of 720 px, width 720
		// and height 360.
		FrameLayout.LayoutParams mainPara = (FrameLayout.LayoutParams) signImage
				.getLayoutParams();
		mainPara.width = App.getMinScreenSize();
		mainPara.height = mainPara.width / 2;
		rlImage.setLayoutParams(mainPara);
		ImageLoader.getInstance().displayImage(UserSession.getInstance().personBgUrl,
				signImage, R.drawable.user_sign_image, null);
		refreshProfile();
		refreshSchoolInfo();
		// Integer.parseInt needs a numeric isOpen string, or it throws. "2" selects the turnoff
		// icon; any other number, such as "1", selects turnon.
		int isOpen = Integer.parseInt(UserSession.getInstance().isOpen);
		isOpenImage = (ImageView) findViewById(R.id.is_open_persion);
		isOpenImage.setImageDrawable(isOpen == 2 ? getResources().getDrawable(
				R.drawable.turnoff) : getResources().getDrawable(
				R.drawable.turnon));
		isOpenImage.setOnClickListener(this);
		RelativeLayout rlPernionInfo = (RelativeLayout) findViewById(R.id.persioninfo_name);
		rlPernionInfo.setOnClickListener(this);
		iv.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.go_to_persioninfo);
		tv.setOnClickListener(this);
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	/**
	 * Re-reads avatar, nickname, sex and signature from UserSession. nameText and signText must
	 * already be assigned, which initViews does before calling this. A null nickname or signature
	 * shows as an empty string.
	 */
	public void refreshProfile() {
		// The tag is reset as well, so the large-image viewer opens the current avatar and not the
		// one loaded at startup.
		findViewById(R.id.persioninfo_head).setTag(UserSession.getInstance().avatar);
		ImageLoader.getInstance().displayImage(UserSession.getInstance().avatar,
				(ImageView) findViewById(R.id.persioninfo_head), R.drawable.user60_60,
				null);
		nameText.setText(UserSession.getInstance().nickName != null ? UserSession
				.getInstance().nickName : "");

		// sex is compared with equals directly, so it must be non-null: "1" puts the man icon
		// right of the name, and anything else the women icon.
		nameText.setCompoundDrawablesWithIntrinsicBounds(0,
				0,
				UserSession.getInstance().sex.equals("1") ? R.drawable.icon_man_s
						: R.drawable.icon_women_s, 0);
		signText.setText(UserSession.getInstance().signature != null ? UserSession
				.getInstance().signature : "");
	}

	/**
	 * The outer school block is visible only when all five values are present. Each child text
	 * view is shown or hidden on its own. A schoolName that is null or the literal text "null"
	 * counts as missing, and a grade of -1 means no grade.
	 */
	public void refreshSchoolInfo() {

		String schoolName = UserSession.getInstance().schoolName;
		String schoolClassName = UserSession.getInstance().schoolInfoClassName;
		int schoolYear = UserSession.getInstance().schoolInfoGrade;
		String schoolCollege = UserSession.getInstance().schoolInfoDeptName;
		String schoolMajor = UserSession.getInstance().schoolInfoMajorName;
		if ((schoolName == null || schoolName.equals("null"))
				|| schoolClassName == null || schoolYear == -1 || schoolCollege==null || schoolMajor==null) {
			RelativeLayout rlXuexiaoxinxi = (RelativeLayout) findViewById(R.id.rl_xuexiao_xinxi);
			rlXuexiaoxinxi.setVisibility(View.GONE);
		} else {
			RelativeLayout rlXuexiaoxinxi = (RelativeLayout) findViewById(R.id.rl_xuexiao_xinxi);
			rlXuexiaoxinxi.setVisibility(View.VISIBLE);
		}
		if ((schoolName == null || schoolName.equals("null"))) {
			TextView schoolNamet = (TextView) findViewById(R.id.school_tv);
			schoolNamet.setVisibility(View.GONE);
		} else {
			TextView schoolNamet = (TextView) findViewById(R.id.school_tv);
			schoolNamet.setVisibility(View.VISIBLE);
			schoolNamet.setText(UserSession.getInstance().schoolName);
		}
		if (schoolClassName != null) {
			TextView schoolClassNamet = (TextView) findViewById(R.id.banji_tv);
			schoolClassNamet.setVisibility(View.VISIBLE);
			schoolClassNamet.setText(UserSession.getInstance().schoolInfoClassName);
		} else {
			TextView schoolClassNamet = (TextView) findViewById(R.id.banji_tv);
			schoolClassNamet.setVisibility(View.GONE);
		}
		if (schoolYear == -1) {
			TextView schoolYeart = (TextView) findViewById(R.id.grade_tv);
			schoolYeart.setVisibility(View.GONE);
		} else {
			TextView schoolYeart = (TextView) findViewById(R.id.grade_tv);
			schoolYeart.setVisibility(View.VISIBLE);
			// The grade year gets the 级 suffix, so 2015 is shown as "2015级".
			schoolYeart.setText(schoolYear + "级");
		}
		if (schoolCollege != null) {
			TextView schoolCollget = (TextView) findViewById(R.id.yuanxi_tv);
			schoolCollget.setVisibility(View.VISIBLE);
			schoolCollget.setText(UserSession.getInstance().schoolInfoDeptName);
		} else {
			TextView schoolCollget = (TextView) findViewById(R.id.yuanxi_tv);
			schoolCollget.setVisibility(View.GONE);
		}
		if (schoolMajor != null) {
			TextView schoolMajort = (TextView) findViewById(R.id.specialty_tv);
			schoolMajort.setVisibility(View.VISIBLE);
			schoolMajort.setText(UserSession.getInstance().schoolInfoMajorName);
		} else {
			TextView schoolMajort = (TextView) findViewById(R.id.specialty_tv);
			schoolMajort.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Request codes here are layout resource IDs, so each case matches the code passed to
		// startActivityForResult for that screen.
		switch (requestCode) {
		case R.layout.userinfo_updatename:
			// data and its extras are read without null checks, so a result for this code must
			// carry a bundle; mode 1 is the only mode that updates the name.
			String name = data.getExtras().getString("content");
			int mode = data.getExtras().getInt("mode");
			if (mode == 1) {
				TextView nameTv = (TextView) findViewById(R.id.name_tv);
				nameTv.setText(name);

			}
			break;
		case R.layout.userinfo_updatesignnature:

             // Only result code 1 triggers a reload from UserSession; any other code leaves the
             // views unchanged.
             if(resultCode==1){
            	 refreshProfile();
             }
			break;
		case R.layout.editschoolinfo:
			// Result code 1 from the school editor reloads only the school block.
			if (resultCode == 1) {
				refreshSchoolInfo();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open image popup; only a later press returns the result
		// and leaves.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			Intent intent = new Intent();
			intent.putExtra("signnature", UserSession.getInstance().signature);
			// The result code is the userinfo_updatesignnature layout ID, with the session
			// signature attached for the caller.
			setResult(R.layout.userinfo_updatesignnature, intent);
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(final View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titleleft:
			intent = new Intent();
			intent.putExtra("signnature", UserSession.getInstance().signature);
			// The title back button returns R.id.titleleft as the result code, unlike the back
			// key, so callers can tell the two exits apart.
			setResult(R.id.titleleft, intent);
			finish();
			break;
		case R.id.persioninfo_head:// 点击头像
			// The viewer receives a one-item list built from the view's tag, starting at index 0
			// in mode 2.
			ArrayList<String> pics = new ArrayList<String>();
			pics.add((String) v.getTag());
			intent = new Intent(this, LookLargeImageActivity.class);
			intent.putExtra("begin_show_id", 0);
			intent.putExtra("imagepath", pics);
			intent.putExtra("model", 2);
			startActivity(intent); // 打开看大图
			break;
		case R.id.persioninfo_name:// 点击名字
			// This row opens the school editor, and its result arrives under the editschoolinfo
			// request code.
			intent = new Intent(this,
					EditSchoolInfoActivity.class);
			startActivityForResult(
					intent,
					R.layout.editschoolinfo);
			
			break;
		case R.id.is_open_persion:
			// "1" becomes "2" and "2" becomes "1"; any other value is sent unchanged. isOpen must
			// be non-null for equals to be called on it.
			String tempOpen = UserSession.getInstance().isOpen;
			String isOpen = tempOpen;
			if (tempOpen.equals("1")) {
				isOpen = "2";
			} else if (tempOpen.equals("2")) {
				isOpen = "1";
			}
			updateOpenState(isOpen);
			break;
		case R.id.go_to_persioninfo:
			 intent=new Intent(this,PersionInfoActivity.class);
			 // The detail editor reuses the signature request code, so its result is handled by
			 // the refreshProfile case above.
			 startActivityForResult(intent, R.layout.userinfo_updatesignnature);
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there depends on it.
		setContentView(R.layout.persioninfo_2);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

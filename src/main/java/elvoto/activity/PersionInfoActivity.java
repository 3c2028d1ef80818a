/*
 * Edits the user's profile: nickname, sex, signature, school, interest tags and avatar. Each field
 * has its own editor screen, started with a request code, and onActivityResult copies each
 * returned value into a view or field. Avatar changes go from the picker popup through the camera
 * or gallery, then cropping, then a saved JPEG. The title's right button collects the current
 * values, and submitProfile sends only fields that differ from UserSession through HttpRequestTask
 * with SaveProfileCallback, or closes at once when nothing changed. saveProfile writes the values
 * to the default SharedPreferences and to UserSession, then broadcasts "has_changed_head" with the
 * new avatar and nickname.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.ImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 个人信息
 * */
public class PersionInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Opened and closed by taps on persioninfo_top, and dismissed first by the back key.
	 */
	private PopupWindow avatarPopup;
	private Handler handler = new PersionInfoHandler(this);
	/**
	 * The sex value being edited: it starts from UserSession, is replaced by the sex editor's
	 * result and is sent by submitProfile.
	 */
	private String sex;
	private TextView interestText;
	/**
	 * Two parallel raw lists: names are joined with "/" for display and codes with "," for the
	 * server. When the session lists are non-empty, these fields refer to the same list objects.
	 */
	private ArrayList interestNames, interestCodes;
	/**
	 * The crop output target, set by the camera and gallery cases and read back when the crop
	 * result arrives.
	 */
	Uri photoUri;

	final void saveProfile(String nickName, String sex, String schoolId,
			String signa_record, String avatar) {

		// Inserts "mid_" after the last '/', so "img/p.jpg" becomes "img/mid_p.jpg"; with no '/',
		// lastIndexOf gives -1 and the result is "mid_p.jpg". avatar must be non-null.
		if (!avatar.contains("mid_")) {
			avatar = avatar.substring(0, avatar.lastIndexOf("/") + 1) + "mid_"
					+ avatar.substring(avatar.lastIndexOf("/") + 1);
		}
		SharedPreferences.Editor editor = getDefaultPrefs().edit();
		editor.putString("nick_name", nickName);
		editor.putString("sex", sex);
		editor.putString("avatar", avatar);
		editor.putString("school_id", schoolId);
		// The school name is taken from the on-screen text, not passed in as a parameter.
		editor.putString("schoolname", ((TextView) findViewById(R.id.sch_tv))
				.getText().toString());
		editor.putString("signa_ture", signa_record);

		// Interests are stored as a count plus indexed keys; codes and names are each written for
		// their own list's size.
		editor.putInt("interest_trade_size", interestCodes.size());
		for (int i = 0; i < interestCodes.size(); i++) {
			editor.putString("interest_trade_id_" + i,
					(String) interestCodes.get(i));
		}
		for (int i = 0; i < interestNames.size(); i++) {
			editor.putString("interest_trade_name_" + i,
					(String) interestNames.get(i));
		}

		// commit writes synchronously, so preferences are saved before the session copy and the
		// broadcast change.
		editor.commit();
		UserSession.getInstance().nickName = nickName;
		UserSession.getInstance().sex = sex;
		UserSession.getInstance().avatar = avatar;
		
		UserSession.getInstance().schoolId = schoolId;
		UserSession.getInstance().schoolName = ((TextView) findViewById(R.id.sch_tv))
				.getText().toString();
		UserSession.getInstance().signature = signa_record;

		// The session takes the activity's current list objects.
		UserSession.getInstance().interestTradeIds = interestCodes;
		UserSession.getInstance().interestTradeNames = interestNames;
		Intent intent = new Intent();
		// Listeners for "has_changed_head" receive the new avatar path, model 1 and the nickname
		// shown in name_tv.
		intent.setAction("has_changed_head");
		intent.putExtra("myavatar", avatar);
		intent.putExtra("model", 1);
		intent.putExtra("niname", ((TextView) findViewById(R.id.name_tv))
				.getText().toString());
		sendBroadcast(intent); // 发送广播

	}

	/**
	 * Each argument is sent only when it is non-null and differs from the session value, and
	 * updateSize counts what was added. If only the signature changed, one parameter is sent. The
	 * session nickname, sex, schoolId and signature must be non-null for these equals calls.
	 */
	private void submitProfile(String nickName, String sex, String schoolId,
			String signa_record, String interestCodes, String na) {

		String url = App.serverUrl + "/Api/UserCenter/UpdateUserInfo";
		int updateSize = 0;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null != nickName
				&& !UserSession.getInstance().nickName.equals(nickName)) {
			params.add(new BasicNameValuePair("nick_name", nickName));
			updateSize++;
		}
		if (null != sex && !UserSession.getInstance().sex.equals(sex)) {
			params.add(new BasicNameValuePair("sex", sex));
			updateSize++;
		}
		if (null != schoolId && !UserSession.getInstance().schoolId.equals(schoolId)) {
			params.add(new BasicNameValuePair("school_id", schoolId));
			updateSize++;
		}
		if (null != signa_record
				&& !UserSession.getInstance().signature.equals(signa_record)) {
			params.add(new BasicNameValuePair("signa_ture", signa_record));
			updateSize++;
		}

		// na is the session's codes joined with ",", so this is a string comparison and order
		// matters: "3,5" against "5,3" counts as a change.
		if (null != interestCodes && !interestCodes.equals(na)) {
			params.add(new BasicNameValuePair("tags", interestCodes));
			updateSize++;
		}

		// When the file at AppConfig.headImagePath passes FileUtil.isFileNonEmpty, its path is
		// sent as "image" and counts as a change.
		if (FileUtil.isFileNonEmpty(AppConfig.headImagePath)) {
			params.add(new BasicNameValuePair("image",
					AppConfig.headImagePath));
			updateSize++;
		}
		// With no changes, no request is made: the activity finishes at once with result code
		// R.id.titleright and the signature extra.
		if (updateSize != 0) {

			showLoadingDialog(true, R.string.connecting);
			new HttpRequestTask(this, params, true,
					true, new SaveProfileCallback(this, nickName,
							sex, schoolId, signa_record), handler)
					.execute(url);
		} else {
			Intent intent = new Intent();
			intent.putExtra("signnature", signa_record);
			setResult(R.id.titleright, intent);
			finish();
		}

	}

	private void initViews() {
		

		setTitleText(getString(R.string.basic_info));
		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.complete_bt_s, true, this);
		avatarPopup = CommonUtils.showImagePickerPopup(this,
				R.string.edit_head, 1, 0, this);

		// Empty session lists are replaced by new empty lists, so editing does not touch them; the
		// session lists must be non-null for size().
		interestNames = UserSession.getInstance().interestTradeNames.size() == 0 ? new ArrayList(
				0) : UserSession.getInstance().interestTradeNames;
		interestCodes = UserSession.getInstance().interestTradeIds.size() == 0 ? new ArrayList(
				0) : UserSession.getInstance().interestTradeIds;

		// Names join with "/" and no trailing separator: ["a","b"] gives "a/b".
		StringBuffer sb = new StringBuffer();
		if (null != interestNames && interestNames.size() > 0) {
			for (int i = 0; i < interestNames.size(); i++) {
				sb.append((String) interestNames.get(i));
				if (i < (interestNames.size() - 1)) {
					sb.append("/");
				}
			}
		}
		interestText = (TextView) findViewById(R.id.interest_trade_text);
		interestText.setText(sb);

		ImageView iv = (ImageView) findViewById(R.id.persioninfo_head);
		iv.setTag(UserSession.getInstance().avatar);
		ImageLoader.getInstance().displayImage(UserSession.getInstance().avatar,
				(ImageView) findViewById(R.id.persioninfo_head), R.drawable.user60_60,
				null);

		TextView nickName = (TextView) findViewById(R.id.name_tv);
		nickName.setText(UserSession.getInstance().nickName != null ? UserSession
				.getInstance().nickName : "");
		sex = UserSession.getInstance().sex;
		// "1" shows man and "2" shows female; any other value, including null, leaves sex_tv as
		// the layout defines it.
		if (null != sex && sex.equals("1")) {
			TextView b = (TextView) findViewById(R.id.sex_tv);
			b.setText(getString(R.string.man));
		} else if (null != sex && sex.equals("2")) {
			TextView b = (TextView) findViewById(R.id.sex_tv);
			b.setText(getString(R.string.femail));
		}

		TextView signnature = (TextView) findViewById(R.id.signnature);
		signnature.setText(UserSession.getInstance().signature != null ? UserSession
				.getInstance().signature : "");

		TextView school = (TextView) findViewById(R.id.sch_tv);
		// The literal text "null" is treated like a missing school name and shows as empty.
		school.setText((UserSession.getInstance().schoolName != null && !UserSession
				.getInstance().schoolName.equals("null")) ? UserSession.getInstance().schoolName
				: "");

		RelativeLayout persioninfo_top = (RelativeLayout) findViewById(R.id.persioninfo_top);
		persioninfo_top.setOnClickListener(this);

		RelativeLayout persioninfo_name = (RelativeLayout) findViewById(R.id.persioninfo_name);
		persioninfo_name.setOnClickListener(this);
		RelativeLayout persioninfo_sex = (RelativeLayout) findViewById(R.id.persioninfo_sex);
		persioninfo_sex.setOnClickListener(this);

		RelativeLayout persioninfo_signnature = (RelativeLayout) findViewById(R.id.persioninfo_signnature);
		persioninfo_signnature.setOnClickListener(this);
		RelativeLayout interest_trade_rl = (RelativeLayout) findViewById(R.id.interest_trade_rl);
		interest_trade_rl.setOnClickListener(this);
		findViewById(R.id.persioninfo_school).setOnClickListener(this);
		ImageView img = (ImageView) findViewById(R.id.persioninfo_head);
		img.setOnClickListener(this);

	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Request codes 2 (camera), 3 (gallery) and 4 (crop) are plain numbers; the editor screens
		// use their layout IDs and the interests screen uses 102.
		switch (requestCode) {
		case 3: // 相册
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				// Gallery images are cropped into tempImagePath at 4/5 of the minimum screen side,
				// square: a 1080 px side gives 864 by 864.
				photoUri = Uri.fromFile(new File(AppConfig.tempImagePath));//裁剪返回的uri
				if (uri != null) {
					AppConfig.cropImage(this, uri, photoUri, App
							.getMinScreenSize() * 4 / 5, App
							.getMinScreenSize() * 4 / 5, 1, 1);
				}
			}
			break;
		case 2: // 相机
			if (resultCode == RESULT_OK) {
				// The camera photo is expected at tempImagePath and is cropped in place, with the
				// same URI as source and output.
				photoUri = Uri.fromFile(new File(AppConfig.tempImagePath));//裁剪返回的uri
				AppConfig.cropImage(this, photoUri, photoUri, App
						.getMinScreenSize() * 4 / 5, App.getMinScreenSize() * 4 / 5,
						1, 1);
			}
			break;
		// The preview shows the decoded crop at 75% after a 0-degree rotation, while the unscaled
		// bitmap is saved as head.jpg in imageDir at quality 90. The tag then points at
		// headImagePath for the large-image viewer.
		case 4:// 裁剪返回
			if (data != null) {
				if (photoUri != null) {
					Bitmap origin = BitmapUtils
							.decodeUri(this, photoUri);
					if (origin != null) {
						Bitmap rotaBitmap = BitmapUtils.rotateBitmap(
								origin, 0);
						Bitmap resizeBitmap = BitmapUtils.scaleBitmap(
								rotaBitmap, 0.75f, 0.75f);
						((ImageView) findViewById(R.id.persioninfo_head))
								.setImageBitmap(resizeBitmap);
						BitmapUtils.saveBitmap(AppConfig.imageDir,
								"head.jpg", origin, 90,
								true);

						((ImageView) findViewById(R.id.persioninfo_head))
								.setTag(AppConfig.headImagePath);
					} else {
						((ImageView) findViewById(R.id.persioninfo_head))
								.setImageResource(R.drawable.user60_60);
					}
				}
			} else {
				// Without data the method returns here, so super.onActivityResult is skipped for
				// this crop result.
				return;
			}
			break;
		// These cases read data.getExtras() directly when data is present, so such a result must carry extras.
		case R.layout.userinfo_updatename:
			if (data == null) break;
			String name = data.getExtras().getString("content");
			int mode = data.getExtras().getInt("mode");
			if (mode == 1) {
				TextView nameTv = (TextView) findViewById(R.id.name_tv);
				nameTv.setText(name);

			}
			break;
		case R.layout.userinfo_updatesex:
			if (data == null) break;
			String sex = data.getExtras().getString("sex");
			if (sex != null && sex.length() > 0) {
				this.sex = sex;

				if (sex.equals("1")) {
					TextView sexTv = (TextView) findViewById(R.id.sex_tv);
					sexTv.setText(getString(R.string.man));
				} else if (sex.equals("2")) {
					TextView sexTv = (TextView) findViewById(R.id.sex_tv);
					sexTv.setText(getString(R.string.femail));
				}
			}
			break;

		case R.layout.userinfo_updatesignnature:
			if (data == null) break;
			String signnature = data.getExtras().getString("signnature");
			if (signnature != null) {
				TextView nameTv = (TextView) findViewById(R.id.signnature);
				nameTv.setText(signnature);
			}
			break;
		case R.layout.schoolinfo:
			// data and its extras are read without a null check whenever the result is RESULT_OK.
			if (resultCode == RESULT_OK) {

				String schoolName = data.getExtras().getString("schoolname");

				TextView nameTv = (TextView) findViewById(R.id.sch_tv);
				nameTv.setText(schoolName);

			}

			break;
		case 102:
			if (resultCode == RESULT_OK) {

				// Both lists are replaced by the interest screen's results, and the names are
				// rejoined for display.
				interestNames = data.getExtras().getStringArrayList(
						"sel_xq_sign");
				interestCodes = data.getExtras().getStringArrayList(
						"sel_xq_sign_code");
				StringBuffer sb = new StringBuffer();
				if (null != interestNames && interestNames.size() > 0) {
					for (int i = 0; i < interestNames.size(); i++) {
						sb.append((String) interestNames.get(i));
						if (i < (interestNames.size() - 1)) {
							sb.append("/");
						}
					}
				}
				interestText.setText(sb);
			}

			break;

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		if (avatarPopup.isShowing()) {
			avatarPopup.dismiss();
		} else {

			// With the popup closed, the back key always reports RESULT_CANCELED, so unsaved edits
			// are dropped.
			setResult(RESULT_CANCELED);

			super.onBackPressed();
		}

	}

	@Override
	public void onClick(final View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titleleft:
			// The title back button also cancels without saving.
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.titleright:
		
			String name = ((TextView) findViewById(R.id.name_tv)).getText()
					.toString();
			// The school id is read from sch_tv's tag, not its text.
			String school = (String) ((TextView) findViewById(R.id.sch_tv))
					.getTag();

			// With no tag, the session schoolId is used, or "" if that is null as well: tag null
			// and session "12" gives "12".
			String school_id=school==null?(UserSession.getInstance().schoolId==null?"":UserSession.getInstance().schoolId):school;
			String schxml = ((TextView) findViewById(R.id.signnature)).getText().toString();

			StringBuffer sb = new StringBuffer();
			if (null != interestCodes && interestCodes.size() > 0) {
				for (int i = 0; i < interestCodes.size(); i++) {
					sb.append((String) interestCodes.get(i));
					if (i < (interestCodes.size() - 1)) {
						sb.append(",");
					}
				}
			}
			// The session's codes are joined the same way, so submitProfile can detect an interest
			// change by comparing the two strings.
			StringBuffer sb1 = new StringBuffer();
			ArrayList ni = UserSession.getInstance().interestTradeIds;
			if (null != ni && ni.size() > 0) {
				for (int i = 0; i < ni.size(); i++) {
					sb1.append((String) ni.get(i));
					if (i < (ni.size() - 1)) {
						sb1.append(",");
					}

				}
			}
			submitProfile(name, sex, school_id , schxml, sb.toString(), sb1.toString());
			break;

		case R.id.persioninfo_top:
			if (avatarPopup.isShowing()) {
				avatarPopup.dismiss();
			} else {
				// The popup opens anchored to the bottom of persioninfo_ll.
				avatarPopup.showAtLocation(
						(View) findViewById(R.id.persioninfo_ll),
						Gravity.BOTTOM, 0, 0);

			}
			break;
		case R.id.persioninfo_head:

			ArrayList<String> pics = new ArrayList<String>();
			pics.add((String) v.getTag());
			intent = new Intent(this, LookLargeImageActivity.class);
			intent.putExtra("begin_show_id", 0);
			intent.putExtra("imagepath", pics);
			intent.putExtra("model", 2);
			startActivity(intent); // 打开看大图

			break;
		case R.id.persioninfo_name:
			intent = new Intent(this, UserInfoUpdateNameActivity.class);
			intent.putExtra("name", ((TextView) findViewById(R.id.name_tv))
					.getText().toString());
			intent.putExtra("title", getResources().getString(
					R.string.updatename));
			// Mode 1 is the value onActivityResult checks before applying the returned name.
			intent.putExtra("mode", 1);
			startActivityForResult(intent, R.layout.userinfo_updatename);
			break;
		case R.id.persioninfo_sex:
			intent = new Intent(this, UserInfoUpdateSexActivity.class);
			// The sex editor starts from the working value, not the session value, so an unsaved
			// choice is kept.
			intent.putExtra("sex", sex);
			startActivityForResult(intent, R.layout.userinfo_updatesex);
			break;
		case R.id.persioninfo_signnature:
			intent = new Intent(this, UserInfoUpdateSignatureActivity.class);
			intent.putExtra("signnature", ((TextView) findViewById(R.id.signnature))
					.getText().toString());
			startActivityForResult(intent, R.layout.userinfo_updatesignnature);
			break;
		case R.id.persioninfo_school:
			intent = new Intent(this, SchoolInfoActivity.class);
			startActivityForResult(intent, R.layout.schoolinfo);
			break;
		case R.id.interest_trade_rl:// 兴趣行业

			intent = new Intent(this, UserInterestTradeActivity.class);
			intent.putStringArrayListExtra("sel_xq_sign", this.interestNames);
			intent.putStringArrayListExtra("sel_xq_sign_code",
					this.interestCodes);
			// 102 is the request code that the interest case in onActivityResult handles.
			startActivityForResult(intent, 102);
			break;
		

		}
	}



	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews looks up views from it.
		setContentView(R.layout.persioninfo);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

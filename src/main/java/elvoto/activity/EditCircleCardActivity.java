/*
 * Lets the user edit their nickname and avatar card in one circle and posts the change to
 * ChangeCircleCard. The circle id, circle name, nickname and avatar URL come from intent extras.
 * Tapping the head image opens an image-picker popup. Its results for requests 2 and 3 are cropped
 * into AppConfig.tempImagePath, and request 4 decodes that file into a JPEG in the cache
 * directory. submit sends circle_id and nick_name, adding image only after a new avatar was saved,
 * through HttpRequestTask with EditCircleCardCallback.
 */
package elvoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditCircleCardActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Empty until initViews reads the circleid extra.
	 */
	String circleId = "";
	String nickName;
	EditText nickNameEdit;
	String avatar;
	Uri imageUri;

	/**
	 * Set only when request 4 saves a new bitmap; it decides whether submit sends the image
	 * parameter.
	 */
	boolean imageChanged = false;

	private PopupWindow popup;
	private ImageView cancelButton;

	private void initViews() {
		setTitleText(getString(R.string.circlenamecard));
		setLeftButton(R.drawable.cancel_s, true, this);
		setRightButton(R.drawable.confirm_s, true, this);

		// The extras are read without defaults, so the launching intent must carry circleid,
		// circlename, nickname and avatar; avatar must be non-null for the contains check below.
		circleId = getIntent().getExtras().getString("circleid");
		String circleName = getIntent().getExtras().getString("circlename");
		nickName = getIntent().getExtras().getString("nickname");
		avatar = getIntent().getExtras().getString("avatar");
		cancelButton = (ImageView) findViewById(R.id.cancle_inputnickname);
		cancelButton.setOnClickListener(this);
		nickNameEdit = (EditText) findViewById(R.id.nickname);
		nickNameEdit.setText(nickName);
		ImageView headImage = (ImageView) findViewById(R.id.imgHead);
		// The tag keeps the avatar string as received, while the displayed URL drops every "mid_",
		// so a name like mid_a.jpg loads as a.jpg.
		headImage.setTag(avatar);
		if (avatar.contains("mid_")) {
			avatar = avatar.replace("mid_", "");
		}
		ImageLoader.getInstance().displayImage(avatar,
				(ImageView) findViewById(R.id.imgHead), R.drawable.user60_60,
				null);

		TextView txtTips = (TextView) findViewById(R.id.txtTips);
		txtTips.setText(String.format(
				getString(R.string.circleauth_description), circleName));

		popup = CommonUtils.showImagePickerPopup(this, R.string.edit_head,
				1, 0, this);
		headImage.setOnClickListener(this);
	}

	private void submit() {
		String nickName = nickNameEdit.getText().toString();
		// Only an exactly empty nickname is refused; a nickname of spaces is sent as is.
		if (nickName.equals("")) {
			ToastUtil.showToast(this, R.string.empty_input_circlename,
					Toast.LENGTH_SHORT);
		} else {
			String url = App.serverUrl + "/Api/Circles/ChangeCircleCard";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_id", circleId));
			params.add(new BasicNameValuePair("nick_name", nickName));

			// By this point avatar holds the local cache path written in onActivityResult, not the
			// URL from the extras.
			if (imageChanged) {
				params.add(new BasicNameValuePair("image", avatar));
			}
			new HttpRequestTask(this, params, true, true,
					new EditCircleCardCallback(this), null).execute(url);
		}
	}

	@Override
	protected void clearResources() {
		super.removeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcirclecard);
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The source is already at AppConfig.tempImagePath and is cropped in place. The output is
		// square at 4/5 of the smaller screen side: with a 720 px minimum that is 576 x 576.
		case 2:
			if (resultCode == RESULT_OK) {
				imageUri = Uri.fromFile(new File(AppConfig.tempImagePath));
				AppConfig
						.cropImage(this, imageUri, imageUri, App
								.getMinScreenSize()
								* 4
								/ 5,
								App.getMinScreenSize() * 4 / 5,
								1,
								1);

			}
			break;
		// Decodes the file at imageUri, which requests 2 and 3 point at AppConfig.tempImagePath. A
		// failed decode shows the default head image and leaves imageChanged as it was.
		case 4:
			if (data != null) {
				if (imageUri != null) {
					Bitmap bitmap = BitmapUtils.decodeUri(this, imageUri);
					if (bitmap == null) {
						((ImageView) EditCircleCardActivity.this
								.findViewById(R.id.imgHead))
								.setImageResource(R.drawable.info_head);
					} else {
						// A millisecond timestamp names the file, so each saved avatar gets its
						// own name in AppConfig.cacheDir.
						String fileName = System.currentTimeMillis() + ".jpg";
						((ImageView) EditCircleCardActivity.this
								.findViewById(R.id.imgHead))
								.setImageBitmap(BitmapUtils.rotateBitmap(
										bitmap, 0.0F));
						BitmapUtils.saveBitmap(AppConfig.cacheDir, fileName,
								bitmap, 90, true);
						avatar = AppConfig.cacheDir + fileName;
						imageChanged = true;
					}
				}
			} else {
				// With no result data the method returns here without calling
				// super.onActivityResult.
				return;
			}
			break;
		case 3:
			// The picked image URI is cropped into AppConfig.tempImagePath with the same 4/5 square
			// size as request 2. A null URI skips the crop.
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				imageUri = Uri.fromFile(new File(AppConfig.tempImagePath));
				if (uri != null) {
					AppConfig.cropImage(
							this,
							uri,
							imageUri,
							App.getMinScreenSize() * 4 / 5,
							App.getMinScreenSize() * 4 / 5,
							1,
							1);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.cancle_inputnickname:
			nickNameEdit.setText("");
			break;
		case R.id.titleright:
			submit();
			break;
		// The head image toggles the picker popup, shown at the bottom of the editcirclecard
		// layout.
		case R.id.imgHead:
			if (popup.isShowing()) {
				popup.dismiss();
			} else {
				popup.showAtLocation((View) findViewById(R.id.editcirclecard),
						Gravity.BOTTOM, 0, 0);
			}
			break;
		}
	}
}

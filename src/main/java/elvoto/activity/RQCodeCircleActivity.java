/*
 * Shows a QR code either for a circle (model 1) or for the user's friends circle (model 2), and
 * lets the user save a capture of the screen. initView builds the whole screen once, from the
 * intent extras and, for model 2, the session user id. onActivityResult chains two image-picking
 * results into a crop request. It then decodes the cropped file, previews it in imgHead and sets
 * hasNewAvatar. changeCircleCard reads that flag when it posts circle_id, nick_name and, if the
 * flag is set, image.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.lorlalia.utils.StringUtils;
import com.zxing.view.QrCodeEncoder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RQCodeCircleActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Starts as an empty string so the equals check in initView does not meet null in model 2,
	 * where no circle id extra is read.
	 */
	private String circleId = "";
	private String circleKey;
	private String signatureImage;
	private String circleName;

	private DisplayMetrics displayMetrics;

	private int model = 1;// 1：圈子的二维码；2：我的好友圈的二维码
	private TextView circleNameView;
	private TextView circleIdView;
	private Bitmap qrBitmap;
	private ImageView qrImageView ;
	EditText nickNameInput;
	private PopupWindow popupWindow;
	private Uri imageUri;

	/**
	 * Set only by request 4 in onActivityResult, after a decoded crop is saved; changeCircleCard
	 * adds the image parameter only while it is true.
	 */
	boolean hasNewAvatar = false;
	private TextView savePathView;
	
	/**
	 * Cleared after the first save, so each instance of this screen writes at most one image;
	 * later taps only show the already-saved toast.
	 */
	private boolean canSaveQrCode=true;
	
	
	 
	/**
	 * Captures the whole window's drawing cache, not only the QR bitmap. It writes a PNG to
	 * AppConfig.imageDir + "erweima/", named by a timestamp accurate to the second.
	 */
	private void saveQrImage(View view){

		SimpleDateFormat time = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss");
		String s = time.format(new java.util.Date());
		String path = AppConfig.imageDir + "erweima/";
		String fileName = "erweima-" + s + ".png";
	
	
		  // Capturing the root view puts the name, id, logo and QR code into one image, whichever
		  // view was tapped.
		  View rootView = view.getRootView();
		    rootView.setDrawingCacheEnabled(true);
		    rootView.buildDrawingCache();
		    Bitmap bitmap = rootView.getDrawingCache();
		
		
		boolean success = BitmapUtils.saveBitmap(path, fileName, bitmap, 100, true);
		if (success) {
			savePathView.setText("存放路径："+path+fileName);
			ToastUtil.showToast(this,
					R.string.save_rq_code_image_success, Toast.LENGTH_SHORT);
		} else {
			ToastUtil.showToast(this, 
					R.string.save_rq_code_image_lose, Toast.LENGTH_SHORT);
		}
		// The captured bitmap is released after saveBitmap returns, whether or not the write
		// succeeded.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	private void initView() {
		setTitleText(getString(R.string.rq_code_titil));
		setLeftButton(R.drawable.title_back, true, this);
		// getExtras() must be non-null, so the screen has to be started with extras. Model selects
		// the block below; a value other than 1 or 2 sets no name and leaves qrBitmap null.
		model = getIntent().getExtras().getInt("model");
		signatureImage = getIntent().getExtras().getString("signnature_image");
		circleNameView = (TextView) findViewById(R.id.rq_code_ciecle_name);
		qrImageView = (ImageView) findViewById(R.id.rq_code_image);
		savePathView = (TextView) findViewById(R.id.rq_code_image_path);
		findViewById(R.id.re_code_buttom).setOnClickListener(this);

		// 圈子二维码
		if (model == 1) {
			circleId = getIntent().getExtras().getString("circleid");
			circleKey = getIntent().getExtras().getString("circle_key");
			circleName = getIntent().getExtras().getString("circlename");
			circleNameView.setText(String.format(
					getResources().getString(R.string.cname), circleName));

			circleIdView = (TextView) findViewById(R.id.rq_code_ciecle_id);
			circleIdView.setText(String.format(
					getResources().getString(R.string.quanhao), circleKey));

			// 使用中等尺寸（mid_）的圈子头像
			String str = signatureImage;
			// Only the last path segment gets the mid_ prefix, so a/b/logo.png becomes
			// a/b/mid_logo.png; a null signatureImage leaves str null.
			if (signatureImage != null) {
				String[] tempx = signatureImage.split("/");
				tempx[tempx.length - 1] = tempx[tempx.length - 1].replace(
						tempx[tempx.length - 1], "mid_" + tempx[tempx.length - 1]);
				str = StringUtils.join(tempx, "/");
			}

			ImageView circleLog = (ImageView) findViewById(R.id.rq_code_circle_image);
			// The tag holds the rewritten path even when the check below loads no image.
			circleLog.setTag(str);

			if (signatureImage != null && !signatureImage.equals("")) {
				ImageLoader.getInstance().displayImage(str,
						(ImageView) findViewById(R.id.rq_code_circle_image),
						R.drawable.default_circle_logo, null);
			}
		}
		// 我的好友圈
		if (model == 2) {
			// Model 2 loads signatureImage as given, without the mid_ prefix.
			circleNameView.setText(getString(R.string.my_friends_cir));
			if (signatureImage != null && !signatureImage.equals("")) {
				ImageLoader.getInstance().displayImage(signatureImage,
						(ImageView) findViewById(R.id.rq_code_circle_image),
						R.drawable.default_circle_logo, null);
			}
		}

		try {
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			// The sum of both screen sides is quartered below to give the QR edge. On a 720 by
			// 1280 display that is (720 + 1280) / 4 = 500 pixels.
			int QR_WIDTH = displayMetrics.widthPixels
					+ displayMetrics.heightPixels;

			// The circle id or the session user id is appended after the hash sign of a fixed
			// link. If neither branch matches, qrBitmap stays null and the image view keeps its
			// layout content.
			if (!circleId.equals("") && model == 1) {
				qrBitmap = QrCodeEncoder.encode(
						"http://d.sample-app.example#" + circleId, QR_WIDTH / 4, -16777216);
			} else if (model == 2 && UserSession.getInstance().userId != null) {
				qrBitmap = QrCodeEncoder.encode(
						"http://d.sample-app.example#"
								+ UserSession.getInstance().userId, QR_WIDTH / 4,
								-16777216);
			}

			if (qrBitmap != null) {
				qrImageView.setImageBitmap(qrBitmap);
				
				
			}

		} catch (WriterException e) {
			// An encoding failure is only printed, and the screen stays without a QR image.
			e.printStackTrace();
 
		}
	}

	private void changeCircleCard() {
		String nickName = nickNameInput.getText().toString();
		String localImagePath = AppConfig.circleImagePath;
		// A blank nickname shows a toast and sends no request.
		if (nickName.equals("")) {
			ToastUtil.showToast(this,
					R.string.empty_input_circlename, Toast.LENGTH_SHORT);
		} else {
			String url = App.serverUrl + "/Api/Circles/ChangeCircleCard";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_id", circleId));
			params.add(new BasicNameValuePair("nick_name", nickName));
			if (hasNewAvatar) {
				// The value sent is the local path string from AppConfig.circleImagePath, not the
				// image bytes.
				params.add(new BasicNameValuePair("image", localImagePath));
			}
			// The response goes to RqCodeCircleSaveCallback; unlike the other screens, no Handler
			// is passed.
			HttpRequestTask requestTask = new HttpRequestTask(this, params,
					true, true, new RqCodeCircleSaveCallback(this),
					null);
			requestTask.execute(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			changeCircleCard();
			break;
		case R.id.cancle_inputnickname:
			nickNameInput.setText("");
			break;

		case R.id.imgHead:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation(
						(View) findViewById(R.id.editcirclecard),
						Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.re_code_buttom:
			if(canSaveQrCode){ 
				saveQrImage(v);
				canSaveQrCode=false;
			}else{
				ToastUtil.showToast(this,
						R.string.save_rq_image_already, Toast.LENGTH_SHORT);
			}
			

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rq_code_circle);
		initView();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 2 crops the file at tempImagePath in place to a 1:1 square four fifths of the
		// screen width wide, for example 576 pixels on a 720-pixel-wide screen.
		case 2: {
			if (resultCode == Activity.RESULT_OK) {
				imageUri = Uri.fromFile(new File(AppConfig.tempImagePath));
				AppConfig.cropImage(this, imageUri, imageUri,
						App.screenWidth * 4 / 5,
						App.screenWidth * 4 / 5, 1, 1);
			}
		}
			break;
		// Request 3 crops the returned content URI into tempImagePath; a null intent or a null URI
		// starts no crop.
		case 3: {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri originUri = data.getData();
					imageUri = Uri.fromFile(new File(AppConfig.tempImagePath));
					if (originUri != null) {
						AppConfig.cropImage(this, originUri, imageUri,
								App.screenWidth * 4 / 5,
								App.screenWidth * 4 / 5, 1, 1);
					}
				}
			}
		}
			break;
		// Request 4 decodes imageUri, which only requests 2 and 3 set. A null result intent
		// returns before super.onActivityResult runs.
		case 4:
			if (data != null) {
				if (imageUri != null) {
					Bitmap bitmap = BitmapUtils
							.decodeUri(this, imageUri);
					if (bitmap == null) {
						((ImageView) findViewById(R.id.imgHead))
								.setImageResource(R.drawable.info_head);
					} else {
						((ImageView) findViewById(R.id.imgHead))
								.setImageBitmap(BitmapUtils
										.getRoundedCornerBitmap(bitmap, 14.0f));
						// The full decoded bitmap is stored as circle.jpg at quality 90, not the
						// rounded preview.
						BitmapUtils.saveBitmap(AppConfig.imageDir,
								"circle.jpg", bitmap, 90, true);
						hasNewAvatar = true;
					}
				}
			} else {
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}
}

/*
 * Account settings screen that shows the signed-in user's nickname and avatar from UserSession. It
 * links to the profile editor, the user's QR code page, and sharing to WeChat through the WeChat
 * SDK. The profile editor is started with R.id.titleright as request code, and when it returns,
 * onActivityResult reloads the name and avatar from the session. The signature image received in
 * the launching intent is passed on unchanged to the QR code page.
 */
package elvoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.CommonUtils2;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.LogUtils;

/**
 * 个人设置页面
 */
public class MyCircleSetUpActivity extends BaseActivity implements
		View.OnClickListener {
	private Handler handler = new MyCircleSetUpHandler(this);
	/***
	 * 账户卡片
	 */
	private RelativeLayout cardLayout;

	/***
	 * 我的二维码
	 */
	private RelativeLayout qrCodeLayout;

	/***
	 * 分享到微信
	 */
	private ImageView shareToWechatView;

	/**
	 * 微信api
	 */
	private IWXAPI wxApi;

	private String signatureImage;

	private void initViews() {
		setTitleText(getString(R.string.setting));
		setLeftButton(R.drawable.title_back, true, this);
		// The API object built here is what shareToWechat later uses to send its request.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Assumes the launching intent carries extras; the value is kept only so it can be
		// forwarded to RQCodeCircleActivity.
		signatureImage = getIntent().getExtras().getString("signnature_image");
		TextView cardName = (TextView) this.findViewById(R.id.my_ccard);
		cardName
				.setText(UserSession.getInstance().nickName != null ? UserSession.getInstance().nickName : "");
		cardLayout = (RelativeLayout) findViewById(R.id.my_ccard_rl);
		qrCodeLayout = (RelativeLayout) findViewById(R.id.my_rq_code_rl);

		shareToWechatView = (ImageView) findViewById(R.id.my_iv_sharetowechat);
		cardLayout.setOnClickListener(this);
		shareToWechatView.setOnClickListener(this);
		qrCodeLayout.setOnClickListener(this);
		ImageView card = (ImageView) findViewById(R.id.my_ccard_iamge);
		ImageLoader.getInstance().displayImage(UserSession.getInstance().avatar, card,
				R.drawable.user60_60, null);
	}

	/**
	 * Returns the given prefix followed by the current time in milliseconds, or only the
	 * millisecond count when the prefix is null. With "webpage" the id is "webpage" followed by
	 * those digits.
	 */
	private String generateTransactionId(String type) {
		if (type == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return type + System.currentTimeMillis();
		}
	}

	/**
	 * 分享到微信
	 */
	private void shareToWechat() {
		try {

			WXWebpageObject localWXWebpageObject = new WXWebpageObject();

			// Without a user id nothing is built or sent, because the shared page URL needs that
			// id.
			if (UserSession.getInstance().userId != null) {
				localWXWebpageObject.webpageUrl = App.serverUrl + "/Api/Share/ShareMyFriendCircle/t/"
						+ "2" + "/user_id/" + UserSession.getInstance().userId;
				WXMediaMessage localWXMediaMessage = new WXMediaMessage(
						localWXWebpageObject);
				localWXMediaMessage.title = "扫描可以加我为好友哟";
				localWXMediaMessage.description = this
						.getString(R.string.sharetowecircle_description);

				// The app icon becomes the thumbnail, and only if decoding succeeds; otherwise the
				// message is sent without one.
				Bitmap bitmap = BitmapFactory.decodeResource(
						this.getResources(), R.drawable.icon);
				LogUtils.log("thumb", bitmap);
				if (bitmap != null) {
					localWXMediaMessage.thumbData = CommonUtils2.bitmapToBytes(
							bitmap, true);
				}
				SendMessageToWX.Req localReq = new SendMessageToWX.Req();
				localReq.transaction = this.generateTransactionId("webpage");
				localReq.message = localWXMediaMessage;
				localReq.scene = 1;
				wxApi.sendReq(localReq);
			}

		} catch (Exception e) {
			// Any failure while building or sending the share is printed and swallowed, so the
			// screen stays open.
			e.printStackTrace();
		}
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Any result from the profile editor, including cancel, triggers the refresh, because
			// only the request code is checked.
			case R.id.titleright:
				TextView cardName = (TextView) this.findViewById(R.id.my_ccard);
				cardName.setText(UserSession.getInstance().nickName != null ? UserSession.getInstance()
						.nickName : "");
				ImageView card = (ImageView) findViewById(R.id.my_ccard_iamge);
				ImageLoader.getInstance().displayImage(UserSession.getInstance().avatar, card,
						R.drawable.user60_60, null);
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleleft:
				finish();
				break;
			// The request code here must match the case in onActivityResult so the card is
			// refreshed after editing.
			case R.id.my_ccard_rl:
				// 我的名片
				startActivityForResult(new Intent(this,
						PersionInfoActivity.class), R.id.titleright);
				break;
			case R.id.my_rq_code_rl:
				// 查看二维码
				Intent intent = new Intent(this, RQCodeCircleActivity.class);
				// The QR code page gets mode 2 together with the signature image read in
				// initViews.
				intent.putExtra("model", 2);
				intent.putExtra("signnature_image", signatureImage);
				startActivity(intent);
				break;
			case R.id.my_iv_sharetowechat:
				// 分享到微信
				shareToWechat();
				break;
			default:
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_circle_set_up);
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

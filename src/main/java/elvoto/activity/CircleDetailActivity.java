/*
 * Shows and edits the settings of one circle, whose id comes from the launching intent and whose
 * data is fetched from the server. onCreate sets the layout and calls initViews, which finds the
 * views, builds the quit/dissolve confirmation popup, registers a receiver and starts
 * loadCircleInfo through HttpRequestTask with a callback and the shared handler. bindCircleInfo
 * fills the views from the circleInfo field and attaches click listeners according to the member's
 * role and the circle's permission. Row clicks start editor screens with fixed request codes, and
 * onActivityResult writes the returned values back into both circleInfo and the matching views.
 * Quitting, dissolving and tag changes are posted to the server the same way as loading.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.CircleInfo;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.CommonUtils2;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CircleDetailActivity extends BaseActivity implements View.OnClickListener {
	private String circleName;
	private TextView accountText;
	private TextView nameText;
	private TextView descriptionText;
	private TextView secretCodeText;
	private TextView shareMarkText;
	private TextView cardText;
	private TextView authorityText;
	private TextView membersText;
	private RelativeLayout shareToLayout;
	private TextView authenticationText;
	private ImageView authenticationImage;
	private ImageView arrowImage;
	private RelativeLayout authenticationLayout;
	/**
	 * Created in initViews from the given app id string and used only by shareToWeChat.
	 */
	private IWXAPI wxApi;

	// 新增管理员标记背景
	RelativeLayout shareMarkLayout;

	// 转让圈子
	Button makeOverButton;

	/**
	 * Labelled quit or dissolve in bindCircleInfo, hidden when the circle key is "111", and
	 * clicking it toggles confirmPopup.
	 */
	Button dissolutionButton;

	/**
	 * Shared model of the circle: bindCircleInfo, onClick and onActivityResult all read it, and
	 * the result cases write edits back. It must be set before any of them runs.
	 */
	CircleInfo circleInfo;

	/**
	 * Read from the intent's "circleId" extra and sent as circle_id in every request made here.
	 */
	String circleId;

	/**
	 * Read from the "signnature_image" extra and passed to the QR-code and share-to-dynamic
	 * screens. The share case replaces an empty value with "1".
	 */
	private String signatureImage;
	/**
	 * A single yes/no popup serves both quit and dissolve. Its prompt text is set in
	 * bindCircleInfo, and its yes button runs quitOrDissolveCircle.
	 */
	private PopupWindow confirmPopup;
	/**
	 * Registered at most once in initViews and unregistered in onDestroy.
	 */
	private CircleDetailAdReceiver adReceiver;

	/**
	 * 显示圈子信息
	 * 
	 * @param memebers
	 */
	void bindCircleInfo(ArrayList memebers) {
		// Needs circleInfo and every view field from initViews to be set. The member list argument
		// is not read.
		accountText.setText(circleInfo.circleKey);
		nameText.setText(circleInfo.name);
		descriptionText.setText(circleInfo.description);
		secretCodeText.setText(circleInfo.secretCode);
		cardText.setText(circleInfo.cardName);
		shareMarkText.setText(circleInfo.shareMark);
		TextView tvcirsign = (TextView) this.findViewById(R.id.cirsign);
		String hysign = "";
		String xqsign = "";
		String signstr = "";
		// Builds the tag line from the business tag, then "、" only when both tags are non-empty,
		// then the interest tag. For example, "IT" and "Music" give "IT、Music", and an empty
		// business tag with "Music" gives just "Music".
		hysign = (circleInfo.businessTag != null && circleInfo.businessTag.length() > 0) ? circleInfo.businessTag : "";
		if (circleInfo.businessTag != null && circleInfo.businessTag.length() > 0 && circleInfo.interestTag != null && circleInfo.interestTag.length() > 0)
			hysign += "、";

		xqsign = (circleInfo.interestTag != null && circleInfo.interestTag.length() > 0) ? circleInfo.interestTag : "";
		signstr = hysign + xqsign;
		tvcirsign.setText(signstr);

		// 显示圈子成员数
		membersText.setText(String.format(getString(R.string.members), circleInfo.memberCount));
		// The member row is clickable for every role and opens CircleMembersActivity.
		RelativeLayout cmembers = (RelativeLayout) this.findViewById(R.id.cmembers);
		cmembers.setOnClickListener(this);

		ImageView ivicon = (ImageView) findViewById(R.id.ccard_iamge);
		ivicon.setTag(circleInfo.cardImage);
		// Loads the card image by URL, with user60_60 shown as the placeholder.
		ImageLoader.getInstance().displayImage(circleInfo.cardImage, (ImageView) findViewById(R.id.ccard_iamge), R.drawable.user60_60, null);

		// 显示认证信息
		if (circleInfo.auth.equals("1")) {
			// An auth value of "1" marks the circle as verified. This shows the badge and name,
			// hides arrow jt4 and swaps the background.
			authenticationImage.setVisibility(View.VISIBLE);
			authenticationText.setText(circleInfo.authName);
			ImageView myjic = (ImageView) findViewById(R.id.jt4);
			myjic.setVisibility(View.INVISIBLE);
			authenticationLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_item_bg2));
		}
		// 显示转让圈子
		if (circleInfo.role.equals("1")) {
			// Only role "1" gets the transfer button.
			makeOverButton.setVisibility(View.VISIBLE);
		}

		// 显示退出与解散
		if (circleInfo.circleKey.equals("111")) {
			// Circle key "111" hides the quit/dissolve button entirely.
			dissolutionButton.setVisibility(View.GONE);
		} else {
			dissolutionButton.setVisibility(View.VISIBLE);
		}

		// 采用默认退出
		dissolutionButton.setText(R.string.quitcircle);
		// Quit is the default prompt. Only role "1" switches to the dissolve label and prompt.
		// Role "3" gets no edit listeners, and its arrows are hidden. Any other role can edit but
		// keeps the quit wording.
		int popupTextId = R.string.quitcircle_confirm;
		if (circleInfo.role.equals("3"))// 非管理员退出
		{
			// 非管理员隐藏编辑箭头
			((ImageView) findViewById(R.id.jt3)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.jt4)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.jt5)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.jt6)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.jt11)).setVisibility(View.INVISIBLE);
		} else {
			((RelativeLayout) findViewById(R.id.cname_rl)).setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.cdescription_rl)).setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.authority_rl)).setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.secretcode_rl)).setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.selcirsign)).setOnClickListener(this);
			// For circle id "1574" the authentication row gets no listener, even for admins.
			if (!circleId.equals("1574")) {
				authenticationLayout.setOnClickListener(this);
			}
			if (circleInfo.role.equalsIgnoreCase("1")) {
				dissolutionButton.setText(R.string.dissolution);
				popupTextId = R.string.breakcircle_confirm;
			}
		}

		// The secret-code row is shown only for permission "3". showCircleAttr case 3 also makes
		// it visible.
		if (circleInfo.permission.equals("3")) {
			((RelativeLayout) findViewById(R.id.secretcode_rl)).setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) findViewById(R.id.secretcode_rl)).setVisibility(View.GONE);
		}

		// Runs after popupTextId is final, so the popup shows either the quit or the dissolve
		// prompt.
		TextView pop_tag = (TextView) confirmPopup.getContentView().findViewById(R.id.pop_tag);
		pop_tag.setText(popupTextId);

		// permission must be a numeric string, or parseInt throws NumberFormatException and the
		// rest of the binding is skipped.
		int auth_status = Integer.parseInt(circleInfo.permission);
		showCircleAttr(auth_status);

		// Permission 4, labelled private by showCircleAttr, gets no share options. Values 1 to 3
		// do.
		if (auth_status < 4)// 非私有圈子显示分享选项菜单
		{
			shareToLayout.setVisibility(View.VISIBLE);
			if (!circleInfo.role.equals("3"))// 加管理员标记
			{
				// Any role other than "3" sees the share-mark row and can click it to edit. The
				// tag icon is hidden.
				shareMarkLayout.setVisibility(View.VISIBLE);
				shareMarkLayout.setOnClickListener(this);
				ImageView jt3 = (ImageView) findViewById(R.id.iv_sharemark_tag);
				jt3.setVisibility(View.GONE);
			} else {
				// Role "3" sees the share mark only when it is non-empty, and it gets no click
				// listener.
				if (circleInfo.shareMark.equals("")) {
					shareMarkLayout.setVisibility(View.GONE);
				} else {
					shareMarkLayout.setVisibility(View.VISIBLE);
				}
			}

			// 分享至动态
			((ImageView) findViewById(R.id.iv_sharetodynm)).setOnClickListener(this);
			// 分享至微信
			((ImageView) findViewById(R.id.iv_sharetowechat)).setOnClickListener(this);
			// 圈子类型为负时不显示微信分享
			if (circleInfo.circleType < 0) {
				((ImageView) findViewById(R.id.iv_sharetowechat)).setVisibility(View.GONE);
			} else {
				((ImageView) findViewById(R.id.iv_sharetowechat)).setVisibility(View.VISIBLE);
			}
			// 分享至朋友
			((ImageView) findViewById(R.id.iv_sharetofriend)).setOnClickListener(this);
		}
	}

	/**
	 * 初始化组件、创建并注册广播接收者
	 */
	private void initViews() {
		// 设置标题
		setTitleText(getString(R.string.title_circlemanage));
		// 设置左侧按钮
		setLeftButton(R.drawable.title_back, true, this);

		// Must run before any share click, because shareToWeChat uses wxApi without checking it.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Assumes the intent carries extras. Both the signature image and the circle id come from
		// them.
		signatureImage = getIntent().getExtras().getString("signnature_image");
		circleId = getIntent().getExtras().getString("circleId");// 获得圈子ID
		accountText = (TextView) this.findViewById(R.id.caccount_tv);
		nameText = (TextView) this.findViewById(R.id.cname);
		descriptionText = (TextView) this.findViewById(R.id.cdescription);
		secretCodeText = (TextView) this.findViewById(R.id.secretcode);
		shareMarkText = (TextView) this.findViewById(R.id.tv_sharemark);
		cardText = (TextView) this.findViewById(R.id.ccard);
		dissolutionButton = (Button) this.findViewById(R.id.dissolution_bt);
		makeOverButton = (Button) this.findViewById(R.id.make_over_circle_bt);
		authorityText = (TextView) this.findViewById(R.id.authority);
		membersText = (TextView) this.findViewById(R.id.cmembers_tag);
		authenticationText = (TextView) this.findViewById(R.id.authentication_rl_tv2);
		authenticationImage = (ImageView) this.findViewById(R.id.authentication_image);
		arrowImage = (ImageView) this.findViewById(R.id.jt8);
		authenticationLayout = (RelativeLayout) this.findViewById(R.id.authentication_rl);
		shareToLayout = (RelativeLayout) this.findViewById(R.id.rl_sharecircleto);

		// 设置新增管理员标记背景
		shareMarkLayout = (RelativeLayout) this.findViewById(R.id.rl_sharemark);

		// 创建退出圈子的确认框
		confirmPopup = CommonUtils.showYesNoPopup(this, R.string.quitcircle_confirm, false, this);

		// The null check keeps the registration to one. onDestroy unregisters without a check, so
		// that call relies on this registration having happened.
		if (adReceiver == null) {
			adReceiver = new CircleDetailAdReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("open.link.advertising");
			registerReceiver(adReceiver, intentFilter);
		}
		// 加载圈子信息
		loadCircleInfo();
	}

	/**
	 * Handed to the load and quit/dissolve tasks. updateCircleTags passes null instead. As a field
	 * initializer it exists before onCreate starts any task.
	 */
	private Handler handler = new CircleDetailHandler(this);

	// 构造唯一标识
	private String buildTransactionId(String type) {
		// Returns the type followed by the current millisecond count, such as "webpage" plus those
		// digits. A null type gives only the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}

	// 分享至微信
	private void shareToWeChat() {
		// Shares a webpage link to the circle's server share page (t=2 plus circle_id), with the
		// circle name and key in the title. Any exception is printed and swallowed, so the user
		// sees no error.
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = App.serverUrl + "/Api/Share/ShareCircle?t=2&circle_id=" + circleId + "#mp.weixin.qq.com";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "给大家分享个不错的圈子:" + circleInfo.name + "，通过圈圈大学生搜索圈号:" + circleInfo.circleKey + "，或扫描二维码就能加入啦！";
			msg.description = getString(R.string.sharetowecircle_description);

			// The app icon is the thumbnail. If decoding returns null, the message is sent without
			// thumbData.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			LogUtils.log("thumb", thumb);
			if (thumb != null) {
				msg.thumbData = CommonUtils2.bitmapToBytes(thumb, true);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransactionId("webpage");
			req.message = msg;
			// WXSceneTimeline posts the link to the WeChat timeline instead of to a single chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从服务器上获取圈子信息
	 */
	final void loadCircleInfo() {
		// 访问服务器获取圈子信息
		showLoadingDialog(true, R.string.connecting);
		// Shows the loading dialog, then posts circle_id. The reply goes to
		// CircleDetailInfoCallback with the shared handler.
		String url = App.serverUrl + "/Api/Circles/GetCircleInfo";
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("circle_id", circleId));

		new HttpRequestTask(this, nvps, true, true, new CircleDetailInfoCallback(this), handler).execute(url);
	}

	/**
	 * 退出圈子或解散圈子
	 */
	private void quitOrDissolveCircle() {
		// Role "1" calls DissolveCircle and every other role calls QuitCircle. Both send only
		// circle_id.
		String url;
		// 显示loadding
		showLoadingDialog(true, R.string.connecting);
		// 解散或退出圈子
		if (circleInfo.role.equals("1")) {
			url = App.serverUrl + "/Api/Circles/DissolveCircle";
		} else {
			url = App.serverUrl + "/Api/Circles/QuitCircle";
		}

		// 构造请求参数
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("circle_id", circleId));

		// 创建并执行请求
		HttpRequestTask task = new HttpRequestTask(this, nvps, true, true, new CircleQuitCallback(this), handler);
		// The result goes to CircleQuitCallback and the shared handler.
		task.execute(url);
	}

	/**
	 * 更新圈子行业或类型标签
	 */
	private void updateCircleTags() {
		// 显示loadding
		showLoadingDialog(true, R.string.connecting);
		// Sends the numeric tag codes, not the display names. Case 102 of onActivityResult sets
		// both before calling this.
		String url = App.serverUrl + "/Api/Circles/UpateCirlceTags";

		// 构造请求参数
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("circle_id", circleId));
		nvps.add(new BasicNameValuePair("tag_business", String.valueOf(circleInfo.businessTagCode)));
		nvps.add(new BasicNameValuePair("tag_interest", String.valueOf(circleInfo.interestTagCode)));
		// 创建并执行请求
		HttpRequestTask task = new HttpRequestTask(this, nvps, true, true, new CircleDetailStatusCallback(this), null);
		// No handler is passed, so only CircleDetailStatusCallback receives the outcome.
		task.execute(url);
	}

	@Override
	protected void clearResources() {
		// Passes this activity to removeActivity.
		removeActivity(this);
	}

	/**
	 * Maps the permission to a label: 1 is open, 2 and 3 require confirmation, and 4 is private.
	 * Case 3 also shows the secret-code row with its code. Other values leave the label as it was.
	 */
	public void showCircleAttr(int circleAuthStatus) {
		switch (circleAuthStatus) {
		case 1:
			authorityText.setText(getString(R.string.circleattr_open));
			break;
		case 2:
			authorityText.setText(getString(R.string.authority_confirm));
			break;
		case 3:
			authorityText.setText(getString(R.string.authority_confirm));
			((RelativeLayout) findViewById(R.id.secretcode_rl)).setVisibility(View.VISIBLE);
			secretCodeText.setText(circleInfo.secretCode);
			break;
		case 4:
			authorityText.setText(getString(R.string.circle_attr_private));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case matches the request code used in onClick and, on success, updates circleInfo
		// and the view together. Later edits and onBackPressed then see the new values.
		switch (requestCode) {
		case 3:
			if (resultCode == Activity.RESULT_OK) {

				// The share-mark editor was started with code 3. A null text leaves the old mark
				// unchanged.
				String sharemarktext = null;
				Bundle bundle = data.getExtras();
				sharemarktext = bundle.getString("circlesharemark_text");
				if (sharemarktext != null) {
					shareMarkText.setText(sharemarktext);
					circleInfo.shareMark = sharemarktext;
				}
			}
			break;
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				// The card editor returns a name and an avatar file path. Blank names are ignored,
				// and the avatar is decoded from the file and shown with a corner radius of 0.
				String name = data.getExtras().getString("mc_name_tv");
				String newAvatar = data.getExtras().getString("new_avatar");
				if (name != null && name.trim().length() > 0) {
					((TextView) this.findViewById(R.id.ccard)).setText(name);
					circleInfo.cardName = name;
				}
				if (newAvatar != null) {
					Bitmap bitmap = BitmapUtils.decodeFile(newAvatar);
					((ImageView) this.findViewById(R.id.ccard_iamge)).setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bitmap, 0.0F));
				}
			}
			break;
		case 5:
			if (resultCode == Activity.RESULT_OK) {
				// The name editor was started with code 5. The new name also becomes the value
				// returned by onBackPressed.
				String name = null;
				Bundle bundle = data.getExtras();
				name = bundle.getString("circlename");
				if (name != null) {
					nameText.setText(name);
					circleInfo.name = name;
				}
			}
			break;
		case 6:
			if (resultCode == Activity.RESULT_OK) {
				// Bundle.getInt returns 0 for a missing key, so the initial 1s are always
				// overwritten. If anhao or permission is null, the case breaks with circleInfo
				// unchanged.
				String anhao = null;
				String permission = null;
				int can_talk = 1;
				int send_news = 1;

				Bundle bundle = data.getExtras();
				permission = bundle.getString("permission");
				anhao = bundle.getString("anhao");
				can_talk = bundle.getInt("can_talk");
				send_news = bundle.getInt("send_news");
				if (anhao == null || permission == null) {
					break;
				}
				circleInfo.secretCode = anhao;
				circleInfo.permission = permission;
				circleInfo.sendNews = String.valueOf(send_news);
				circleInfo.canTalk = String.valueOf(can_talk);
				// Refreshes the permission label. The following block repeats the rule that only
				// permission 3 shows the secret-code row.
				showCircleAttr(Integer.parseInt(permission));

				if (Integer.parseInt(permission) == 3)// 显示私密圈圈提醒
				{
					(this.findViewById(R.id.secretcode_rl)).setVisibility(View.VISIBLE);
				} else {
					(this.findViewById(R.id.secretcode_rl)).setVisibility(View.GONE);
				}
			} else {
				(this.findViewById(R.id.secretcode_rl)).setVisibility(circleInfo.permission.equals("3") ? View.VISIBLE : View.GONE);
			}
			// On cancel, the secret-code row visibility is recomputed from the stored permission.
			break;
		case 7:
			if (resultCode == Activity.RESULT_OK) {

				String cicledesc = null;
				Bundle bundle = data.getExtras();
				cicledesc = bundle.getString("circle_description");
				// A description that is exactly one space is ignored, as is null.
				if (cicledesc != null && !cicledesc.equals(" ")) {
					TextView cdescription = (TextView) (TextView) this.findViewById(R.id.cdescription);
					cdescription.setText(cicledesc);
					circleInfo.description = cicledesc;
				}
			}
			break;
		case 101:
			// Finishes only when the result code equals the circleintro layout id, not RESULT_OK.
			if (resultCode == R.layout.circleintro)
				this.finish();
			break;
		case 102:
			if (resultCode == Activity.RESULT_OK) {
				// Takes the tag names and numeric codes from the tag picker. The tag line is
				// rebuilt with the same joining rule as bindCircleInfo, then updateCircleTags
				// sends the codes to the server.
				circleInfo.businessTag = data.getExtras().getString("sel_hy_sign");
				circleInfo.interestTag = data.getExtras().getString("sel_xq_sign");

				circleInfo.businessTagCode = data.getExtras().getInt("sel_hy_sign_code");
				circleInfo.interestTagCode = data.getExtras().getInt("sel_xq_sign_code");

				TextView tvcirsign = (TextView) this.findViewById(R.id.cirsign);
				String hysign = "";
				String xqsign = "";
				String signstr = "";
				hysign = (circleInfo.businessTag != null && circleInfo.businessTag.length() > 0) ? circleInfo.businessTag : "";
				if (circleInfo.businessTag != null && circleInfo.businessTag.length() > 0 && circleInfo.interestTag != null && circleInfo.interestTag.length() > 0)
					hysign += "、";
				xqsign = (circleInfo.interestTag != null && circleInfo.interestTag.length() > 0) ? circleInfo.interestTag : "";
				signstr = hysign + xqsign;
				tvcirsign.setText(signstr);
				updateCircleTags();
			}
			break;
		// 圈主转让
		case R.layout.circle_make_over_safe_validate:
			// After a transfer, a "moble" extra of "1" closes this screen.
			if (resultCode == Activity.RESULT_OK) {
				String temp = data.getExtras().getString("moble");
				if (temp.equals("1")) {
					finish();
				}
			}
			break;
		}

		// Runs after every case, including those that call finish.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Returns the name currently shown so the caller can refresh it. The title back button
		// does the same.
		Intent intent = new Intent();
		intent.putExtra("circlename", nameText.getText().toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Hides the keyboard for the popup's text field before dismissing the popup.
		case R.id.pop_parent:
			if (confirmPopup.isShowing()) {
				CommonUtils.hideSoftInput(this, (EditText) confirmPopup.getContentView().findViewById(R.id.text_et));
				confirmPopup.dismiss();
			}
			break;
		case R.id.authentication_rl:
			// 如果未认证
			if (!circleInfo.auth.equals("1")) {
				// 圈主(圈管理员)
				if (!circleInfo.role.equals("3")) {
					// An unverified circle opens the authentication screen for any role but "3".
					// Role "3" gets a toast unless the circle id is "1574". A verified circle does
					// nothing.
					Intent auth_intent = new Intent(CircleDetailActivity.this, CircleAuthenticationActivity.class);
					startActivity(auth_intent);
				} else if (!circleId.equals("1574")) {
					ToastUtil.showToast(CircleDetailActivity.this, "您还不是管理员，不能申请认证", Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.titleleft:
			Intent intent2 = new Intent();
			intent2.putExtra("circlename", nameText.getText().toString());
			setResult(Activity.RESULT_OK, intent2);
			finish();
			break;
		case R.id.yes:
			// Starts the quit or dissolve request. The popup is left open.
			quitOrDissolveCircle();
			break;
		case R.id.no:
			if (confirmPopup.isShowing()) {
				confirmPopup.dismiss();
			}
			break;
		case R.id.dissolution_bt:
			if (confirmPopup.isShowing()) {
				confirmPopup.dismiss();
			} else {
				// Shows the popup at the bottom of the cmanager_ll layout, or hides it if it is
				// already showing.
				confirmPopup.showAtLocation((View) findViewById(R.id.cmanager_ll), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.cname_rl:
			intent = new Intent(this, EditCircleNameActivity.class);
			intent.putExtra("circleid", circleId);
			intent.putExtra("circlename", circleInfo.name);
			// Request code 5 is handled by the name case in onActivityResult.
			startActivityForResult(intent, 5);
			break;
		case R.id.ccard_rl:
			intent = new Intent(CircleDetailActivity.this, Mine_Cir_InfoActivity.class);
			intent.putExtra("circle_id", circleId);
			intent.putExtra("circle_name", circleInfo.name);
			intent.putExtra("user_id", UserSession.getInstance().userId);
			// Request code 4 returns the card name and avatar.
			startActivityForResult(intent, 4);
			break;
		case R.id.cdescription_rl:
			intent = new Intent(this, EditCircleDescActivity.class);
			intent.putExtra("circleid", circleId);
			intent.putExtra("cicledesc", circleInfo.description);
			startActivityForResult(intent, 7);
			break;
		case R.id.authority_rl:
			intent = new Intent(this, EditCircleLimitActivity.class);
			intent.putExtra("circleid", circleId);
			// permission, sendNews and canTalk are parsed as ints, and a non-numeric value throws
			// here.
			intent.putExtra("circlelimit", Integer.parseInt(circleInfo.permission));
			intent.putExtra("anhao", circleInfo.secretCode);
			intent.putExtra("send_news", Integer.parseInt(circleInfo.sendNews));
			intent.putExtra("can_talk", Integer.parseInt(circleInfo.canTalk));
			startActivityForResult(intent, 6);
			break;
		case R.id.selcirsign:
			intent = new Intent(this, Cir_signlistActivity.class);
			intent.putExtra("sel_hy_sign", circleInfo.businessTag);
			intent.putExtra("sel_xq_sign", circleInfo.interestTag);
			intent.putExtra("sel_hy_sign_code", circleInfo.businessTagCode);
			intent.putExtra("sel_xq_sign_code", circleInfo.interestTagCode);
			startActivityForResult(intent, 102);
			break;
		case R.id.secretcode_rl:
			intent = new Intent(this, EditCircleLimitActivity.class);
			intent.putExtra("circleid", circleId);
			intent.putExtra("circlelimit", Integer.parseInt(circleInfo.permission));
			intent.putExtra("anhao", circleInfo.secretCode);
			intent.putExtra("send_news", Integer.parseInt(circleInfo.sendNews));
			intent.putExtra("can_talk", Integer.parseInt(circleInfo.canTalk));
			// Started with request code 6, so edits made from this row are handled in case 6.
			startActivityForResult(intent, 6);
			// Needs no result, so this row uses startActivity.
			break;
		case R.id.cmembers:
			intent = new Intent(this, CircleMembersActivity.class);
			intent.putExtra("circleid", circleId);
			intent.putExtra("circlename", nameText.getText().toString());

			startActivity(intent);
			break;
		case R.id.rl_sharemark:
			intent = new Intent(this, EditCircleShareMarkActivity.class);
			intent.putExtra("circleid", circleInfo.circleId);
			// Model 1 opens the editor for admins, and model 2 opens it for role "3".
			if (!circleInfo.role.equals("3")) {
				intent.putExtra("model", 1);
			} else {
				intent.putExtra("model", 2);
			}
			intent.putExtra("circlesharemark", circleInfo.shareMark);
			// Request code 3 is handled by the share-mark case.
			startActivityForResult(intent, 3);
			break;
		case R.id.rq_code_relativeLayout:
			intent = new Intent(this, RQCodeCircleActivity.class);
			intent.putExtra("circleid", circleId);
			intent.putExtra("circle_key", circleInfo.circleKey);
			intent.putExtra("circlename", circleInfo.name);
			// Model 1 and the signature image are passed to the QR-code screen.
			intent.putExtra("model", 1);
			intent.putExtra("signnature_image", signatureImage);
			startActivity(intent);
			break;
		// 分享至动态
		case R.id.iv_sharetodynm:
			intent = new Intent(this, WriteNewsActivity.class);
			// Model 4 is the circle-share mode in WriteNewsActivity.
			intent.putExtra("model", 4);
			intent.putExtra("circle_key", circleInfo.circleKey);
			intent.putExtra("circle_id", circleInfo.circleId);
			intent.putExtra("circle_name", circleInfo.name);
			// An empty signature image is sent as "1".
			intent.putExtra("circleconver", (signatureImage.equals("")) ? "1" : signatureImage);
			startActivity(intent);
			break;
		// 分享至微信
		case R.id.iv_sharetowechat:
			shareToWeChat();
			break;
		// 转让圈子
		case R.id.make_over_circle_bt:
			intent = new Intent(this, MakeOverCircleActivity.class);
			intent.putExtra("circle_id", circleInfo.circleId);
			intent.putExtra("circle_name", circleInfo.name);
			// The layout id is used as the request code so that the transfer case in
			// onActivityResult matches it.
			startActivityForResult(intent, R.layout.circle_make_over_safe_validate);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlemanager);
		// 初始化组件
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that initViews registered, before the base class is torn down.
		unregisterReceiver(adReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Only defers to the base class. Data is loaded once in initViews, not on each resume.
		super.onResume();
	}

	@Override
	public void onStart() {
		// Only defers to the base class.
		super.onStart();
	}
}

/*
 * Shows a circle's introduction page and lets the user enter or join the circle, report it, or
 * open its group and related-circle pages. onCreate inflates the layout and initViews binds the
 * views, builds the two popups and calls loadCircleInfo, which posts the circle id to the server
 * with a callback object and the shared resultHandler. updateView fills the page from the
 * circleInfo field, which must be set before it runs. The action button's label in updateView and
 * its behaviour in onActionClick follow the same checks on isInCircle, circleType, inviteState and
 * permission, so a change to one needs the matching change in the other.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.CircleImageAdapter;
import lww.elvoto.datamodel.CircleInfo;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 圈子介绍
 */
public class CircleIntroActivity extends BaseActivity implements
		OnClickListener {
	private TextView accountView;
	private TextView nameView;
	private TextView descriptionView;
	private TextView cardView;
	private TextView authorityView;
	private TextView membersView;
	private String circleId;
	/**
	 * Read without null checks by updateView, onActionClick and joinCircle; only the circlerelate
	 * click guards against it being unset.
	 */
	CircleInfo circleInfo;
	Button actionButton;
	PopupWindow inputPopup;
	private PopupWindow reportPopup;

	private GridView membersGrid;
	private RelativeLayout membersLayout;
	RelativeLayout authLayout;
	TextView authTextView;
	/**
	 * When true, the title-right button toggles the report popup; when false it only shows the
	 * report tip toast.
	 */
	boolean reportEnabled = true;

	/**
	 * Confirm handler for the input popup; onActionClick attaches it to the yes button each time
	 * it rebuilds that popup.
	 */
	private OnClickListener popupConfirmListener = new CircleIntroClickListener(
			this);

	/**
	 * Shared handler passed to every HttpRequestTask this activity starts.
	 */
	private Handler resultHandler = new CircleIntroHandler(this);

	/**
	 * Reads circleInfo, not a parameter, for everything except the member list; members may be
	 * null, in which case the grid keeps its previous adapter.
	 */
	void updateView(ArrayList members) {
		// permission is a numeric string; a non-numeric value makes parseInt throw here.
		int auth = Integer.parseInt(circleInfo.permission);
		if (auth == 4) {// private circle
			// finish only schedules the close, so the rest of the method still fills the views
			// below.
			finish();
			ToastUtil.showToast(this, R.string.cannotvisitprivatecircle,
					Toast.LENGTH_LONG);
		}

		// For the circle id "1574" the whole member section is hidden and the member list is
		// ignored.
		if (circleId.equals("1574")) {
			membersLayout.setVisibility(View.GONE);
		} else {
			membersLayout.setVisibility(View.VISIBLE);
			if (null != members)
				membersGrid.setAdapter(new CircleImageAdapter(this,
						membersGrid, members));
		}
		setTitleText(circleInfo.name);
		accountView.setText(circleInfo.circleKey);
		nameView.setText(circleInfo.name);
		descriptionView.setText(circleInfo.description);
		// The owner name is treated as missing both when it is null and when it is the literal
		// text "null"; the text colour below uses the same test, giving red for no owner and grey
		// otherwise.
		cardView.setText(circleInfo.ownerName == null  || (circleInfo.ownerName).equals("null")? 
				this.getResources().getString(R.string.hasno_quanzhu) : circleInfo.ownerName);
		cardView.setTextColor( (circleInfo.ownerName == null || (circleInfo.ownerName).equals("null")) ?
				this.getResources().getColor(R.color.red) : this.getResources().getColor(R.color.tag_textcolor_gray));
		TextView profession_interest_tv = (TextView) this
				.findViewById(R.id.profession_interest_tv);
		profession_interest_tv.setText(circleInfo.circleTag);

		membersView
				.setText(String.format(getString(R.string.members), circleInfo.memberCount));
		ImageView imvcard = (ImageView) this.findViewById(R.id.ccard_iamge);
		// The URL is stored as the view's tag before the load is requested for the same view.
		imvcard.setTag(circleInfo.ownerAvatar);
		ImageLoader.getInstance().displayImage(circleInfo.ownerAvatar,
				(ImageView) this.findViewById(R.id.ccard_iamge),
				R.drawable.user60_60, null);

		ImageView imvlogo = (ImageView) this.findViewById(R.id.img_circlelogo);
		imvlogo.setTag(circleInfo.logo);
		ImageLoader.getInstance().displayImage(circleInfo.logo,
				(ImageView) this.findViewById(R.id.img_circlelogo),
				R.drawable.user_sign_image, null);

		// isInCircle is compared as the string "1", so any other value, including "0", takes the
		// not-a-member branches.
		if (circleInfo.isInCircle.equals("1")) {
			actionButton.setText(R.string.go_into_circle);
		} else {
			if (circleInfo.circleType == -1) {// 用户资料未填写 需先填写
				actionButton.setText(R.string.btn_input_info_and_gointo);
			} else {
				if (circleInfo.inviteState == 1) {// 邀请
					actionButton.setText(R.string.go_into_circle);
				} else {
					actionButton.setText(R.string.add_one_ciecle);
					
				}
			}
		}

		// Values 2 and 3 share one label, and values outside 1 to 4 leave the previous text
		// unchanged.
		switch (auth) {
		case 1:
			authorityView.setText(R.string.cirlce_open);
			break;
		case 2:
			authorityView.setText(R.string.authority_confirm);
			break;
		case 3:
			authorityView.setText(R.string.authority_confirm);
			break;
		case 4:
			authorityView.setText(R.string.authority_private);
			break;
		}

	}

	/**
	 * Must run after setContentView, since every findViewById here depends on the inflated layout;
	 * it needs a "circleId" extra in the starting intent.
	 */
	private void initViews() {
		setLeftButton(R.drawable.title_back, true, this);
		Bundle extras = getIntent().getExtras();
		circleId = extras.getString("circleId");
		inputPopup = CommonUtils.showYesNoPopup(this, R.string.confirm_info,
				true, this);

		// 举报功能
		reportPopup = CommonUtils.showReportPopup(this, this, false);
		ImageView img_circlelogo = (ImageView) findViewById(R.id.img_circlelogo);
		LinearLayout.LayoutParams logoparams = (LinearLayout.LayoutParams) img_circlelogo
				.getLayoutParams();
		// The logo is square-limited to the shorter screen side and half as tall, so a 720 by 1280
		// screen gives a 720 by 360 image.
		logoparams.width = App.screenWidth > App.screenHeight ? App.screenHeight
				: App.screenWidth;
		logoparams.height = logoparams.width / 2;
		img_circlelogo.setLayoutParams(logoparams);
		accountView = (TextView) findViewById(R.id.caccount_tv);
		authTextView = (TextView) findViewById(R.id.auth_rl_tv2);
		authLayout = (RelativeLayout) findViewById(R.id.circl_auth_rl);
		nameView = (TextView) findViewById(R.id.cname);
		descriptionView = (TextView) findViewById(R.id.cdescription);
		cardView = (TextView) findViewById(R.id.ccard);
		authorityView = (TextView) findViewById(R.id.authority);
		membersView = (TextView) findViewById(R.id.cmembers_tag);
		membersGrid = (GridView) findViewById(R.id.grid_cmembers_image);
		membersLayout = (RelativeLayout) findViewById(R.id.cmembers);
		actionButton = (Button) findViewById(R.id.dissolution_bt);
		findViewById(R.id.cirgroup).setOnClickListener(this);
		// 圈子关联
		findViewById(R.id.circlerelate).setOnClickListener(this);
		// Called last so every view field is bound before any result can reach updateView.
		loadCircleInfo();
	}

	private void reportCircle() {
		String url = App.serverUrl + "/Api/ReportUser/ReportCircle";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		// Uses its own callback type, so report results are handled apart from the join and info
		// callbacks.
		new HttpRequestTask(this, params, true, true,
				new ReportCircleCallback(this),
				resultHandler).execute(url);
	}

	private void loadCircleInfo() {
		String url = App.serverUrl + "/Api/Circles/GetCircleSimpleInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		new HttpRequestTask(this, params, true, true,
				new CircleIntroInfoCallback(this),
				resultHandler).execute(url);
	}

	/**
	 * The first two branches mirror the button labels set in updateView; an invite is accepted
	 * outright, while otherwise permission 1 joins at once and 2 or 3 first ask for text.
	 */
	private void onActionClick() {
		if (circleInfo.isInCircle.equals("1")) {
			hasCircleNewsActivity();

			Intent intent = new Intent(CircleIntroActivity.this,
					CircleNewsActivity.class);
			intent.putExtra("circle_id", circleId);
			intent.putExtra("titlename", circleInfo.name);
			intent.putExtra("model", 2);
			// The layout id doubles as the result code handed back to whichever activity started
			// this one.
			setResult(R.layout.circleintro, intent);
			startActivity(intent);
			finish();
		} else {
			if (circleInfo.circleType == -1) {// 用户资料未填写 需先填写
				Intent intent = new Intent(this, EditSchoolInfoActivity.class);
				// 自定义requestcode
				startActivityForResult(intent, R.layout.editschoolinfo);
			} else {
				if (circleInfo.inviteState == 1) {// 邀请
					acceptInvite();
					return;
				}
				int auth = Integer.parseInt(circleInfo.permission);
				if (auth == 2) {// 需要审核
					// A second tap while the popup is open just closes it; otherwise a fresh popup
					// is built so its texts and confirm listener match the current permission.
					if (inputPopup.isShowing()) {
						inputPopup.dismiss();
						return;
					}
					inputPopup = CommonUtils.showYesNoPopup(this,
							R.string.joincircle_inputapplyreason, true, this);
					((Button) inputPopup.getContentView().findViewById(R.id.yes))
							.setText(R.string.confirm_to_apply);
					((Button) inputPopup.getContentView().findViewById(R.id.no))
							.setText(R.string.goback);
					((EditText) inputPopup.getContentView().findViewById(
							R.id.text_et))
							.setHint(R.string.joincircle_inputapplyreason);
					((Button) inputPopup.getContentView().findViewById(R.id.yes))
							.setOnClickListener(popupConfirmListener);
					if (inputPopup.isShowing()) {
						inputPopup.dismiss();
					} else {
						// The popup was just rebuilt and so is not yet showing, so this shows it
						// anchored to the bottom of the root layout.
						inputPopup.showAtLocation(
								(View) findViewById(R.id.circleintro_ll),
								Gravity.BOTTOM, 0, 0);
					}

				}
				// Same flow as the approval case, but the prompt and hint ask for an anhao instead
				// of a reason.
				if (auth == 3) {// 需安号
					if (inputPopup.isShowing()) {
						inputPopup.dismiss();
						return;
					}
					inputPopup = CommonUtils.showYesNoPopup(this,
							R.string.joincircle_inputanhao, true, this);
					((Button) inputPopup.getContentView().findViewById(R.id.yes))
							.setText(R.string.confirm_anhao);
					((EditText) inputPopup.getContentView().findViewById(
							R.id.text_et)).setHint(R.string.pls_inputanhao);
					((Button) inputPopup.getContentView().findViewById(R.id.no))
							.setText(R.string.goback);
					((Button) inputPopup.getContentView().findViewById(R.id.yes))
							.setOnClickListener(popupConfirmListener);
					if (inputPopup.isShowing()) {
						inputPopup.dismiss();
					} else {
						inputPopup.showAtLocation(
								(View) findViewById(R.id.circleintro_ll),
								Gravity.BOTTOM, 0, 0);
					}
				}
				if (auth == 1) {// 公开的直接加入
					joinCircle();
				}
			}
		}
	}

	/**
	 * 接受邀请
	 */
	private void acceptInvite() {
		String url = App.serverUrl + "/Api/Circles/AcceptInvite";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		new HttpRequestTask(this, params, true, true,
				new JoinCircleCallback(this),
				resultHandler).execute(url);
	}

	/**
	 * The typed text is read only for permissions 2 and 3 and is sent as both "reason" and
	 * "anhao"; for permission 1 both fields are sent empty.
	 */
	final void joinCircle() {
		String reason = "";
		int auth = Integer.parseInt(circleInfo.permission);
		if (auth == 2 || auth == 3) {
			reason = ((EditText) inputPopup.getContentView().findViewById(
					R.id.text_et)).getText().toString();
		}
		String url = App.serverUrl + "/Api/Circles/JoinIntoCircle";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("reason", reason));
		params.add(new BasicNameValuePair("anhao", reason));
		// An empty entry stops the request with a toast matching the permission, so no loading
		// dialog is shown and nothing is sent.
		if (auth == 2 && reason.equals("")) {
			ToastUtil
					.showToast(this,
							getString(R.string.joincircle_inputapplyreason),
							Toast.LENGTH_SHORT);
			return;
		} else {
			if (auth == 3 && reason.equals("")) {
				ToastUtil.showToast(this,
						getString(R.string.joincircle_inputanhao),
						Toast.LENGTH_SHORT);
				return;
			}
		}

		// The loading dialog is shown only once validation has passed, just before the request is
		// started.
		showLoadingDialog(true, R.string.connecting);
		new HttpRequestTask(this, params, true, true,
				new JoinCircleAuditCallback(this),
				resultHandler).execute(url);
	}

	/**
	 * Activity回收时清理相关资源。
	 */
	@Override
	protected void clearResources() {
		// Removes this activity from the base class's activity tracking when resources are
		// released.
		removeActivity(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.dissolution_bt:
			onActionClick();
			break;
		// The "no" button and a tap on the popup background both hide the soft keyboard before
		// closing the input popup.
		case R.id.no:
			if (inputPopup.isShowing()) {
				CommonUtils.hideSoftInput(this, (EditText) inputPopup
						.getContentView().findViewById(R.id.text_et));
				inputPopup.dismiss();
			}
			break;
		case R.id.cirgroup:
			Intent intent = new Intent(this, CirGroupManagerActivity.class);
			intent.putExtra("circleid", circleId);
			startActivity(intent);
			break;
		case R.id.circlerelate:
			if (circleInfo == null)
				break;
			intent = new Intent(this, RelativeCircleActivity.class);
			intent.putExtra("circleid", circleInfo.circleId);
			intent.putExtra("circle_permission", circleInfo.permission);
			intent.putExtra("circle_name", circleInfo.name);
			startActivity(intent);
			break;
			
			// 举报功能
		case R.id.titleright:
			if (reportEnabled) {
				if (reportPopup.isShowing()) {
					reportPopup.dismiss();
				} else {
					reportPopup.showAtLocation((View) findViewById(R.id.circleintro_ll),
							Gravity.RIGHT, 0, 0);
				}
			} else {
				ToastUtil.showToast(CircleIntroActivity.this, R.string.report_tips,
						Toast.LENGTH_LONG);
			}
			break;
		case R.id.pop_parent:
			if (inputPopup.isShowing()) {
				CommonUtils.hideSoftInput(this, (EditText) inputPopup
						.getContentView().findViewById(R.id.text_et));
				inputPopup.dismiss();
			}
			break;
		// The report popup is rebuilt with the true flag and shown again in place of the current
		// one.
		case R.id.lay_by_report:
			if (reportPopup.isShowing()) {
				reportPopup.dismiss();
			}

			reportPopup = CommonUtils.showReportPopup(this, this, true);
			reportPopup.showAtLocation((View) findViewById(R.id.circleintro_ll), Gravity.RIGHT, 0, 0);
			break;
		// Confirming the report closes the popup first, then sends the report request for this
		// circle.
		case R.id.r_b_yes:
			if (reportPopup.isShowing()) {
				reportPopup.dismiss();
			}
			reportCircle();
			break;
		case R.id.r_b_no:
			if (reportPopup.isShowing()) {
				reportPopup.dismiss();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews, which looks up its views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circleintro);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}

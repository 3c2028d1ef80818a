/*
 * Edits a circle's join permission, an optional anhao text, the news-posting switch and the
 * group-chat switch, then posts them to UpdateCircleInfo. The starting values come from intent
 * extras. circleLimit holds the permission code, sendNews and canTalk hold the two switches, and
 * anhaoEnabled tracks whether the anhao field is in use. Row clicks go through selectLimit, which
 * keeps the checkboxes, the anhao views and circleLimit in step. submit turns the current state
 * into request parameters, and EditCircleLimitCallback handles the server reply.
 */
package elvoto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditCircleLimitActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView limit1Img;
	private ImageView limit2Img;
	private ImageView limit3Img;
	private ImageView anhaoImg;
	private RelativeLayout limit1Layout;
	private RelativeLayout limit2Layout;
	private RelativeLayout limit3Layout;
	private RelativeLayout anhaoLayout;
	/**
	 * Permission code as sent: 1 for row 1, 2 for row 2, 3 for row 2 with anhao checked, 4 for row
	 * 3.
	 */
	private int circleLimit;
	String circleId;
	private String anhao;
	/**
	 * sendNews 1 lights alluser_on and any other value justmanager_on; canTalk 1 lights
	 * groupchat_on and any other value group_disable_on. The click handlers set 1 or 2.
	 */
	int sendNews, canTalk;
	EditText anhaoEdit;
	private String pendingAnhao = "";
	boolean anhaoEnabled = false;
	// 1 = advanced settings shown, 0 = hidden
	private int advVisible = 1;
	private LinearLayout showAdvLayout;
	private TextView showAdvText;
	private ImageView showAdvImg;
	private LinearLayout advLayout;
	private ImageView allUserOn;
	private ImageView justManagerOff;
	private ImageView enableOn;
	private ImageView disableOff;
	String permission;

	private void initViews() {
		setTitleText(getString(R.string.circle_authority));
		setLeftButton(R.drawable.cancel_s, true, this);

		circleId = getIntent().getExtras().getString("circleid");
		circleLimit = getIntent().getExtras().getInt("circlelimit");
		anhao = getIntent().getExtras().getString("anhao");
		sendNews = getIntent().getExtras().getInt("send_news");
		canTalk = getIntent().getExtras().getInt("can_talk");

		limit1Img = (ImageView) findViewById(R.id.img_limit1);
		limit2Img = (ImageView) findViewById(R.id.img_limit2);
		limit3Img = (ImageView) findViewById(R.id.img_limit3);
		anhaoImg = (ImageView) findViewById(R.id.img_anhao);
		anhaoEdit = (EditText) findViewById(R.id.et_anhao);

		limit1Layout = (RelativeLayout) findViewById(R.id.rl_limit1);
		limit2Layout = (RelativeLayout) findViewById(R.id.rl_limit2);
		limit3Layout = (RelativeLayout) findViewById(R.id.rl_limit3);
		anhaoLayout = (RelativeLayout) findViewById(R.id.rl_anhao);
		showAdvLayout = (LinearLayout) findViewById(R.id.ll_showorhideadv);
		advLayout = (LinearLayout) findViewById(R.id.limit_adv);
		showAdvText = (TextView) findViewById(R.id.tv_showorhideadv);
		showAdvImg = (ImageView) findViewById(R.id.iv_showorhideadv);
		allUserOn = (ImageView) findViewById(R.id.iv_alluser_on);
		justManagerOff = (ImageView) findViewById(R.id.iv_justmanager_off);
		enableOn = (ImageView) findViewById(R.id.iv_enable_on);
		disableOff = (ImageView) findViewById(R.id.iv_disable_off);

		showAdvLayout.setOnClickListener(this);
		allUserOn.setOnClickListener(this);
		justManagerOff.setOnClickListener(this);
		enableOn.setOnClickListener(this);
		disableOff.setOnClickListener(this);

		((Button) findViewById(R.id.btn_go)).setOnClickListener(this);

		// An incoming 3 is shown as row 2 plus the checked anhao box, with the stored anhao filled
		// in and its edit visible. A code outside 1 to 4 leaves every box as the layout draws it.
		switch (circleLimit) {
		case 1:
			limit1Img.setImageResource(R.drawable.checkbox_checked);
			break;
		case 2:
			limit2Img.setImageResource(R.drawable.checkbox_checked);
			break;
		case 3:
			limit2Img.setImageResource(R.drawable.checkbox_checked);
			anhaoImg.setImageResource(R.drawable.checkbox_checked);
			anhaoEnabled = true;
			anhaoEdit.setText(anhao);
			anhaoLayout.setVisibility(View.VISIBLE);
			anhaoEdit.setVisibility(View.VISIBLE);
			break;
		case 4:
			limit3Img.setImageResource(R.drawable.checkbox_checked);
			break;
		}
		limit1Layout.setOnClickListener(this);
		limit2Layout.setOnClickListener(this);
		limit3Layout.setOnClickListener(this);
		anhaoLayout.setOnClickListener(this);

		// advVisible starts at 1, so the advanced section always opens expanded.
		if (advVisible == 1) {
			showAdvText.setText(R.string.hidden_adv_setting);
			showAdvImg.setImageResource(R.drawable.arrow_up);
			advLayout.setVisibility(View.VISIBLE);
		}

		// Both setters store the extra value as well as drawing the matching images.
		setCanTalk(canTalk);
		setSendNews(sendNews);
	}

	/**
	 * Stores the value and swaps the pair of news images. The click handlers call it only when the
	 * value actually changes.
	 */
	private void setSendNews(int newsOnWhom) {
		sendNews = newsOnWhom;
		if (sendNews == 1) {
			allUserOn.setImageResource(R.drawable.alluser_on);
			justManagerOff.setImageResource(R.drawable.justmanager_off);
		} else {
			allUserOn.setImageResource(R.drawable.alluser_off);
			justManagerOff.setImageResource(R.drawable.justmanager_on);
		}
	}

	/**
	 * The permission text is circleLimit as a string, so 4 becomes "4". With 3 and anhao on, an
	 * empty anhao stops here with a toast before the loading dialog appears. The anhao parameter
	 * is added only for permission "3".
	 */
	private void submit() {
		permission = circleLimit + "";
		String anhaoStr = "";
		if (circleLimit == 3 && anhaoEnabled) {
			permission = "3";
			anhaoStr = anhaoEdit.getText().toString();
			if (anhaoStr.equals("")) {
				ToastUtil.showToast(this, R.string.empty_input_anhao,
						Toast.LENGTH_SHORT);
				return;
			}
		}
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/Circles/UpdateCircleInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("permission", permission));
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("send_news", sendNews + ""));
		params.add(new BasicNameValuePair("can_talk", canTalk + ""));
		if (permission.equals("3"))
			params.add(new BasicNameValuePair("anhao", anhaoStr));
		new HttpRequestTask(this, params, true, true,
				new EditCircleLimitCallback(this), null).execute(url);
	}

	/**
	 * Stores the value; 1 lights groupchat_on with group_disable_off, and any other value lights
	 * groupchat_off with group_disable_on.
	 */
	private void setCanTalk(int isDisabled) {
		canTalk = isDisabled;
		if (canTalk == 1) {
			enableOn.setImageResource(R.drawable.groupchat_on);
			disableOff.setImageResource(R.drawable.group_disable_off);
		} else {
			enableOn.setImageResource(R.drawable.groupchat_off);
			disableOff.setImageResource(R.drawable.group_disable_on);
		}
	}

	/**
	 * Rows 1, 2 and 3 map to codes 1, 2 and 4 and check only their own box. Rows 1 and 3 hide the
	 * anhao row and clear anhaoEnabled, while row 2 shows it.
	 */
	private void selectLimit(int which) {
		switch (which) {
		case 1:
			limit1Img.setImageResource(R.drawable.checkbox_checked);
			limit2Img.setImageResource(R.drawable.checkbox_unchecked);
			limit3Img.setImageResource(R.drawable.checkbox_unchecked);
			this.anhaoLayout.setVisibility(View.GONE);
			circleLimit = 1;
			anhaoEnabled = false;
			break;
		case 2:
			limit2Img.setImageResource(R.drawable.checkbox_checked);
			limit1Img.setImageResource(R.drawable.checkbox_unchecked);
			limit3Img.setImageResource(R.drawable.checkbox_unchecked);
			this.anhaoLayout.setVisibility(View.VISIBLE);
			circleLimit = 2;
			anhaoEnabled = true;
			break;
		case 3:
			limit3Img.setImageResource(R.drawable.checkbox_checked);
			limit1Img.setImageResource(R.drawable.checkbox_unchecked);
			limit2Img.setImageResource(R.drawable.checkbox_unchecked);
			this.anhaoLayout.setVisibility(View.GONE);
			circleLimit = 4;
			anhaoEnabled = false;
			break;
		// The anhao row toggles between 2 and 3. With anhaoEnabled false, a tap checks the box,
		// shows the edit and sets 3. With it true, a tap unchecks the box, hides the edit and
		// leaves 2.
		case 4:
			circleLimit = 2;
			if (anhaoEnabled) {
				anhaoImg.setImageResource(R.drawable.checkbox_unchecked);
				anhaoEnabled = false;
				anhaoEdit.setVisibility(View.GONE);
			} else {
				anhaoImg.setImageResource(R.drawable.checkbox_checked);
				anhaoEnabled = true;
				anhaoEdit.setVisibility(View.VISIBLE);
				circleLimit = 3;
			}
			break;
		}
	}

	@Override
	protected void clearResources() {
		super.removeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcirclelimit);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.rl_limit1:
			selectLimit(1);
			break;
		case R.id.rl_limit2:
			selectLimit(2);
			break;
		case R.id.rl_anhao:
			selectLimit(4);
			break;
		case R.id.rl_limit3:
			selectLimit(3);
			break;
		// Flips the advanced section and keeps advVisible matching what is shown.
		case R.id.ll_showorhideadv:
			if (advVisible == 0) {
				showAdvText.setText(R.string.hidden_adv_setting);
				showAdvImg.setImageResource(R.drawable.arrow_up);
				advLayout.setVisibility(View.VISIBLE);
				advVisible = 1;
			} else {
				showAdvText.setText(R.string.show_adv_setting);
				showAdvImg.setImageResource(R.drawable.arrow_down);
				advLayout.setVisibility(View.GONE);
				advVisible = 0;
			}
			break;
		case R.id.iv_alluser_on:
			if (sendNews != 1) {
				sendNews = 1;
				setSendNews(sendNews);
			}
			break;
		case R.id.iv_justmanager_off:
			if (sendNews != 2) {
				sendNews = 2;
				setSendNews(sendNews);
			}
			break;
		case R.id.iv_enable_on:
			if (canTalk != 1) {
				canTalk = 1;
				setCanTalk(canTalk);
			}
			break;
		case R.id.iv_disable_off:
			if (canTalk != 2) {
				canTalk = 2;
				setCanTalk(canTalk);
			}
			break;
		case R.id.btn_go:
			submit();
			break;
		}
	}
}

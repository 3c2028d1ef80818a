/*
 * Final step of creating a circle. The user sets the permission, an optional secret code (暗号), who
 * may post news, and whether members may talk; then the AddNewCircle request is sent. The name,
 * description and tag codes come from the launching intent's extras. The click handlers only flip
 * fields and images. createCircle reads those fields, disables the Go button and posts the
 * request; the reply goes to CreateCircleFinishCallback with this activity and the circle name.
 * publishFirstNews is package-visible; it posts a first news item and passes its reply to
 * CreateCircleInviteCallback. Any result for request 101 closes this screen.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.elvoto.utils.ToastUtil;

/***************
 * 
 * 新建圈子的--第3步(完成)
 * 设置圈子限制
 *
 */
public class CreateCircleFinishActivity extends BaseActivity implements OnClickListener{

	
	private Button goButton;
	private ImageView limit1Image,limit2Image,limit3Image;
	private RelativeLayout limit1Layout,limit2Layout,limit3Layout,anhaoLayout;
	private LinearLayout limitAdvLayout,advToggleLayout;
	/**
	 * permissionMode is 1 for the first option, 2 for private and 4 for the third option. The
	 * value 3 is sent only for private with a code, and it is never stored here.
	 */
	private int permissionMode = 1;      //1:公开 2:私密
	private ImageView anhaoImage,allUserImage,justManagerImage,enableImage,disableImage,advToggleImage;
	private int advShown = 0;//0不显示  1显示
	/**
	 * canTalkMode and sendNewsMode are posted as can_talk and send_news; both start at 1.
	 */
	private int canTalkMode = 1; //1:允许发言 2:禁止发言
	private int sendNewsMode = 1;//1:全体成员 2:仅管理员
	private TextView advToggleText;
	private EditText anhaoEdit;  //暗号
	private String pendingText = "";
	/**
	 * Only setLimitMode(4) flips this flag. Choosing option 1 or 3 hides the code row but keeps
	 * the flag; createCircle reads it only when permissionMode is 2.
	 */
	private boolean anhaoEnabled = false;
	
	@Override
	protected void clearResources()
	{

		removeActivity(this);
	}
	
	/**设置标签*/
	private int tagBusiness = -1;
	/**设置标签*/
	private int tagInterest = -1;
	
	/**
	 * 初始化UI
	 */
	private void initViews(){
		
		/* Title */
		setTitleText(getString(R.string.cirlce_limit_setting));

		/* left btn  */
		setLeftButton(R.drawable.title_back, true, this);
		//获取标签
		tagBusiness = getIntent().getExtras().getInt("sel_hy_sign_code");
		// getInt gives 0 when a key is missing. CreateCircleNextActivity starts this screen
		// without tag codes, so both read as 0 on that path; CreateCircleActivity sends -1 when no
		// tag is picked.
		tagInterest = getIntent().getExtras().getInt("sel_xq_sign_code");
		
		goButton = (Button)findViewById(R.id.btn_go);
		limit1Image = (ImageView)findViewById(R.id.img_limit1);
		limit2Image = (ImageView)findViewById(R.id.img_limit2);
		limit3Image = (ImageView)findViewById(R.id.img_limit3);
		anhaoImage = (ImageView)findViewById(R.id.img_anhao);   //暗号
		anhaoEdit = (EditText)findViewById(R.id.et_anhao);     //暗号EditText
		advToggleLayout = (LinearLayout)findViewById(R.id.ll_showorhideadv);
		limitAdvLayout = (LinearLayout)findViewById(R.id.limit_adv);
		advToggleText = (TextView)findViewById(R.id.tv_showorhideadv);
		advToggleImage = (ImageView)findViewById(R.id.iv_showorhideadv);
		allUserImage = (ImageView)findViewById(R.id.iv_alluser_on);
		justManagerImage = (ImageView)findViewById(R.id.iv_justmanager_off);
		enableImage = (ImageView)findViewById(R.id.iv_enable_on);
		disableImage = (ImageView)findViewById(R.id.iv_disable_off);
		limit1Layout = (RelativeLayout)findViewById(R.id.rl_limit1);
		limit2Layout = (RelativeLayout)findViewById(R.id.rl_limit2);
		limit3Layout = (RelativeLayout)findViewById(R.id.rl_limit3);
		anhaoLayout = (RelativeLayout)findViewById(R.id.rl_anhao);
		
		limit1Layout.setOnClickListener(this);
		limit2Layout.setOnClickListener(this);
		limit3Layout.setOnClickListener(this);
		anhaoLayout.setOnClickListener(this);
		advToggleLayout.setOnClickListener(this);
		allUserImage.setOnClickListener(this);
		justManagerImage.setOnClickListener(this);
		enableImage.setOnClickListener(this);
		disableImage.setOnClickListener(this);
		
		goButton.setOnClickListener(this);
	}
	
	
	/**
	 * 切换圈子权限选项或暗号开关
	 */
	private void setLimitMode(int mode)
	{
		
		// Modes 1 to 3 act as one radio group: each checks its own box and clears the other two.
		// Mode 4 is a separate checkbox for the secret code.
		switch(mode)
		{

		case 1:
			limit1Image.setImageResource(R.drawable.checkbox_checked);
			limit2Image.setImageResource(R.drawable.checkbox_unchecked);
			limit3Image.setImageResource(R.drawable.checkbox_unchecked);
			// The secret-code row is visible only for the private option (mode 2).
			anhaoLayout.setVisibility(View.GONE);
			permissionMode = 1;

			break;
		case 2:
			limit2Image.setImageResource(R.drawable.checkbox_checked);
			limit1Image.setImageResource(R.drawable.checkbox_unchecked);
			limit3Image.setImageResource(R.drawable.checkbox_unchecked);
			anhaoLayout.setVisibility(View.VISIBLE);
			permissionMode = 2;
			break;
		case 3:
			limit3Image.setImageResource(R.drawable.checkbox_checked);
			limit1Image.setImageResource(R.drawable.checkbox_unchecked);
			limit2Image.setImageResource(R.drawable.checkbox_unchecked);
			anhaoLayout.setVisibility(View.GONE);
			// The third option is stored as 4, not 3. The value 3 stays reserved for private with
			// a code.
			permissionMode = 4;
			break;
		case 4://点击 暗号
			// Turning the code off hides its input but keeps the typed text, so turning it back on
			// restores it.
			if (anhaoEnabled) {
				anhaoImage.setImageResource(R.drawable.checkbox_unchecked);
				anhaoEnabled = false;
				//隐藏暗号输入框
				anhaoEdit.setVisibility(View.GONE);
			}else{
				anhaoImage.setImageResource(R.drawable.checkbox_checked);
				anhaoEnabled = true;
				anhaoEdit.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * 创建 圈子 
	 */
	private void createCircle(String desc,String limit_config){
		//不可用，不能在其被点击
		goButton.setEnabled(false);
		// Traced: private with the code on and "abc" typed gives permission "3" and anhao "abc".
		// The first option gives "1" and anhao "". The third option gives "4".
		String permission = String.valueOf(permissionMode);
		String anhao = "";
		if (permissionMode==2 && anhaoEnabled) {
			//私密圈 
			permission = "3";
			anhao = anhaoEdit.getText().toString();
			// Only an exactly empty code is rejected; spaces count as a code.
			if (anhao.equals("")) {
				//暗号为空
				ToastUtil.showToast(this, R.string.empty_input_anhao, Toast.LENGTH_SHORT);
				goButton.setEnabled(true);
				return;
			}
		}
		// The loading dialog appears only after validation passes, so the early return above
		// leaves no dialog open.
		showLoadingDialog(true,R.string.connecting);
		StringBuilder uri = new StringBuilder(String.valueOf(App.serverUrl)).append("/Api/Circles/AddNewCircle");
		// The posted name and description are read again from the launching intent's extras.
		String circlename = getIntent().getExtras().getString("circlename");//圈子名称
		String circledesc = getIntent().getExtras().getString("circledesc");//圈子描述
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_name", circlename));
		params.add(new BasicNameValuePair("circle_description", circledesc));
		params.add(new BasicNameValuePair("permission", permission));
		params.add(new BasicNameValuePair("anhao", anhao));
		// Integer choices are sent as decimal strings, e.g. the default send_news "1" and can_talk
		// "1", and tag codes of -1 when no tag was chosen.
		params.add(new BasicNameValuePair("send_news", String.valueOf(sendNewsMode)));
		params.add(new BasicNameValuePair("can_talk", String.valueOf(canTalkMode)));
		params.add(new BasicNameValuePair("tag_business", String.valueOf(tagBusiness)));
		params.add(new BasicNameValuePair("tag_interest", String.valueOf(tagInterest)));
		
		
		HttpRequestTask requestTask = new HttpRequestTask(this,params , true, true, new CreateCircleFinishCallback(this,circlename), null);
		requestTask.execute(uri.toString());
		
		
		
	
	}
	/**
	 * 
	 * 第1次发动态 
	 *
	 */
	void publishFirstNews(String circle_id, String circle_name, String in_talcircle_code) {
		StringBuilder uri = new StringBuilder(String.valueOf(App.serverUrl));
		uri.append("/Api/News/AddCircleNews");
		// The circle name is formatted into the createcirclesuss_firstdynm template to build the
		// first news text.
		String firstNewsContent = String.format(getString(R.string.createcirclesuss_firstdynm), circle_name);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", firstNewsContent));
		// The localtion field is sent empty, so no coordinates go with this post.
		params.add(new BasicNameValuePair("localtion", ""));  //不传经纬度
		params.add(new BasicNameValuePair("circle_id", circle_id));
		String inTalkCircleCode = in_talcircle_code;
		// The circle id and the in_talcircle_code value go to the invite callback together with
		// the reply.
		HttpRequestTask task = new HttpRequestTask(CreateCircleFinishActivity.this,params,true, true, new CreateCircleInviteCallback(this,circle_id,inTalkCircleCode),null);
		task.execute(uri.toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		//处理回调
		switch(requestCode)
		{
		// Any result for request 101, whatever its code, closes this screen.
		case 101:
			finish();
			break;
		
		}
		
		
	}
	
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_go:
			String cir_name = getIntent().getExtras().getString("circlename");//圈子名称
			String cir_desc = getIntent().getExtras().getString("circledesc");//圈子描述
			createCircle(cir_name,cir_desc);
			break;
		
		case R.id.rl_limit1:
			setLimitMode(1);
			break;
		case R.id.rl_limit2:
			setLimitMode(2);
			break;
		case R.id.rl_anhao:
			setLimitMode(4);
			break;	
		case R.id.rl_limit3:
			setLimitMode(3);
			break;
			
		case R.id.ll_showorhideadv:
			// advShown flips between 0 and 1. The label, the arrow and the advanced section are
			// switched together.
			if (advShown==0)
			{
				advToggleText.setText(R.string.hidden_adv_setting);
				advToggleImage.setImageResource(R.drawable.arrow_up);
				limitAdvLayout.setVisibility(View.VISIBLE);
				advShown = 1;
			}else{
				advToggleText.setText(R.string.show_adv_setting);
				advToggleImage.setImageResource(R.drawable.arrow_down);
				limitAdvLayout.setVisibility(View.GONE);
				advShown = 0;
			}
			
			break;
		case R.id.iv_alluser_on:
			// The guard makes a tap on the option that is already selected do nothing.
			if (sendNewsMode!=1)
			{
				allUserImage.setImageResource(R.drawable.alluser_on);
				justManagerImage.setImageResource(R.drawable.justmanager_off);
				sendNewsMode = 1;
			}
			break;
		case R.id.iv_justmanager_off:
			if (sendNewsMode==1)
			{
				allUserImage.setImageResource(R.drawable.alluser_off);
				justManagerImage.setImageResource(R.drawable.justmanager_on);
				sendNewsMode = 2;
			}
			break;
		case R.id.iv_enable_on:
			if (canTalkMode!=1)
			{
				enableImage.setImageResource(R.drawable.groupchat_on);
				disableImage.setImageResource(R.drawable.group_disable_off);
				canTalkMode = 1;
			}
			break;
		case R.id.iv_disable_off:
			// Choosing to disable talk sets canTalkMode to 2 and swaps both images.
			if (canTalkMode==1)
			{
				enableImage.setImageResource(R.drawable.groupchat_off);
				disableImage.setImageResource(R.drawable.group_disable_on);
				canTalkMode = 2;
			}
			break;
			
		case R.id.titleleft:
			//返回创建圈名
			setResult(R.layout.editcirclelimit,new Intent(this,CreateCircleActivity.class));
			finish();
			break;
	  }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcirclelimit);
		initViews();
	}

	
}

/*
 * Shows the app entries of one circle, named by the circle_id extra, and routes taps to related
 * screens. initView copies the circle's id, name, permission, card and image details from the
 * intent extras, registers click handling and requests the circle's app data. joinFlowerCircle
 * posts the same circle_id to a second endpoint. onClick builds intents for the notice, QR code
 * and advertising screens from these fields, and onActivityResult closes this screen only on one
 * specific result from the intro screen.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;

import org.apache.http.message.BasicNameValuePair;

public class CircleAppActivity extends BaseActivity implements OnClickListener
{
	
	private String circleId;
	
	private String circleName;
	
	private int circlePermission;
	
	private String cardName;
	
	private String cardAvatar;
	
	private String signatureImageUrl;
	
	/**
	 * This field and the six after it are read only by onClick, when starting the QR code and
	 * advertising screens, and stay null until assigned.
	 */
	String circleKey;
	
	String circleRemark;
	
	String adFlag;
	
	String adLink;
	
	String adPic;
	
	String adBeginTime;
	
	String adEndTime;
	
	String memberCount;
	
	private void initView(){
		setTitleText(getString(R.string.circle_app));
		setLeftButton(R.drawable.title_back, true, this);
		
		circleId = this.getIntent().getExtras().getString("circle_id");
		circleName = this.getIntent().getExtras().getString("circle_name");
		// getInt yields 0 when the extra is absent, and this value is only forwarded to the notice
		// screen.
		circlePermission = this.getIntent().getExtras().getInt("circle_permission");
		cardName = this.getIntent().getExtras().getString("circle_card_name");
		cardAvatar = this.getIntent().getExtras().getString("circle_card_avatar");
		signatureImageUrl = this.getIntent().getExtras().getString("signnature_image_url");
		
		((TextView)findViewById(R.id.circle_notice)).setOnClickListener(this);

		((TextView)findViewById(R.id.circle_sahua)).setOnClickListener(this);
		loadCircleApp(circleId);
	}
	
	/**
	 * Posts circle_id behind a loading dialog, and CircleAppWebCallback, built with this activity,
	 * handles the reply.
	 */
	private void joinFlowerCircle(String circleId){
		
		showLoadingDialog(true, R.string.connecting); 
		StringBuffer sb = new StringBuffer(App.serverUrl).append("/Api/Flower/Goto_Flower_Circle");
		List commitParams = new ArrayList();
		commitParams.add(new BasicNameValuePair("circle_id", circleId));
		HttpRequestTask postTask = new HttpRequestTask(this, commitParams, true, true, new CircleAppWebCallback(this), null);
		postTask.execute(new String[] { sb.toString() });
	}
	
	/**
	 * Same request shape as joinFlowerCircle against the CircleApp endpoint, and here the callback
	 * also receives circleId.
	 */
	private void loadCircleApp(String circleId){
		
		showLoadingDialog(true, R.string.connecting);
		StringBuffer sb = new StringBuffer(App.serverUrl).append("/Api/Circles/CircleApp");
		List commitParams = new ArrayList();
		commitParams.add(new BasicNameValuePair("circle_id", circleId));
		HttpRequestTask getTask = new HttpRequestTask(this, commitParams, true, true, new CircleAppInfoCallback(this, circleId), null);
		getTask.execute(new String[] { sb.toString() });
	}
	
	@Override
	protected void clearResources()
	{
		removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode){
		// The intro layout id serves as both request code and result code, and only that exact
		// result finishes this screen.
		case R.layout.circleintro:
			if(resultCode == R.layout.circleintro){
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.circle_sahua:
				joinFlowerCircle(circleId);
				break;
			case R.id.circle_rq_code:
				Intent intentRQ = new Intent(this, RQCodeCircleActivity.class);
				intentRQ.putExtra("circleid", circleId);
				// Circle id "1" sends the user's own background image from UserSession with model
				// 2, while any other circle sends its key, name and signature image with model 1.
				if(circleId.equals("1")){
					intentRQ.putExtra("signnature_image", UserSession.getInstance().personBgUrl);
					intentRQ.putExtra("model", 2);
				}
				else{
					intentRQ.putExtra("circle_key", circleKey);
					intentRQ.putExtra("circlename", circleName);
					intentRQ.putExtra("signnature_image", signatureImageUrl);
					intentRQ.putExtra("model", 1);
				}
				startActivity(intentRQ);
				break;
			case R.id.circle_notice:
				Intent intentNotice = new Intent(this, CirNoticesActivity.class);
				intentNotice.putExtra("circle_id", circleId);
				intentNotice.putExtra("circle_name", circleName); 
				intentNotice.putExtra("circle_permission", circlePermission);
				startActivity(intentNotice);
				break;
			case R.id.titleleft:
				finish();
				break;
			case R.id.open_advertising_link:
				Intent intentAdvertisingLink = new Intent(this, AdvertisingLinkActivity.class);
				intentAdvertisingLink.putExtra("circleid", circleId);
				intentAdvertisingLink.putExtra("ad_flag", adFlag);
				intentAdvertisingLink.putExtra("begintime", adBeginTime);
				intentAdvertisingLink.putExtra("endtime", adEndTime);
				intentAdvertisingLink.putExtra("member_count", memberCount);
				intentAdvertisingLink.putExtra("ad_pic", adPic);
				intentAdvertisingLink.putExtra("link", adLink); 
				// onActivityResult has no case for request code 100000, so this result only
				// reaches super.
				startActivityForResult(intentAdvertisingLink, 100000);
				break;
			default:
				break;
		}
	}
	
	private Handler messageHandler = new CircleAppHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_app);
		initView();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

}

/*
 * Settings screen with four on/off image switches backed by flag_sound_turn, flag_msgvibrate_turn,
 * flag_contact_turn and flag_stranger_turn, plus buttons leading to phone binding and password
 * change. Each toggle reads its current value from the config preferences, writes the opposite
 * back, copies it into the matching static AppConfig field and swaps the icon. The sound and
 * vibration toggles also rebuild JPush's default notification builder from both flags, so each
 * reads the other's current value from AppConfig.
 */
package elvoto.activity;

import android.app.Notification;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import lww.qqschool.R;
import lww.elvoto.App.AppConfig;
import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.CommonUtils2;

public class MySettingActivity extends BaseActivity implements View.OnClickListener{
	
	ImageView contactOn;
	ImageView soundOn;
	ImageView vibrateOn;
	ImageView strangerOn;
	RelativeLayout soundLayout;
	

	private void initViews(){
		setTitleText(getString(R.string.detail_setting));
		setLeftButton(R.drawable.title_back, true, this);
		
		
		Button btnModphonebind = (Button)findViewById(R.id.btn_modphonebind);
		btnModphonebind.setOnClickListener(this);
		// A purely numeric user name picks the first label; onClick uses the same test to choose
		// ModPhoneBindActivity or ModPhoneBindNextActivity, so the two checks must change
		// together.
		if(CommonUtils2.isNumeric(UserSession.getInstance().userName))
			btnModphonebind.setText(getString(R.string.txt_modphonebind_activity));
		else
			btnModphonebind.setText(getString(R.string.modphone_bind));
		
		Button btnModpwd = (Button)findViewById(R.id.btn_modpwd);
		btnModpwd.setOnClickListener(this);
		
		soundLayout = (RelativeLayout) findViewById(R.id.rl_sound);
		
		contactOn = (ImageView) findViewById(R.id.img_contact_on);
		soundOn = (ImageView) findViewById(R.id.img_notice_sound);
		strangerOn = (ImageView) findViewById(R.id.img_strangermsg_on);
		vibrateOn = (ImageView) findViewById(R.id.img_notice_vibrate);
		
		contactOn.setOnClickListener(this);
		soundOn.setOnClickListener(this);
		strangerOn.setOnClickListener(this);
		vibrateOn.setOnClickListener(this);
		
		
		// Initial icons come from the static AppConfig flags, while the toggles read preferences;
		// the two sources must agree for a tap to flip the state that is shown.
		if(AppConfig.contactTurn){
			contactOn.setImageResource(R.drawable.turnon);
		}else{
			contactOn.setImageResource(R.drawable.turnoff);
		}
		if(AppConfig.soundTurn){
			soundOn.setImageResource(R.drawable.turnon);
		}else{
			soundOn.setImageResource(R.drawable.turnoff);
		}
		if(AppConfig.msgVibrateTurn){
			vibrateOn.setImageResource(R.drawable.turnon);
		}else{
			vibrateOn.setImageResource(R.drawable.turnoff);
		}
		if(AppConfig.strangerOn){
			strangerOn.setImageResource(R.drawable.turnon);
		}else{
			strangerOn.setImageResource(R.drawable.turnoff);
		}
		
	}
	
	/**
	 * 开关声音
	 */
	private void toggleSound(){
		BasicPushNotificationBuilder simp = new BasicPushNotificationBuilder(MySettingActivity.this);
		
		// Defaults to true when the key was never written, so the first tap turns sound off.
		boolean soundS = getConfigPrefs().getBoolean("flag_sound_turn", true);
		
		if(soundS){
			soundOn.setImageResource(R.drawable.turnoff);
			saveConfigBoolean("flag_sound_turn", false);
			AppConfig.soundTurn = false;
			if(AppConfig.msgVibrateTurn){
				// Lights are always on. Example: turning sound off while vibration is on gives
				// DEFAULT_VIBRATE | DEFAULT_LIGHTS; with vibration off, only DEFAULT_LIGHTS
				// remains.
				simp.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS ;
			}else{
				simp.notificationDefaults = Notification.DEFAULT_LIGHTS ;
			}
		}else{
			soundOn.setImageResource(R.drawable.turnon);
			saveConfigBoolean("flag_sound_turn", true);
			AppConfig.soundTurn = true;
			if(AppConfig.msgVibrateTurn){
				simp.notificationDefaults =  Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS ;
			}else{
				simp.notificationDefaults =  Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS ;
			}
		}
		// Installed as JPush's default builder, so it shapes notifications built after this tap.
		JPushInterface.setDefaultPushNotificationBuilder(simp);
	}
	
	/**
	 * 开关震动
	 */
	private void toggleVibrate(){
		BasicPushNotificationBuilder simp = new BasicPushNotificationBuilder(MySettingActivity.this);
		
		boolean vibrateS = getConfigPrefs().getBoolean("flag_msgvibrate_turn", true);
		
		if(vibrateS){
			vibrateOn.setImageResource(R.drawable.turnoff);
			saveConfigBoolean("flag_msgvibrate_turn", false);
			AppConfig.msgVibrateTurn = false;
			// Mirrors toggleSound: the sound flag comes from AppConfig.soundTurn, which
			// toggleSound keeps in step with its preference.
			if(AppConfig.soundTurn){
				simp.notificationDefaults =  Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS ;
			}else{
				simp.notificationDefaults = Notification.DEFAULT_LIGHTS ;
			}
		}else{
			vibrateOn.setImageResource(R.drawable.turnon);
			saveConfigBoolean("flag_msgvibrate_turn", true);
			AppConfig.msgVibrateTurn = true;
			if(AppConfig.soundTurn){
				simp.notificationDefaults =  Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND ;
			}else{
				simp.notificationDefaults =  Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS ;
			}
		}
		JPushInterface.setDefaultPushNotificationBuilder(simp);
	}
	
	
	/**
	 * 开关联系人
	 */
	private void toggleContact(){
		// Unlike the other switches, this one defaults to false, so the first tap turns it on.
		boolean contactS = getConfigPrefs().getBoolean("flag_contact_turn", false);
		
		if(contactS){
			contactOn.setImageResource(R.drawable.turnoff);
			saveConfigBoolean("flag_contact_turn", false);
			AppConfig.contactTurn = false;
		}else{
			contactOn.setImageResource(R.drawable.turnon);
			saveConfigBoolean("flag_contact_turn", true);
			AppConfig.contactTurn = true;
		}
	}
	
	/**
	 * 开关陌生人消息
	 */
	private void toggleStranger(){
		// Only the preference, the AppConfig flag and the icon change; no JPush builder is
		// touched.
		boolean strangerS = getConfigPrefs().getBoolean("flag_stranger_turn", true);
		
		if(strangerS){
			strangerOn.setImageResource(R.drawable.turnoff);
			saveConfigBoolean("flag_stranger_turn", false);
			AppConfig.strangerOn = false;
		}else{
			strangerOn.setImageResource(R.drawable.turnon);
			saveConfigBoolean("flag_stranger_turn", true);
			AppConfig.strangerOn = true;
		}
	}
	

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.img_notice_sound:
			toggleSound();
			break;
		case R.id.img_notice_vibrate:
			toggleVibrate();
			break;
		case R.id.img_contact_on:
			toggleContact();
			break;
		case R.id.img_strangermsg_on:
			toggleStranger();
			break;
		case R.id.btn_modphonebind:
			if(CommonUtils2.isNumeric(UserSession.getInstance().userName))
				openActivity(ModPhoneBindActivity.class);
			else
				openActivity(ModPhoneBindNextActivity.class);
			break;
		case R.id.btn_modpwd:
			openActivity(modpwdActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.mysetting);
 		initViews();
 		
 	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}

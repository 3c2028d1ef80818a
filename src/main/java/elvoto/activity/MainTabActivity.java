/*
 * Hosts the app's main tabbed screen: each bottom-bar tab starts a child activity through the
 * LocalActivityManager and places its decor view inside the single bodyL FrameLayout. switchTab
 * drives every change: it recolours the bar with highlightTab, then one open* method swaps the
 * body content. onCreate also registers a broadcast receiver for a fixed set of actions and starts
 * ElvotoService; onDestroy unregisters the receiver. A home-key watcher is started in onResume and
 * stopped in onDestroy. The exit confirmation popup is built once in initViews and handled in
 * onClick.
 */
package elvoto.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Timer;

import lww.qqschool.R;
import lww.qqschool.service.ElvotoService;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.ResumeHelper;
import app.elvoto.utils.CommonUtils;

public class MainTabActivity extends ActivityGroup implements View.OnClickListener {
	private FrameLayout bodyContainer;
	
	/**
	 * Tab opened on launch; a "flag" int in the launching intent's extras replaces it.
	 */
	int defaultTabId=R.id.allnewsbar;
	
	private FrameLayout myCirclesTab,myAppFlTab,chatTab;
	private LinearLayout allNewsTab,myAppTab,userCenterTab;
	
	static Boolean sInitialized = false;
	
	Timer timer;
	boolean exitRequested=false;
	
	private ResumeHelper resumeHelper;
	private PopupWindow exitPopup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main);
		// Adds this activity to BaseActivity's shared list; onDestroy removes it again.
		BaseActivity.addActivity(this);
		// Must run before switchTab, because the open* methods write into bodyContainer, which is
		// only looked up here.
		initViews();
		
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			// If extras exist but hold no "flag" key, getInt returns 0. switchTab(0) matches no
			// case, so only highlightTab runs and no tab content is loaded.
			defaultTabId=bundle.getInt("flag");
		}
		
		switchTab(defaultTabId);
		
		myCirclesTab.setOnClickListener(new CirclesTabClickListener(this));
		myAppFlTab.setOnClickListener(new AppTabClickListener(this));
		chatTab.setOnClickListener(new ChatTabClickListener(this));
		allNewsTab.setOnClickListener(new AllNewsTabClickListener(this));
		userCenterTab.setOnClickListener(new SettingTabClickListener(this));
		myAppTab.setOnClickListener(new MyAppTabClickListener(this));
		
		// The receiver gets this activity; it is registered for the actions below and unregistered
		// in onDestroy.
		this.receiver=new MainTabReceiver(this);
		
		IntentFilter filter = new IntentFilter("cn.wec.add");
		filter.addAction("cn.web.im");
		filter.addAction("clear.remai");
		filter.addAction("clear.chat");
		filter.addAction("cn.wec.circle.add");
		filter.addAction("circlenews_or_allnews_tag");
		filter.addAction("cn.wec.circle.findcir");
		filter.addAction("cn.wec.circle.unread");
		filter.addAction("token_overtime");
		filter.addAction("memory_low");
		filter.addAction("hide_app");
		filter.addAction("feedback");
		
		registerReceiver(receiver, filter);
        
        Intent intent3=new Intent(this,ElvotoService.class);
        this.startService(intent3);
        
        //开始监听按下Home键的广播
        resumeHelper=new ResumeHelper(this);
        // The listener is only attached here; watching starts in onResume via startWatch.
        resumeHelper.setOnHomeListener(new HomeKeyHandler(this));
	}
	
	private MainTabReceiver receiver;
	
	protected void onDestroy() {
		super.onDestroy();
		
		BaseActivity.removeActivity(this);
		
		unregisterReceiver(receiver);
		
		//停止监听按下Home键的广播
		resumeHelper.stopWatch();
	}
	
	/**
	 * For each of the six bar labels, picks the "_pre" top drawable and green_1 text colour when
	 * id is that label's container id, and the normal drawable and main_bar_text colour otherwise.
	 * For example, with id == R.id.chat only chat_tv turns green. The my_app and my_app_fl labels
	 * both use the my_app drawables.
	 */
	final void highlightTab(int id){
		//我的圈子
		((TextView)findViewById(R.id.my_circles)).setCompoundDrawablesWithIntrinsicBounds(0,(id==R.id.my_circles_fl?R.drawable.my_circle_pre:R.drawable.my_circle),0,0);
		((TextView)findViewById(R.id.my_circles)).setTextColor((id==R.id.my_circles_fl?getResources().getColor(R.color.green_1):getResources().getColor(R.color.main_bar_text)));
		
		//速动
		((TextView)findViewById(R.id.allnewsbar_tv)).setCompoundDrawablesWithIntrinsicBounds(0,(id==R.id.allnewsbar?R.drawable.newslogo_pre:R.drawable.newslogo),0,0);
		((TextView)findViewById(R.id.allnewsbar_tv)).setTextColor((id==R.id.allnewsbar?getResources().getColor(R.color.green_1):getResources().getColor(R.color.main_bar_text)));
		
		//设置
		((TextView)findViewById(R.id.usercenter_setting_iv)).setCompoundDrawablesWithIntrinsicBounds(0,(id==R.id.usercenter_setting?R.drawable.mine_logo_pre:R.drawable.mine_logo),0,0);
		((TextView)findViewById(R.id.usercenter_setting_iv)).setTextColor((id==R.id.usercenter_setting?getResources().getColor(R.color.green_1):getResources().getColor(R.color.main_bar_text)));
		
		//聊天
		((TextView)findViewById(R.id.chat_tv)).setCompoundDrawablesWithIntrinsicBounds(0,(id==R.id.chat?R.drawable.menu_chat_pre:R.drawable.menu_chat),0,0);
		((TextView)findViewById(R.id.chat_tv)).setTextColor((id==R.id.chat?getResources().getColor(R.color.green_1):getResources().getColor(R.color.main_bar_text)));
		
		//应用
		((TextView)findViewById(R.id.my_app_iv)).setCompoundDrawablesWithIntrinsicBounds(0,(id==R.id.my_app?R.drawable.my_app_pre:R.drawable.my_app),0,0);
		((TextView)findViewById(R.id.my_app_iv)).setTextColor((id==R.id.my_app?getResources().getColor(R.color.green_1):getResources().getColor(R.color.main_bar_text)));
		
		//APP
		((TextView)findViewById(R.id.my_app_tv)).setCompoundDrawablesWithIntrinsicBounds(0,(id==R.id.my_app_fl?R.drawable.my_app_pre:R.drawable.my_app),0,0);
		((TextView)findViewById(R.id.my_app_tv)).setTextColor((id==R.id.my_app_fl?getResources().getColor(R.color.green_1):getResources().getColor(R.color.main_bar_text)));
	}
	
	/**
	 * Only toggles visibility; the badge text is not set here. A non-numeric num makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	void setChatBadge(String num){
		if(Integer.parseInt(num)>0){
			((TextView)findViewById(R.id.chat_tv_num)).setVisibility(View.VISIBLE);
		}else{
			((TextView)findViewById(R.id.chat_tv_num)).setVisibility(View.GONE);
		}
	}

	/**
	 * A positive count also broadcasts MyCirclesListActivity.refreshCircleAction, so the circles
	 * list is asked to refresh each time the badge is shown.
	 */
	final void showUnreadCount(int unreadNum){
		if(unreadNum>0){
			((TextView)findViewById(R.id.unread_num)).setVisibility(View.VISIBLE);
			this.sendBroadcast(new Intent(MyCirclesListActivity.refreshCircleAction));
		}else{
			((TextView)findViewById(R.id.unread_num)).setVisibility(View.GONE);
		}
	}
	
	final void moveToHome(){
		LogUtils.log("MainTabActivity","后台了");
		// Starts the launcher as a new task, then moveTaskToBack(true) sends this whole task
		// behind it. The result looks like pressing Home without finishing the app.
		Intent mHomeIntent = new Intent(Intent.ACTION_MAIN); 
		mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		mHomeIntent.addCategory(Intent.CATEGORY_HOME); 
		this.startActivity(mHomeIntent);
		this.moveTaskToBack(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		resumeHelper.startWatch();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// If the embedded child is AllNewsActivity and it can go back, the back press goes to
			// it first.
			if(getLocalActivityManager().getCurrentActivity()instanceof AllNewsActivity){
				if(((AllNewsActivity) getLocalActivityManager()
						.getCurrentActivity()).canGoBack()){
					((AllNewsActivity) getLocalActivityManager()
							.getCurrentActivity()).onBackPressed();
				}
			}
			
			// In every case "hide_app" is broadcast, which this activity's own receiver also
			// listens for. Returning true consumes the key, so the default back handling never
			// runs from here.
			this.sendBroadcast(new Intent("hide_app"));
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void initViews() {
		// Passes this activity as the popup's click listener, so its buttons arrive in onClick
		// below; the yes button is relabelled to the exit string.
		exitPopup = CommonUtils.showYesNoPopup(MainTabActivity.this,R.string.exit_notice,false,this);
		((Button)exitPopup.getContentView().findViewById(R.id.yes)).setText(R.string.exit);

		
		bodyContainer = (FrameLayout) findViewById(R.id.bodyL);
		myCirclesTab=(FrameLayout) findViewById(R.id.my_circles_fl);
		myAppFlTab=(FrameLayout) findViewById(R.id.my_app_fl);
		chatTab=(FrameLayout) findViewById(R.id.chat);
		allNewsTab=(LinearLayout) findViewById(R.id.allnewsbar);
		userCenterTab=(LinearLayout) findViewById(R.id.usercenter_setting);
		myAppTab=(LinearLayout) findViewById(R.id.my_app);
		
		// The chat badge is seeded from the session's unread chat count when the screen is created.
		setChatBadge(String.valueOf(UserSession.getInstance().unreadChatNum));
	}

	/**
	 * Highlighting happens before the content swap. my_app and my_app_fl both open MyAppActivity,
	 * but under different manager ids ("my_app" and "find_spe_friend").
	 */
	public void switchTab(int id) {
		highlightTab(id);
		
		switch (id) {
		
		case R.id.my_app:
			openMyApp();
			break;

		case R.id.chat:
			openChat();

			break;
		case R.id.allnewsbar:
			openAllNews();
			break;
		case R.id.my_circles_fl:
			openMyCircles();
			break;
		case R.id.usercenter_setting:
			openUserCenter();
			break;
		case R.id.my_app_fl:
			openFindSpeFriend();
			break;
		}
	}

	public void openMyCircles() {
		// Clears the previous tab's decor view so only one child view is ever shown in the body.
		bodyContainer.removeAllViews();
		Intent intent = new Intent(this, MyCirclesListActivity.class);
		// Passes the measured bottom bar height to the child under the key "buttomtitleHeight", so
		// the child can size its content to the space left.
		intent.putExtra("buttomtitleHeight", CommonUtils.measureHeight(findViewById(R.id.bottomlist)));
		// The manager keys children by this string id, so a later switch with the same id can
		// reuse that child.
		bodyContainer.addView(getLocalActivityManager().startActivity(
				"my_circles_fl", intent).getDecorView());
		((TextView) findViewById(R.id.unread_num))
				.setVisibility(View.GONE);
	}

	public void openChat() {
		bodyContainer.removeAllViews();
		Intent intent = new Intent(this, ChatRecordsActivity.class);
		intent.putExtra("buttomtitleHeight", CommonUtils.measureHeight(findViewById(R.id.bottomlist)));
		bodyContainer.addView(getLocalActivityManager().startActivity("chat",
				intent).getDecorView());
	}
	
	public void openAllNews() {
		bodyContainer.removeAllViews();
		Intent intent = new Intent(this, AllNewsActivity.class);
		intent.putExtra("buttomtitleHeight", CommonUtils.measureHeight(findViewById(R.id.bottomlist)));
		bodyContainer.addView(getLocalActivityManager().startActivity("allnewsbar",
				intent).getDecorView());
	}
	
	public void openUserCenter(){
		bodyContainer.removeAllViews();
		// Unlike the first three open methods, this one and the two below pass no bar-height
		// extra.
		Intent intent = new Intent(this, FindCircle2Activity.class);
		bodyContainer.addView(getLocalActivityManager().startActivity("usercenter_setting",
				intent).getDecorView());
	}
	
	public void openFindSpeFriend(){
		bodyContainer.removeAllViews();
		Intent intent = new Intent(this, MyAppActivity.class);
		bodyContainer.addView(getLocalActivityManager().startActivity("find_spe_friend",
				intent).getDecorView());
	}
	
	public void openMyApp(){
		bodyContainer.removeAllViews();
		Intent intent = new Intent(this, MyAppActivity.class);
		bodyContainer.addView(getLocalActivityManager().startActivity("my_app",
				intent).getDecorView());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the right-to-left animation used for the transition away from this screen.
		overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
	}

	@Override
	public void onBackPressed() {
		// Only closes the exit popup if it is open; nothing else is done here.
		if (exitPopup.isShowing())
		{
			exitPopup.dismiss();
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.pop_parent: // 点击退出，影藏Popular
			if (exitPopup.isShowing())
			{
				// Hides the soft keyboard for the popup's text_et field before dismissing, so the
				// keyboard is not left on screen.
				CommonUtils.hideSoftInput(this, (EditText)exitPopup.getContentView().findViewById(R.id.text_et));
				exitPopup.dismiss();
			}
			break;

		case R.id.no: // 取消退出，影藏Popular
			if (exitPopup.isShowing())
			{
				exitPopup.dismiss();
			}
			break;

		case R.id.yes: // 退出app，影藏Popular
			if (exitPopup.isShowing())
				{
				exitPopup.dismiss();
				}
			
			App app=((App)getApplication());
			// The popup is dismissed first, then App.exitApp is called.
			app.exitApp();
			break;
		}
	}
}

/*
 * Shows the current user's friends from the local ChatDatabase in an XListView, sorted with
 * letter-keyed names first, plus a side-bar letter index and a search filter. When the database
 * has no friends, it asks the server for the list through HttpRequestTask, and MembersLoadCallback
 * handles the reply. A broadcast receiver is registered in initViews and unregistered in
 * onDestroy. Pull-to-refresh reloads the list after a short delay, and an exit popup can close the
 * whole app.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.wecircle.adapter.FriendListAdapter;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.SideBar;
import app.elvoto.utils.SmartBarChecker;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;

public class MyFCMembersActivity extends BaseActivity implements
		View.OnClickListener, OnStateCallback {
	XListView friendList;
	FriendListAdapter friendAdapter;
	 /**
	  * Every friend row read from the database; loadFriends replaces it on each call, and
	  * filterFriends does nothing while it is null.
	  */
	 ArrayList<FrienddataItem> friends;
	 ArrayList pendingFriends;
	private SideBar sideBar;
	private TextView pinyinDialog;
	private EditText searchEdit;
	ImageView deleteInput;
	 private PopupWindow exitPopup;
	private Handler handler;
	private MembersEventReceiver refreshReceiver;
	private String forgotPhone;
	Button addPhotoButton;
	XListView recommendListView;
	TextView addFriendText;
	FrameLayout titleLayout;
	
	public static String clearFriendAction = "clear.del.friend";
	public static String addFriendAction = "action.add.friend";
	
	private static Boolean initialized = false;
	
	private View.OnClickListener clickListener = new FriendChatClickListener(this);
	
	AdapterView.OnItemClickListener itemClickListener = new FriendItemClickListener(this);
	
	/**
	 * Sorts in place with the items' natural order, so FrienddataItem must be Comparable. It then
	 * splits the list, keeping the sorted order within each part. Example: a sorted list keyed
	 * "#x", "Ann", "bob" comes out as "Ann", "bob", "#x". The same list object is returned.
	 */
	ArrayList sortFriends(ArrayList array) {
		if (array != null && array.size() > 1) {
			Object arr[] = array.toArray();
			Arrays.sort(arr);
			array.clear();
			array.addAll(Arrays.asList(arr));
		}
		ArrayList alphaTag = new ArrayList();
		ArrayList unKnownTag = new ArrayList();
		for (int i = 0; i < array.size(); i++) {
			// Every sortKey must be non-empty here; loadFriends sets empty keys to "#" before
			// calling.
			if (((FrienddataItem) array.get(i)).sortKey.substring(0, 1).matches(
					"[A-Za-z]"))
				alphaTag.add((FrienddataItem) array.get(i));
			else {
				unKnownTag.add((FrienddataItem) array.get(i));
			}
		}
		array.clear();
		array.addAll(alphaTag);
		array.addAll(unKnownTag);
		alphaTag.clear();
		unKnownTag.clear();
		return array;
	}

	/**
	 * The badge shows only for a positive count; zero or negative hides it.
	 */
	void showAddNum(int addNumber) {
		if(addNumber > 0) {
			((TextView)findViewById(R.id.add_num)).setVisibility(View.VISIBLE);
		} else {
			((TextView)findViewById(R.id.add_num)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Trims and strips all spaces, then posts the filter to the list's UI-thread queue so it runs
	 * after the current event.
	 */
	final void filterFriends(String filterStr) {
		if (friends != null) {
			filterStr = filterStr.trim();
			filterStr = filterStr.replaceAll(" ", "");

			friendList.post(new MemberFilterTask(this,
					filterStr));
		}
	}
	
	private void initViews() {
		setTitleText(getString(R.string.myfcmembers));
		setLeftButton(R.drawable.title_back, true, this);
		searchEdit = (EditText) findViewById(R.id.input_search_edittext);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		pinyinDialog = (TextView) findViewById(R.id.elvoto_friends_pinying_dialog);
		sideBar.setTextView(pinyinDialog);

		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setHint(getString(R.string.mobile_or_name));
        deleteInput = (ImageView)findViewById(R.id.delete_input);
        deleteInput.setOnClickListener(this);
		
		pendingFriends = new ArrayList();
		
		exitPopup = CommonUtils.showYesNoPopup(this, R.string.exit_notice, false, this);
		((Button) exitPopup.getContentView().findViewById(R.id.yes)).setText(R.string.exit);
		
		titleLayout = (FrameLayout) findViewById(R.id.fl_friends_title);
		addPhotoButton = (Button)findViewById(R.id.b_add_friend_photo);
		addFriendText = (TextView)findViewById(R.id.tv_add_friend);
		recommendListView = (XListView) findViewById(R.id.recommend_friendlist);
		addPhotoButton.setOnClickListener(this);
		
		handler = new Handler();
		friendList = (XListView) findViewById(R.id.friendlist);

		// The launching intent must carry extras that include this bottom-bar height.
		int bottomtitleHeight= getIntent().getExtras().getInt("buttomtitleHeight");
		FrameLayout.LayoutParams xparams=null;
		// The list height is the screen height minus the bottom bar, title bar, status bar and
		// search bar, and 96 px less on SmartBar devices. Example: 1920 - 150 - 120 - 75 - 100 =
		// 1475, or 1379 with a SmartBar.
		if(SmartBarChecker.hasSmartBar())
		{
			xparams=new FrameLayout.LayoutParams(CommonUtils.getScreenWidth(this),
					CommonUtils.getScreenHeight(this)-bottomtitleHeight
					-CommonUtils.measureHeight(findViewById(R.id.title))-CommonUtils.getStatusBarHeight(this)
					-CommonUtils.measureHeight(findViewById(R.id.search_bar))-96);
		}
		else {

			xparams=new FrameLayout.LayoutParams(CommonUtils.getScreenWidth(this),
					CommonUtils.getScreenHeight(this)-bottomtitleHeight
					-CommonUtils.measureHeight(findViewById(R.id.title))-CommonUtils.getStatusBarHeight(this)
					-CommonUtils.measureHeight(findViewById(R.id.search_bar)));

		}


		friendList.setLayoutParams(xparams);
		
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.dialog_animation_3);
		LayoutAnimationController controller = new LayoutAnimationController(
				animation);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// The delay is a fraction of the animation's duration, so 1 starts each row after the
		// previous row's animation ends.
		controller.setDelay(1F);
		friendList.setLayoutAnimation(controller);

		sideBar.setOnTouchingLetterChangedListener(new MyFCMembersIndexListener(this));

		loadFriends();
		
		// Registered once per initViews call and removed in onDestroy, so the two must stay
		// paired.
		refreshReceiver = new MembersEventReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.wec.add");
		filter.addAction("clear.remai");
		filter.addAction(clearFriendAction);
		filter.addAction(addFriendAction);
		registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Only friends whose owner (pinyinName) matches the current user are listed. When the database is empty,
	 * the adapter starts empty while the server request runs.
	 */
	final void loadFriends() {
		
		ChatDatabase util = ChatDatabase.getInstance();
		friends = util.getFriends();
		
		if (friends.size() == 0) {
			requestFriendList();
		} else {
			recommendListView.setVisibility(View.GONE);
			addPhotoButton.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
			setTitleText(String.format(getString(R.string.myfcmembers),
					friends.size()));
			
		}
		
		ArrayList relList = new ArrayList();
		if (friends != null && friends.size() > 0) {
			for (FrienddataItem data : (ArrayList<FrienddataItem>) friends) {
				if (data.pinyinName.equals(UserSession.getInstance().userId)) {
					// An empty sortKey, or one whose first character is not a letter, becomes "#".
					// This places those friends after the letter groups and keeps sortFriends from
					// failing on empty keys.
					if (data.sortKey.length() > 0) {
						if (!data.sortKey.substring(0, 1).matches("[a-zA-Z]"))
							data.sortKey = "#";
					} else {
						data.sortKey = "#";
					}
					relList.add(data);
				}
			}

		}
		
		// A new adapter is built on every load, so a reload replaces the old list instead of
		// appending to it.
		friendAdapter = new FriendListAdapter(this, friendList, sortFriends(relList), clickListener);
		friendList.setAdapter(friendAdapter);
		friendList.setCacheColorHint(0);
		friendList.setPullLoadEnable(false);
		friendList.setXListViewListener(this);
		friendList.setOnItemClickListener(itemClickListener);
	}

	final void requestFriendList() {
		
		String url = App.serverUrl + "/Api/Contacts/FriendList";
		ArrayList valuePairs = new ArrayList();
		
		new HttpRequestTask(MyFCMembersActivity.this, valuePairs, true, true,
				new MembersLoadCallback(MyFCMembersActivity.this), null).execute(url);
	}

	/**
	 * Ends both the refresh and the load-more indicators, even though load-more is disabled in
	 * loadFriends.
	 */
	final void stopRefresh() {

		friendList.stopRefresh();
		friendList.stopLoadMore();
	}
	
	@Override
	protected void clearResources() {

		removeActivity(this);
	}

	@Override
	public void onPrimaryAction() {
		
		// The reload runs 200 ms later through the handler created in initViews, so initViews must
		// have run first.
		handler.postDelayed(new ReloadMembersTask(this), 200);
	}

	@Override
	public void onSecondaryAction() {
		
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		
		// Finishes only when both the request code and the result code equal the circleintro
		// layout id.
		if(requestCode==R.layout.circleintro&&resultCode==R.layout.circleintro){
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.b_add_friend_photo:
			Intent intent = new Intent(MyFCMembersActivity.this,OpenContactsActivity.class);
			startActivity(intent);
			break;
		case R.id.delete_input:
            searchEdit.setText("");
            deleteInput.setVisibility(View.GONE);
			break;
		case R.id.pop_parent: {
			if (exitPopup.isShowing()) {
				// Hides the keyboard for the popup's text field before dismissing, so the keyboard
				// does not stay open.
				CommonUtils.hideSoftInput(this, (EditText) exitPopup.getContentView().findViewById(R.id.text_et));
				exitPopup.dismiss();
			}
		}
			break;
		case R.id.yes: {
			if(exitPopup.isShowing()) {
				exitPopup.dismiss();
			}
			
			((App)getApplication()).exitApp();
		}
			break;
		case R.id.no: {
			if (exitPopup.isShowing()) {
				exitPopup.dismiss();
			}
		}
			break;
		case R.id.forgetpwd:{
			showNoticeDialog(String.format(getString(R.string.forgotpwd_notice),forgotPhone),handler);
		}
			break;
		case R.id.titleleft: {
			this.finish();
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wecirclefriends);
		initViews();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		showAddNum(UserSession.getInstance().unreadApplyNum);
		
		friendList.setFocusable(true);
		friendList.setFocusableInTouchMode(true);
		friendList.requestFocus();
	}

	@Override
	public void onStart() {
        super.onStart();
		
	}
	
	/**
	 * Field initializers run when the object is built, before onCreate, so this watcher is set by
	 * the time initViews attaches it.
	 */
	private TextWatcher searchWatcher = new MembersSearchWatcher(this);
}

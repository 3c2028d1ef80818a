/*
 * Shows the signed-in user's friend list, read from the local chat database or, when that is
 * empty, requested from the server. Entries are sorted so letter-initial sort keys come first and
 * all others after. onCreate inflates the layout and then initViews, which binds every view,
 * builds the exit popup, sizes the list and registers a broadcast receiver before loadFriends
 * fills the adapter. Search text is filtered by a task posted to the list view, the side bar jumps
 * by letter, and pull-to-refresh reloads through a 200 ms delayed task.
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

public class ElvotoFriendsActivity extends BaseActivity implements View.OnClickListener, OnStateCallback {

	FriendListAdapter adapter;// 好友列表的adapter		
	XListView recommendList;
	Button addFriendPhotoButton; // 添加好友的按钮
	TextView addFriendText;
	FrameLayout titleLayout;
	private EditText searchInput;
	ImageView deleteButton;
	private static Boolean sLoading = false; 
	/**
	 * Passed to every adapter built in loadFriends, so row clicks inside items go through it.
	 */
	private View.OnClickListener adapterClickListener = new ElvotoFriendsChatClickListener(this);		
	XListView friendList;
	ArrayList tempList;
	ArrayList<FrienddataItem> friends;
	private TextView pinyinDialog;
	private FriendsReceiver receiver;
	private PopupWindow exitDialog; // 退出对话框
	AdapterView.OnItemClickListener onItemClickListener = new ElvotoFriendsItemClickListener(this);
	private SideBar sideBar;
	private Handler handler;		
	/**
	 * Attached to searchInput in initViews; it feeds typed text to searchFriends.
	 */
	private TextWatcher searchWatcher = new FriendSearchTextWatcher(this);
	private String mobile;

	// 排序后把字母开头的放在前面，其余的放在最后
	ArrayList sortAndGroup(ArrayList friends2) {
		if (friends2 != null && friends2.size() > 1) {
			Object[] friendArray = friends2.toArray();
			Arrays.sort(friendArray);
			friends2.clear();
			friends2.addAll(Arrays.asList(friendArray));
		}
		ArrayList list1 = new ArrayList();
		ArrayList list2 = new ArrayList();
		// Every sortKey must be non-empty here, because substring(0, 1) reads its first
		// character. loadFriends ensures this by setting an empty or non-letter sortKey to "#".
		for (int i = 0; i < friends2.size(); i++) {
			if (((FrienddataItem) friends2.get(i)).sortKey.substring(0, 1).matches("[A-Za-z]")) {
				list1.add((FrienddataItem) friends2.get(i));// 先获取非特殊字符的列表
			} else {
				list2.add((FrienddataItem) friends2.get(i));
			}
		}
		// The input list is refilled rather than replaced, so a caller holding it sees the grouped
		// order.
		friends2.clear();
		friends2.addAll(list1);
		friends2.addAll(list2);
		list1.clear();
		list2.clear();
		return friends2;
	}

	/**
	 * Any positive count shows the unread badge; zero or a negative count hides it.
	 */
	void setAddNumVisible(int count) {
		if (count > 0) {
			((TextView) findViewById(R.id.add_num)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.add_num)).setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until loadFriends has set friends. All spaces are removed, so " 138 0013 "
	 * becomes "1380013" before filtering.
	 */
	final void searchFriends(String text) {
		if (friends == null) {
			return;
		}
		text = text.trim().replaceAll(" ", "");
		// Posting to the list view runs the filter on the UI thread's message queue.
		friendList.post(new FriendFilterTask(this, text));
	}

	/**
	 * Must run after setContentView and before anything that uses handler or the list, because
	 * loadFriends at its end reads views bound here.
	 */
	private void initViews() {
		setTitleText(getString(R.string.friends_title));
		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.title_right_add_s, true, this);
		setAddNumVisible(UserSession.getInstance().unreadApplyNum);

		searchInput = (EditText) findViewById(R.id.input_search_edittext);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		pinyinDialog = (TextView) findViewById(R.id.elvoto_friends_pinying_dialog);
		sideBar.setTextView(pinyinDialog);
		searchInput.addTextChangedListener(searchWatcher);
		searchInput.setHint(getString(R.string.mobile_or_name));
		deleteButton = (ImageView) findViewById(R.id.delete_input);
		deleteButton.setOnClickListener(this);
		tempList = new ArrayList();

		exitDialog = CommonUtils.showYesNoPopup(this, R.string.exit_notice, false, this);
		((Button) exitDialog.getContentView().findViewById(R.id.yes)).setText(R.string.exit);

		titleLayout = (FrameLayout) findViewById(R.id.fl_friends_title);
		addFriendPhotoButton = (Button) findViewById(R.id.b_add_friend_photo);
		addFriendText = (TextView) findViewById(R.id.tv_add_friend);
		
		recommendList = (XListView) findViewById(R.id.recommend_friendlist);

		addFriendPhotoButton.setOnClickListener(this);
		handler = new Handler();
		
		friendList = (XListView) findViewById(R.id.friendlist);

		if (SmartBarChecker.hasSmartBar()) {
			// The list height is the screen height minus the title bar, status bar and search bar;
			// on devices with a smart bar a further 96 is subtracted.
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(CommonUtils.getScreenWidth(this), 
					CommonUtils.getScreenHeight(this)
							- 0
							- CommonUtils.measureHeight(findViewById(R.id.title))
							- CommonUtils.getStatusBarHeight(this)
							- CommonUtils.measureHeight(findViewById(R.id.search_bar))
					                                            - 96 );
			friendList.setLayoutParams(lParams);
		} else {
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(CommonUtils.getScreenWidth(this), 
					CommonUtils.getScreenHeight(this)
							- 0
							- CommonUtils.measureHeight(findViewById(R.id.title))
							- CommonUtils.getStatusBarHeight(this) 							
							- CommonUtils.measureHeight(findViewById(R.id.search_bar)));

			friendList.setLayoutParams(lParams);
		}
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_animation_3);
		LayoutAnimationController controller = new LayoutAnimationController(anim);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// A delay of 1 starts each row's animation one full animation length after the previous
		// row's.
		controller.setDelay((float) 1);
		friendList.setLayoutAnimation(controller);

		sideBar.setOnTouchingLetterChangedListener(new FriendIndexListener(this));	
		loadFriends();
		receiver = new FriendsReceiver(this);
		// Listens for four actions; the receiver is unregistered in onDestroy, so this method must
		// run only once per instance.
		IntentFilter filter = new IntentFilter("cn.wec.add");
		filter.addAction("clear.remai");		
		filter.addAction("clear.del.friend");
		filter.addAction("action.add.friend");
		registerReceiver(receiver, filter); // 接受添加好友和清除好友的通知		
	}

	
	/**
	 * Rebuilds the adapter from the database each time it is called. With no local friends it
	 * starts a server request but still installs an adapter with an empty list.
	 */
	final void loadFriends() {
		friends = ChatDatabase.getInstance().getFriends();
		if (friends.size() == 0 ) {// 本地没有好友时从服务器获取
			fetchFriendListFromServer();
		} else {
			recommendList.setVisibility(View.GONE);
			addFriendPhotoButton.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
		}
		ArrayList temp = new ArrayList();
		if (friends != null && friends.size() > 0) {
			for (Object object : friends) {
				FrienddataItem friend = (FrienddataItem)object;
				// An entry is kept only when its pinyinName equals the session's userId; all
				// others are skipped.
				if (!friend.pinyinName.equals(UserSession.getInstance().userId)) {
					continue;
				}
				// Normalises sort keys so sortAndGroup can read a first character: "" and a key
				// starting with a non-letter become "#", "a..." is left unchanged.
				if (friend.sortKey.length() > 0) {
					if (!friend.sortKey.substring(0, 1).matches("[a-zA-Z]")) {
						friend.sortKey = "#";
					}
				} else {
					friend.sortKey = "#";
				}
				temp.add(friend);
			}
		}
		adapter = new FriendListAdapter(this, friendList, sortAndGroup(temp),
				adapterClickListener);
		friendList.setAdapter(adapter);
		friendList.setCacheColorHint(0);
		// Load-more is off, so only pull-to-refresh reaches onPrimaryAction.
		friendList.setPullLoadEnable(false);
		friendList.setXListViewListener(this);
		friendList.setOnItemClickListener(onItemClickListener);
	}
	
	final void fetchFriendListFromServer() {
		// The list is requested with no parameters; ElvotoFriendsListCallback handles the reply.
		String url = App.serverUrl + "/Api/Contacts/FriendList";
		ArrayList params = new ArrayList();
		new HttpRequestTask(this, params, true, true, new ElvotoFriendsListCallback(this), null).execute(url);
	
	}
	
	/**
	 * Clears both the refresh and load-more indicators of the list.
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
		// Uses the handler from initViews; the reload runs 200 ms after the pull gesture.
		handler.postDelayed(new FriendsRefreshTask(this), 200);
	}

	@Override
	public void onSecondaryAction() {
		 
	}

	@Override
	public void onBackPressed() {
		// Back first closes the exit popup if it is open; only otherwise does it finish the
		// screen.
		if (exitDialog.isShowing()) {
			exitDialog.dismiss();
		} else {
			finish();
		}
	}

	/**
	 * One listener serves the title buttons, the add button, the clear-search icon and the exit
	 * popup's buttons.
	 */
	@Override
	public void onClick(View view) {
		Intent intent =null;
		switch (view.getId()) {
		case R.id.pop_parent:
			if (exitDialog.isShowing()) {
				CommonUtils.hideSoftInput(this, (EditText) exitDialog
						.getContentView().findViewById(R.id.text_et));
				exitDialog.dismiss();
			}
			break;
		case R.id.forgetpwd:
			// The notice is formatted with the mobile field.
			this.showNoticeDialog(String.format(
					getString(R.string.forgotpwd_notice), this.mobile), this.handler);
			break;
		case R.id.titleleft:// 返回按钮
			this.finish();
			break;
		case R.id.no:// 点击取消
			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
			break;
		// Confirming dismisses the popup and then exits the whole app through App, not just this
		// screen.
		case R.id.yes:// 点击确定
			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
			App app = (App) getApplication();
			app.exitApp();
			break;
		case R.id.titleright:// 右上角的添加好友按钮
			intent = new Intent(this, AddFriendActivity.class);
			startActivity(intent);
			break;				
		case R.id.b_add_friend_photo:
			intent = new Intent(this, OpenContactsActivity.class);
			this.startActivity(intent);
			break;
		case R.id.delete_input:
			// setText notifies searchWatcher, so clearing the field also reruns the search with
			// empty text.
			searchInput.setText("");
			deleteButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wecirclefriends);		
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initViews.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the unread count so the badge reflects changes made while other screens were
		// open, then gives the list focus on each resume.
		setAddNumVisible(UserSession.getInstance().unreadApplyNum);
		friendList.setFocusable(true);
		friendList.setFocusableInTouchMode(true);
		friendList.requestFocus();
	}

	@Override
	public void onStart() {	
		super.onStart();
	}

}

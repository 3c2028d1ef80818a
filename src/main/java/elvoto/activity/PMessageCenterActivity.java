/*
 * Message center with two tabs that share one XListView: system messages (circle notices,
 * friend-add applies and circle member invites) and dynamic replies, both read from ChatDatabase.
 * switchTab swaps the adapter, zeroes that tab's unread counters in UserSession and saved prefs,
 * and reloads from the database. When the tab has items it also broadcasts a clear action and
 * clears JPush notifications. The right title button toggles a yes/no popup; "yes" deletes the
 * current tab's rows from the database and empties the list. The agree, accept and confirm actions
 * post to server endpoints using the SysMsgData stored in the clicked button's tag.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.DynmReplyAdapter;
import lww.elvoto.adapter.SysMsgAdapter;
import lww.elvoto.datamodel.SysMsgData;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;
import app.elvoto.utils.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消息中心
 */
public class PMessageCenterActivity extends BaseActivity implements
		View.OnClickListener, OnStateCallback {
	private Handler handler;
	private XListView msgListView;
	private PopupWindow deletePopup;
	private DynmReplyAdapter newsAdapter;
	private SysMsgAdapter sysAdapter;
	private TextView emptyView;
	private ArrayList sysMsgs;
	private ArrayList newsMsgs;
	/**
	 * Holds the view id of the selected tab; updateEmptyState and refreshCurrent switch on it.
	 */
	int currentTab = R.id.sysmsglist;
	private MsgBroadcastReceiver msgReceiver;
	/**
	 * From the "model" extra: 2 opens on replies and 1 on system messages; any other value keeps
	 * the system tab.
	 */
	private int model = 1;

	private View.OnClickListener adapterListener = new SysMsgClickListener(
			this);

	AdapterView.OnItemClickListener itemClickListener = new SysMsgItemClickListener(
			this);

	// 同意加入圈子
	void agreeInvite(TextView btn) {
		// The button's tag must be a SysMsgData; its circleId and userId are sent, and
		// AgreeInviteCallback receives the same item and button.
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/Circles/AgreeUserIntoCircle";
		SysMsgData item = (SysMsgData) btn.getTag();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("circle_id", String
				.valueOf(item.circleId)));
		list.add(new BasicNameValuePair("user_id", String
				.valueOf(item.userId)));
		HttpRequestTask task = new HttpRequestTask(this, list, true, true,
				new AgreeInviteCallback(this, item, btn), handler);
		task.execute(url);
	}

	/**
	 * The chosen tab gets the pressed background and red text, the other the plain background and
	 * gray text.
	 */
	private void switchTab(int tabId) {
		this.currentTab = tabId;
		TextView btnSystem = (TextView) findViewById(R.id.sysmsglist);
		btnSystem.setBackgroundResource((tabId == R.id.sysmsglist) ? R.drawable.relative_top_menu_bg_pre
				: R.drawable.relative_top_menu_bg);
		TextView btnMsg = (TextView) findViewById(R.id.newsmsglist);
		btnMsg.setBackgroundResource((tabId == R.id.newsmsglist) ? R.drawable.relative_top_menu_bg_pre
				: R.drawable.relative_top_menu_bg);

		((TextView) findViewById(R.id.sysmsglist))
				.setTextColor((tabId == R.id.sysmsglist) ? getResources()
						.getColor(R.color.red) : getResources().getColor(
						R.color.tag_textcolor_gray));

		((TextView) findViewById(R.id.newsmsglist))
				.setTextColor((tabId == R.id.newsmsglist) ? getResources()
						.getColor(R.color.red) : getResources().getColor(
						R.color.tag_textcolor_gray));
		switch (tabId) {
		case R.id.sysmsglist:
			msgListView.setAdapter(sysAdapter);
			clearSysUnread();
			loadSysMsgs();
			// The system tab also refreshes the replies badge; the system badge is refreshed
			// inside clearSysUnread.
			updateNewsBadge();
			updateEmptyState();
			// The clear broadcast and notification clearing happen only when the freshly loaded
			// list has items.
			if(sysMsgs!=null&&sysMsgs.size()>0){
			Intent it=new Intent();
      it.setAction("cn.wec.sys.note");
      sendBroadcast(it);
      JPushInterface.clearAllNotifications(this);
			}
			break;
		case R.id.newsmsglist:
			msgListView.setAdapter(newsAdapter);
			clearNewsUnread();
			loadNewsMsgs();
			updateEmptyState();
			// Same as the system tab, but with the "clear.dynmreply" action.
			if(newsMsgs!=null&&newsMsgs.size()>0){
				Intent it=new Intent();
		    it.setAction("clear.dynmreply");
		    sendBroadcast(it);
		    JPushInterface.clearAllNotifications(this);
			}
			break;
		default:
			break;
		}
	}

	// 同意加其他人为好友
	void confirmFriend(TextView btn) {
		// Sends only the tag's userId as add_user_id; FriendAgreeCallback gets the button and no
		// handler is passed.
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/Contacts/ConfirmAddFriend";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("add_user_id",
				((SysMsgData) btn.getTag()).userId));
		HttpRequestTask task = new HttpRequestTask(this,
				list, true, true, new FriendAgreeCallback(this,btn),
				null);
		task.execute(url);
	}

	// 接受圈子邀请
	final void acceptInvite(TextView btn) {
		// Only the circle id is sent; ApplyStatusCallback receives the button and item.
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/Circles/AcceptInvite";
		SysMsgData item = (SysMsgData) btn.getTag();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("circle_id", String
				.valueOf(item.circleId)));
		HttpRequestTask task = new HttpRequestTask(this, list, true, true,
				new ApplyStatusCallback(this, btn, item), handler);
		task.execute(url);
	}

	private void initViews() {
		setTitleText(getString(R.string.pmessagecenter));
		setLeftButton(R.drawable.title_back, true, this);
		((TextView) findViewById(R.id.sysmsglist)).setOnClickListener(this);
		((TextView) findViewById(R.id.newsmsglist)).setOnClickListener(this);
		handler = new Handler();
		deletePopup = CommonUtils.showYesNoPopup(
				this, R.string.del_all_circlenotice, false, this);
		emptyView = (TextView) findViewById(R.id.not_info_tv);
		msgListView = (XListView) findViewById(R.id.msglist);
		// Both lists are created once and passed to the adapters; the load methods clear and
		// refill these same objects.
		newsMsgs=new ArrayList();
		sysMsgs=new ArrayList();
		msgListView.setCacheColorHint(0);
		// Load-more is off, which matches the empty onSecondaryAction; only pull-to-refresh is
		// used.
		msgListView.setPullLoadEnable(false);
		msgListView.setXListViewListener(this);
		msgListView.setOnItemClickListener(itemClickListener);
		sysAdapter = new SysMsgAdapter(this, msgListView, sysMsgs,
				adapterListener);
		newsAdapter = new DynmReplyAdapter(this, msgListView, newsMsgs);
		model = getIntent().getExtras().getInt("model");
		if (model == 2)
			currentTab = R.id.newsmsglist;
		if (model == 1)
			currentTab = R.id.sysmsglist;
		// The first tab is shown before the receiver is registered.
		switchTab(currentTab);
		// The null check keeps the receiver from being registered twice; onDestroy unregisters it.
		if (msgReceiver == null) {
			msgReceiver = new MsgBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.wec.add");
			filter.addAction("cn.wec.circle.invite");
			filter.addAction("cn.web.join.circle");
			filter.addAction("cn.web.dynm.reply");
			registerReceiver(msgReceiver, filter);
		}
	}

	// 动态回复
	private synchronized void loadNewsMsgs() {
	  // Clears and refills the shared list under the activity's lock, then ends any refresh
	  // animation.
	  newsMsgs.clear();
		newsMsgs.addAll(ChatDatabase.getInstance().getDynmReplies());
		newsAdapter.setItems(newsMsgs);
		updateEmptyState();
		stopRefresh();
	}

	// 系统消息
	final synchronized void loadSysMsgs() {
	  // The three sources are merged, sorted by SysMsgData's natural order and then reversed, so a
	  // sorted a, b, c is shown as c, b, a.
	  sysMsgs.clear();
		sysMsgs.addAll(ChatDatabase.getInstance().getCircleNotices());
		sysMsgs.addAll(ChatDatabase.getInstance().getFriendAddApplies());
		sysMsgs.addAll(ChatDatabase.getInstance().getCircleMemberInvites());
		Collections.sort(sysMsgs);
		Collections.reverse(sysMsgs);
		sysAdapter.setMessages(sysMsgs);
		updateEmptyState();
		stopRefresh();
	}

	/**
	 * Shows the delete button only when the current tab has items; it is hidden again only by the
	 * "yes" branch of onClick.
	 */
	private void updateEmptyState() {
		switch (currentTab) {
		case R.id.sysmsglist: {
		  if (sysMsgs.size() > 0) {
				setRightButton(R.drawable.delete_s, true,
						this);
				msgListView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				msgListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
			break;
		case R.id.newsmsglist: {
		  if (newsMsgs.size() > 0) {
				setRightButton(R.drawable.delete_s, true,
						this);
				msgListView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				msgListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
			break;
		default:
			break;
		}
	}

	private void stopRefresh() {
		msgListView.stopRefresh();
		msgListView.stopLoadMore();
	}

	/**
	 * Reloads just the visible tab; the other tab is reloaded when it is switched to.
	 */
	final void refreshCurrent() {
		switch (currentTab) {
		case R.id.sysmsglist:
			loadSysMsgs();
			break;
		case R.id.newsmsglist:
			loadNewsMsgs();
			break;
		default:
			break;
		}
	}

	private synchronized void clearSysUnread() {
		// Each counter is zeroed both in memory and in saved prefs so the two stay in step, and
		// the badge is updated last.
		UserSession.getInstance().unreadCircleNoticeNum = 0;
		saveDefaultInt("un_read_circlenotice_num", 0);
		UserSession.getInstance().unreadCircleInviteNum = 0;
		saveDefaultInt("un_read_circleinvite_num", 0);
		UserSession.getInstance().unreadApplyNum = 0;
		saveDefaultInt("un_read_apply_num", 0);
		updateSysBadge();
	}

	private void clearNewsUnread() {
		UserSession.getInstance().unreadDynmReplyNum = 0;
		saveDefaultInt("un_read_dynmreply_num", 0);
		updateNewsBadge();
	}

	final void updateSysBadge() {
		// The system badge is shown if any one of the three counters is non-zero.
		if (UserSession.getInstance().unreadCircleNoticeNum == 0
				&& UserSession.getInstance().unreadCircleInviteNum == 0
				&& UserSession.getInstance().unreadApplyNum == 0) {
			((TextView) findViewById(R.id.circle_msg_notice_num))
					.setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.circle_msg_notice_num))
					.setVisibility(View.VISIBLE);
		}
	}

	final void updateNewsBadge() {
		if (UserSession.getInstance().unreadDynmReplyNum == 0) {
			((TextView) findViewById(R.id.news_num)).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.news_num))
					.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onPrimaryAction() {
		// Delays the reload by 200 ms on the handler created in initViews.
		handler.postDelayed(new MessageCenterRefreshRunnable(this),
				200);
	}

	@Override
	public void onSecondaryAction() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_parent:
			// Hides the keyboard for the popup's text field before dismissing it.
			if (deletePopup.isShowing()) {
			  CommonUtils.hideSoftInput(this,
						(EditText) deletePopup.getContentView()
								.findViewById(R.id.text_et));
				deletePopup.dismiss();
			}
			break;
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			if (deletePopup.isShowing()) {
				deletePopup.dismiss();
			} else {
				// Anchored to add_friend_ll at the bottom of the screen.
				deletePopup.showAtLocation(
						(View) findViewById(R.id.add_friend_ll), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.no:
			if (deletePopup.isShowing()) {
				deletePopup.dismiss();
			}
			break;
		case R.id.yes:
			// Deletes only the current tab's database rows, empties its list and passes the empty
			// list to its adapter.
			switch (currentTab) {
			case R.id.sysmsglist:
				ChatDatabase.getInstance().clearCircleMemberInvites();
				ChatDatabase.getInstance().clearFriendAddApplies();
				ChatDatabase.getInstance().clearCircleNotices();
				sysMsgs.clear();
				sysAdapter.setMessages(sysMsgs);
				break;
			case R.id.newsmsglist:
        ChatDatabase.getInstance().clearDynmReplies();
        newsMsgs.clear();
        newsAdapter.setItems(newsMsgs);
				break;
			default:
				break;
			}
			// The empty view appears and the delete button is hidden right after clearing.
			updateEmptyState();
			setRightButton(R.drawable.delete_s, false, this);
			if (deletePopup.isShowing()) {
				deletePopup.dismiss();
			}
			break;
		case R.id.sysmsglist:
			switchTab(R.id.sysmsglist);
			break;
		case R.id.newsmsglist:
			switchTab(R.id.newsmsglist);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pmessagecenter);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in initViews.
		unregisterReceiver(msgReceiver);

	}

}

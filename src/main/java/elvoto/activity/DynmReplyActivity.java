/*
 * Shows the circle replies stored in ChatDatabase in an XListView, or an empty-state text when
 * there are none, and lets the user delete them all through a yes/no popup. Opening the screen
 * zeroes the unread reply count. When replies exist it also broadcasts clear.dynmreply and clears
 * push notifications. The activity is its own click, popup and list listener, and onPrimaryAction
 * reloads the list from the database.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.adapter.DynmReplyAdapter;
import lww.elvoto.datamodel.CircleReply;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.db.ChatDatabase;
import app.elvoto.utils.CommonUtils;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;

public class DynmReplyActivity extends BaseActivity implements View.OnClickListener,
		OnStateCallback {
	private XListView listView;
	private DynmReplyAdapter adapter;
	ArrayList<CircleReply> replies;
	private PopupWindow popup;
	private TextView emptyText;
	AdapterView.OnItemClickListener itemClickListener = new DynmReplyItemClickListener(
			this);

	private void init() {
		setTitleText(getString(R.string.mine_message));
		setLeftButton(R.drawable.title_back, true, this);

		// Zeroed both in the session and in the saved default under un_read_dynmreply_num, so the
		// two copies agree.
		UserSession.getInstance().unreadDynmReplyNum = 0;
		saveDefaultInt("un_read_dynmreply_num", 0);

		popup = CommonUtils.showYesNoPopup(this,
				R.string.del_all_circlenotice, false, this);

		emptyText = (TextView) findViewById(R.id.not_info_tv);
		listView = (XListView) findViewById(R.id.add_notices_list);

		replies = new ArrayList();
		replies = ChatDatabase.getInstance().getDynmReplies();

		// The delete button, adapter and list listeners are set up only when at least one reply
		// exists; with zero replies only the empty text is shown.
		if (replies.size() > 0) {
			setRightButton(R.drawable.delete_s, true, this);

			adapter = new DynmReplyAdapter(this, listView, replies);
			listView.setAdapter(adapter);
			listView.setCacheColorHint(0);
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(this);
			listView.setOnItemClickListener(itemClickListener);

			listView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}

		// The broadcast and notification clearing run only when replies were loaded.
		if ((replies != null) && (replies.size() > 0)) {
			Intent intent = new Intent();
			intent.setAction("clear.dynmreply");
			sendBroadcast(intent);

			JPushInterface.clearAllNotifications(this);
		}
	}

	/**
	 * Replaces the list with a fresh copy from the database, gives it to the adapter and ends the
	 * list's refresh and load-more indicators; synchronized so two reloads on this activity cannot
	 * interleave.
	 */
	private synchronized void reloadReplies() {
		replies.clear();
		replies = null;
		replies = ChatDatabase.getInstance().getDynmReplies();
		adapter.setItems(replies);
		stopListLoading();
	}

	private void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void clearResources() {
		super.removeActivity(this);
	}

	@Override
	public void onPrimaryAction() {
		reloadReplies();
	}

	@Override
	public void onSecondaryAction() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynmreply);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for the R.layout.newsdetail request finishes this screen when its jumpToCircle
		// extra is 1; every request code then reaches the base class.
		switch (requestCode) {
		case R.layout.newsdetail:
			if (data.getExtras().getInt("jumpToCircle") == 1) {
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			if (popup.isShowing()) {
				popup.dismiss();
			} else {
				popup.showAtLocation((View) findViewById(R.id.add_friend_ll), 80, 0, 0);
			}
			break;
		case R.id.no:
			if (popup.isShowing()) {
				popup.dismiss();
			}
			break;
		// Confirm clears the database first, then the in-memory list, and hands the emptied list
		// to the adapter.
		case R.id.yes:
			ChatDatabase.getInstance().clearDynmReplies();
			replies.clear();
			adapter.setItems(replies);
			if (popup.isShowing()) {
				popup.dismiss();
			}
			break;
		// Tapping the popup background hides the keyboard of the popup's text_et field before
		// dismissing it.
		case R.id.pop_parent:
			if (popup.isShowing()) {
				CommonUtils.hideSoftInput(this,
						(EditText) popup.getContentView().findViewById(
								R.id.text_et));
				popup.dismiss();
			}
			break;
		}
	}
}

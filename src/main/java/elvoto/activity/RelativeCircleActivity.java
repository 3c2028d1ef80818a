/*
 * Shows three lists for one circle: circles already related to it, relate applications it has
 * sent, and relate requests it has received. initViews wires the lists, registers a broadcast
 * receiver, starts the server load of related circles and reads the received requests from the
 * local database; pulling down repeats both steps. Agree, refuse and remove share one confirm
 * popup: the row listeners tag the popup's content view with the action and the yes button with
 * the item, and onClick reads both tags to pick the request. Every request passes circleId as
 * "circle_id", and the callbacks that handle replies are handed this activity.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.ReceiveCircleAdapter;
import lww.elvoto.adapter.SwipeCircleAdapter;
import lww.elvoto.datamodel.CirGroupItem;
import lww.elvoto.datamodel.Cir_RQmsg;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.MAXListview;
import app.elvoto.utils.CommonUtils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 关联圈子：列出与本圈关联的圈子、本圈发出的关联申请和收到的关联申请(type 27)。
 * 管理员(mode 1)可以申请关联、同意或拒绝申请、解除关联。
 * Started with the extra "circleid".
 */
public class RelativeCircleActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	/** 选择要关联的圈子 */
	private static final int REQUEST_SELECT_CIRCLE = 100;
	/** 圈子介绍页 */
	private static final int REQUEST_CIRCLE_INTRO = 101;

	/**
	 * Read from the extra "circleid" and never changed afterwards; it is sent with every request
	 * and is the key for reading stored requests from ChatDatabase.
	 */
	String circleId;
	/** 1 = the user manages this circle; set by RelativeCircleListCallback. */
	int mode = 0;

	/** One confirm popup for agree, refuse and remove; its content view tag says which. */
	PopupWindow confirmPopup;
	/**
	 * Only pulling down triggers work; onPullUpToRefresh is empty, so the lists have no paging.
	 */
	private PullToRefreshScrollView pullRefreshView;

	/** CirGroupItem entries of the related circles. */
	ArrayList groupItems;
	SwipeListView hasRelativeList;
	SwipeCircleAdapter hasRelativeAdapter;

	/** CirGroupItem entries of the relate applications this circle has sent. */
	ArrayList applyItems;
	SwipeListView applyRelativeList;
	SwipeCircleAdapter applyRelativeAdapter;

	/** Cir_RQmsg relate requests (type 27) stored by MyReceiver. */
	private ArrayList receiveList;
	private MAXListview receiveListView;
	private ReceiveCircleAdapter receiveAdapter;
	/**
	 * Registered in initViews and unregistered in onDestroy, so the two calls stay paired over the
	 * activity's life.
	 */
	private CircleBroadcastReceiver receiver;

	/**
	 * These listeners are created when the fields are initialised and get this activity; the agree
	 * and refuse listeners go into the receive adapter, and the item listeners go onto the lists.
	 */
	View.OnClickListener agreeClickListener = new RelativeCircleAgreeClickListener(this);
	View.OnClickListener refuseClickListener = new RelativeCircleRefuseClickListener(this);
	View.OnClickListener deleteClickListener = new RelativeCircleDeleteClickListener(this);
	View.OnClickListener enterClickListener = new CircleEnterClickListener(this);
	AdapterView.OnItemClickListener receiveItemClickListener = new RelativeCircleItemClickListener(
			this);
	AdapterView.OnItemClickListener circleItemClickListener = new RelativeCircleListItemClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relative_circle);
		initViews();
	}

	private void initViews() {
		// The incoming key is lowercase "circleid", while the intents this screen sends out use
		// "circle_id" or "circleId".
		circleId = getIntent().getExtras().getString("circleid");

		setTitleText("关联圈子");
		setLeftButton(R.drawable.title_back, true, this);

		pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		pullRefreshView.setOnRefreshListener(this);
		pullRefreshView.getRefreshableView().setVerticalScrollBarEnabled(true);
		// The pull labels are set only for PULL_FROM_START, matching the fact that only pull-down
		// refreshes.
		pullRefreshView.setPullLabel(getResources().getString(R.string.xlistview_header_hint_normal),
				PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshView.setRefreshingLabel(getResources().getString(
				R.string.xlistview_header_hint_loading), PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshView.setReleaseLabel(getResources().getString(R.string.xlistview_header_hint_ready),
				PullToRefreshBase.Mode.PULL_FROM_START);

		// 收到的申请
		receiveListView = (MAXListview) findViewById(R.id.receive_cir_list);
		receiveList = new ArrayList();
		// Each received-request row gets the agree and refuse listeners, which lead to the shared
		// confirm popup rather than sending a request directly.
		receiveAdapter = new ReceiveCircleAdapter(this, receiveListView, receiveList,
				agreeClickListener, refuseClickListener);
		receiveListView.setAdapter(receiveAdapter);
		receiveListView.setOnItemClickListener(receiveItemClickListener);

		// 已关联的圈子; managers get swipe mode 3 once the list has loaded
		groupItems = new ArrayList();
		hasRelativeList = (SwipeListView) findViewById(R.id.has_relative_list);
		hasRelativeList.setSwipeMode(0);
		hasRelativeList.setOnItemClickListener(circleItemClickListener);

		// 发出的关联申请
		applyItems = new ArrayList();
		applyRelativeList = (SwipeListView) findViewById(R.id.apply_relative_list);
		applyRelativeList.setSwipeMode(0);
		applyRelativeList.setOnItemClickListener(circleItemClickListener);

		// The manager-only parts stay hidden until the list reply says manager 1.
		findViewById(R.id.relative_to_cir).setVisibility(View.GONE);
		findViewById(R.id.cir_apply_relativetag).setVisibility(View.GONE);
		findViewById(R.id.receive_cirtag).setVisibility(View.GONE);

		// The popup's click listener is this activity, so its pop_parent, no and yes views all
		// arrive in onClick below.
		confirmPopup = CommonUtils.showYesNoPopup(this, R.string.quitcircle_confirm, false, this);

		receiver = new CircleBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("lww.circle.cir_rq_msg");
		filter.addAction("lww.circle.up_cir_msg");
		registerReceiver(receiver, filter);

		// The server load and the local read are independent, so the received-request list can
		// show before the related circles arrive.
		loadRelateCircles(circleId);
		refreshReceiveView();
	}

	/**
	 * Loads the related circles; the reply also tells whether the user manages circleId.
	 */
	final void loadRelateCircles(String id) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/CirclesInCircles/GetRelateCircleList";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("circle_id", id));
		new HttpRequestTask(this, nameValuePairs, true, true,
				new RelativeCircleListCallback(this, id), null).execute(url);
	}

	/**
	 * Loads the relate applications circle id has sent (manager only).
	 */
	final void loadApplyRelateCircles(String id) {
		// Unlike the other requests, this one shows no loading dialog.
		String url = App.serverUrl + "/Api/CirclesInCircles/GetApplyRelateCircleList";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("circle_id", id));
		new HttpRequestTask(this, nameValuePairs, true, true,
				new ApplyCircleListCallback(this), null).execute(url);
	}

	/** 申请与另一个圈子关联 */
	private void applyRelative(String relateCircleId) {
		// Called from onActivityResult once a circle has been picked in SelSendNewsCirActivity.
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/CirclesInCircles/ApplyRelateCircle";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("circle_id", circleId));
		nameValuePairs.add(new BasicNameValuePair("relate_circle_id", relateCircleId));
		new HttpRequestTask(this, nameValuePairs, true, true,
				new ApplyRelativeCallback(this), null).execute(url);
	}

	/** 同意关联申请 */
	private void agreeRelative(String relateCircleId) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/CirclesInCircles/AgreeRelateCircle";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("circle_id", circleId));
		nameValuePairs.add(new BasicNameValuePair("relate_circle_id", relateCircleId));
		// The callback is given relateCircleId so the reply can be tied back to the request that
		// was agreed.
		new HttpRequestTask(this, nameValuePairs, true, true,
				new RelativeCircleJoinCallback(this, relateCircleId), null).execute(url);
	}

	/** 拒绝关联申请 */
	private void refuseRelative(String relateCircleId) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/CirclesInCircles/RefuseRelateCircle";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("circle_id", circleId));
		nameValuePairs.add(new BasicNameValuePair("relate_circle_id", relateCircleId));
		// As with agree, the callback gets relateCircleId to match the reply to the refused
		// request.
		new HttpRequestTask(this, nameValuePairs, true, true,
				new RelativeCircleExitCallback(this, relateCircleId), null).execute(url);
	}

	/** 解除关联 */
	private void removeRelative(String relateCircleId) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/CirclesInCircles/RemoveRelateCircle";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("circle_id", circleId));
		nameValuePairs.add(new BasicNameValuePair("relate_circle_id", relateCircleId));
		// The callback gets relateCircleId, which removeGroupItem needs to take that circle out of
		// groupItems.
		new HttpRequestTask(this, nameValuePairs, true, true,
				new RelativeCircleTagCallback(this, relateCircleId), null).execute(url);
	}

	final void stopRefresh() {
		pullRefreshView.onRefreshComplete();
	}

	/**
	 * Reloads the received relate requests of this circle from the local database.
	 */
	final void refreshReceiveView() {
		receiveList.clear();
		// Every stored message for this circle is read, but only requestType 27 is kept: stored
		// types 27, 27 and 5 give a list of two, and the label then shows 2.
		for (Cir_RQmsg msg : ChatDatabase.getInstance().getCirGroupMsgs(circleId)) {
			// 只显示关联申请
			if (msg.requestType == 27) {
				receiveList.add(msg);
			}
		}
		receiveAdapter.notifyDataSetChanged();
		((TextView) findViewById(R.id.receive_cirtag)).setText(String.format(getResources()
				.getString(R.string.receive_cirtag), receiveList.size()));
	}

	/**
	 * Drops the first request from relateCircleId, from the database and from the list.
	 */
	final void removeReceiveMsg(String relateCircleId) {
		Cir_RQmsg found = null;
		Iterator iter = receiveList.iterator();
		while (iter.hasNext()) {
			Cir_RQmsg item = (Cir_RQmsg) iter.next();
			// The match is on the sender's circleId and stops at the first hit, so a second
			// request from the same circle stays in the list.
			if (relateCircleId.equals(item.circleId)) {
				found = item;
				break;
			}
		}
		if (found != null) {
			// The database row is removed by the sender id and the found message's toCircleId
			// before the in-memory list changes.
			ChatDatabase.getInstance().deleteCirGroupMsg(relateCircleId, found.toCircleId);
			receiveList.remove(found);
			receiveAdapter.notifyDataSetChanged();
			((TextView) findViewById(R.id.receive_cirtag)).setText(String.format(getResources()
					.getString(R.string.receive_cirtag), receiveList.size()));
		}
	}

	/**
	 * Drops the related circle relateCircleId from the list after the relation was removed.
	 */
	final void removeGroupItem(String relateCircleId) {
		Iterator iter = groupItems.iterator();
		while (iter.hasNext()) {
			CirGroupItem item = (CirGroupItem) iter.next();
			if (relateCircleId.equals(item.circleId)) {
				// Removing through the iterator keeps the loop valid; only the first matching
				// circle is removed.
				iter.remove();
				break;
			}
		}
		// hasRelativeAdapter is not created in initViews, so it can still be null when this runs;
		// the label below is updated either way.
		if (hasRelativeAdapter != null) {
			hasRelativeAdapter.notifyDataSetChanged();
		}
		((TextView) findViewById(R.id.cir_has_relativetag)).setText(String.format(getResources()
				.getString(R.string.has_relative_cir), groupItems.size()));
	}

	/**
	 * Opens the feed of circle; an open feed screen is switched by broadcast instead.
	 */
	final void openCircle(CirGroupItem circle) {
		// If a feed screen already exists, it is switched to this circle through the
		// "cn.wec.circle.update" broadcast with keys circleId and circlename; otherwise a new feed
		// screen is started with circle_id, titlename and model 2.
		if (hasCircleNewsActivity()) {
			Intent it = new Intent("cn.wec.circle.update");
			it.putExtra("circleId", circle.circleId);
			it.putExtra("circlename", circle.name);
			// The result code R.layout.circleintro is the value that callers check in order to
			// close their own screens as well.
			setResult(R.layout.circleintro, it);
			sendBroadcast(it);
		} else {
			Intent it = new Intent(this, CircleNewsActivity.class);
			it.putExtra("circle_id", circle.circleId);
			it.putExtra("titlename", circle.name);
			it.putExtra("model", 2);
			setResult(R.layout.circleintro, it);
			startActivity(it);
		}
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pulling down re-runs the same two loads that initViews starts.
		loadRelateCircles(circleId);
		refreshReceiveView();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_CIRCLE:
			// SelSendNewsCirActivity returns R.layout.writenews with sendnews_tag 1 once a
			// circle is picked.
			if (resultCode == R.layout.writenews && data != null
					&& data.getExtras().getInt("sendnews_tag") == 1) {
				applyRelative(data.getExtras().getString("circle_id"));
			}
			break;
		case REQUEST_CIRCLE_INTRO:
			// The intro screen opened the circle: close this screen too.
			if (resultCode == R.layout.circleintro) {
				// The same result code is passed up, so a screen that started this one can close
				// in turn.
				setResult(R.layout.circleintro, new Intent());
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.relative_to_cir:
			Intent intent = new Intent(this, SelSendNewsCirActivity.class);
			// model 4 and the current circle_id are passed along to SelSendNewsCirActivity.
			intent.putExtra("model", 4);
			intent.putExtra("circle_id", circleId);
			startActivityForResult(intent, REQUEST_SELECT_CIRCLE);
			break;
		case R.id.pop_parent:
			if (confirmPopup.isShowing()) {
				// pop_parent is the area around the dialog; the keyboard of the popup's text_et is
				// hidden before the popup closes.
				CommonUtils.hideSoftInput(this, (EditText) confirmPopup.getContentView()
						.findViewById(R.id.text_et));
				confirmPopup.dismiss();
			}
			break;
		case R.id.no:
			if (confirmPopup.isShowing()) {
				confirmPopup.dismiss();
			}
			break;
		case R.id.yes:
			// The listeners put the action on the content view and the item on the yes button.
			RelativeCircleAction action = (RelativeCircleAction) confirmPopup.getContentView()
					.getTag();
			// The item's type depends on the action: Cir_RQmsg for agree and refuse, CirGroupItem
			// for remove.
			Object item = view.getTag();
			// If either tag is missing, no request is sent, but the popup is still closed below.
			if (action != null && item != null) {
				switch (action) {
				case AGREE_RELATIVE_TO_CIR:
					agreeRelative(((Cir_RQmsg) item).circleId);
					break;
				case REFUSE_RELATIVE_TO_CIR:
					refuseRelative(((Cir_RQmsg) item).circleId);
					break;
				case DEL_RELATIVE_CIR:
					removeRelative(((CirGroupItem) item).circleId);
					break;
				}
			}
			if (confirmPopup.isShowing()) {
				confirmPopup.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The popup is closed before the activity goes away, so its window is not left attached to
		// a destroyed activity.
		if (confirmPopup.isShowing()) {
			confirmPopup.dismiss();
		}
		// Matches the registerReceiver call in initViews.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}

/*
 * Lists the user's circles in a pull-to-refresh expandable list of five groups, each titled with
 * its item count. Loading, quitting, dissolving and show/hide toggles go to server endpoints
 * through HttpRequestTask, and their results are handled by separate callback classes. A search
 * string is filtered by a task posted to the list. While scrolling, a pinned TextView repeats the
 * title of the expanded group at the top and is pushed up as the next header arrives. A broadcast
 * receiver is registered in onCreate and unregistered in clearResources.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.App.AppConfig;
import lww.elvoto.adapter.MyCirclesAdapter;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.datamodel.circledataItem;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;

import org.apache.http.message.BasicNameValuePair;

public class MyCirclesListActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener<ExpandableListView> {
	PullToRefreshExpandableListView listView;
	private PopupWindow quitPopup;
	List groupTitles = new ArrayList();
	/**
	 * One list of circle items per group, kept index-aligned with groupTitles; the removal methods
	 * assume at least five groups.
	 */
	List<List<circledataItem>> groups = new ArrayList();
	/**
	 * Used instead of groupTitles for the pinned header whenever it is non-empty.
	 */
	List searchGroupTitles = new ArrayList();
	List<List<circledataItem>> extraGroups = new ArrayList();
	MyCirclesAdapter adapter;
	/**
	 * Group whose title is pinned at the top, or -1 when none; while it is -1, onScroll leaves the
	 * pinned view's margin alone.
	 */
	int expandedGroup = -1;
	private MyCirclesReceiver refreshReceiver;
	/**
	 * The pinned header is updated only while this is above zero and is hidden when it is zero; it
	 * is set outside the code here.
	 */
	int groupsShown = 0;
	Map circleMap = new HashMap();
	PopupWindow tipPopup;
	ImageView deleteInput;
	private EditText searchEdit;
	TextView topGroupView = null;
	/**
	 * Broadcast action that the receiver registered in onCreate listens for.
	 */
	public static String refreshCircleAction = "refresh.circle.my";

	private TextWatcher searchWatcher = new MyCirclesSearchWatcher(this);

	View.OnClickListener itemClickListener = new MyCirclesItemClickListener(
			this);
	private Handler handler = new MyCirclesHandler(this);
	/**
	 * Height of the last group header measured at the top of the list; stays 0 until onScroll
	 * finds one, and onScroll bails out while it is 0.
	 */
	private int headerHeight;

	/**
	 * newMyCirStatus is the value to send, not the current one; onClick computes it by flipping
	 * the item's flag.
	 */
	private void updateShowStatus(final String myCircleId,
			final String newMyCirStatus, final circledataItem cirData,
			final View view, final int type) {

		showLoadingDialog(true, R.string.connecting);
		String url = null;
		// The clicked toggle's view id picks one of three endpoints; all three send the same
		// circle_id and is_show pair.
		if (type == R.id.main_menu_show_or_hide) {
			url = App.serverUrl + "/Api/Circles/Set_Circle_Show_Index";
		} else {
			if (type == R.id.index_show_or_hide) {
				url = App.serverUrl + "/Api/Circles/Set_CircleDynm_Show_Index";
			} else if (type == R.id.friend_show_or_hide) {
				url = App.serverUrl + "/Api/Circles/Set_Circles_Show_Intro";

			}
		}
		List valuePairs = new ArrayList();
		valuePairs.add(new BasicNameValuePair("circle_id", myCircleId));
		valuePairs.add(new BasicNameValuePair("is_show", newMyCirStatus));
		new HttpRequestTask(this, valuePairs, true, true,
				new MyCirclesShowToggleCallback(this, type, cirData,
						newMyCirStatus, view, myCircleId), null)
				.execute(url);
	}

	/**
	 * nums must hold at least five counts, in the same order as the title resources; titles is
	 * cleared first so it never grows past five entries.
	 */
	void fillTitles(List titles, int[] nums) {
		titles.clear();
		int[] ids = { R.string.mycir_new_trends, R.string.mycir_common,
				R.string.mycir_create, R.string.mycir_manage,
				R.string.mycir_add };

		for (int i = 0; i < ids.length; i++) {
			titles.add(String.format(getResources().getString(ids[i]), nums[i]));
		}
	}

	/**
	 * Creators (groupType == 1) dissolve the circle and everyone else quits it. A null item sends
	 * nothing.
	 */
	private void quitOrDissolve(final circledataItem cirData) {
		
		
		if (cirData != null) {
			showLoadingDialog(true, R.string.connecting);
			String url;
			if (cirData.groupType == 1) {
				url = App.serverUrl + "/Api/Circles/DissolveCircle";
			} else {
				url = App.serverUrl + "/Api/Circles/QuitCircle";
			}
			List valuePairs = new ArrayList();
			valuePairs.add(new BasicNameValuePair("circle_id",
					cirData.circleId));
			new HttpRequestTask(this, valuePairs, true, true,
					new MyCirclesQuitCallback(this, cirData), null).execute(url);
		}

	}

	void expandGroup2(int groupNum) {
		((ExpandableListView) listView.getRefreshableView())
				.expandGroup(groupNum);

	}

	/**
	 * An item can sit in more than one group, and it is removed from every group that holds it.
	 * Example: if it is in group 0 (3 items) and group 2 (4 items), they end with 2 and 3, and
	 * both titles are rebuilt with the new counts.
	 */
	void removeItem(circledataItem data) {
		List groupsToChange = new ArrayList();
		List targetIds = new ArrayList();
		List numList = new ArrayList();
		for (int i = 0; i < groups.size(); i++) {
			if (((List) groups.get(i)).contains(data)) {
				groupsToChange.add((List) groups.get(i));
				targetIds.add(new Integer(i));
			}
		}

		// If no group holds the item, it returns at once, so titles and adapter are not touched.
		if (groupsToChange.size() > 0) {
			for (int i = 0; i < groupsToChange.size(); i++) {
				((List) groupsToChange.get(i)).remove(data);
			}
		} else {
			return;
		}

		for (int i = 0; i < groups.size(); i++) {
			numList.add(new Integer(((List) groups.get(i)).size()));
		}

		// Only the first five group sizes go into the titles; fewer than five groups would make
		// numList.get fail.
		int[] nums = { ((Integer) numList.get(0)).intValue(),
				((Integer) numList.get(1)).intValue(),
				((Integer) numList.get(2)).intValue(),
				((Integer) numList.get(3)).intValue(),
				((Integer) numList.get(4)).intValue() };

		fillTitles(groupTitles, nums);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Sends no parameters; the response is handled by MyCirclesLoadCallback, and a pull-to-refresh
	 * triggers it again through onRefresh.
	 */
	final void loadMyCircles() {
		String url = App.serverUrl + "/Api/Circles/GetMyCircles";
		List valuePairs = new ArrayList();
		new HttpRequestTask(this, valuePairs, true, true,
				new MyCirclesLoadCallback(this), null).execute(url);
	}

	void filterCircles(String filterStr) {
		if (groupTitles != null && groups != null) {
			// All spaces are stripped after trimming, so " ab c " becomes "abc" before filtering.
			String trimmed = filterStr.trim().replaceAll(" ", "");
			// Posting queues the filter on the list's UI-thread message queue instead of running
			// it inside the text-change callback.
			listView.post(new MyCirclesFilterTask(this, trimmed));
		}
	}

	@Override
	protected void clearResources() {
		unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		loadMyCircles();

	}

	/**
	 * Uses listView, so it must run after onCreate has assigned listView.
	 */
	public void bindViews() {
		deleteInput = (ImageView) findViewById(R.id.delete_input);
		findViewById(R.id.notice_tv).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		UserSession session = UserSession.getInstance();

		// The notice row is hidden when schoolName is non-empty, and shown when it is null or
		// empty.
		if (session.schoolName != null && session.schoolName.length() > 0) {
			findViewById(R.id.notice_rl).setVisibility(View.GONE);
		} else {
			findViewById(R.id.notice_rl).setVisibility(View.VISIBLE);
		}
		searchEdit = (EditText) findViewById(R.id.input_search_edittext);
		deleteInput.setOnClickListener(this);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setHint(getString(R.string.input_circleid_or_cirname));
		((ExpandableListView) listView.getRefreshableView())
				.setOnGroupExpandListener(new MyCirclesGroupExpandListener(this));
		((ExpandableListView) listView.getRefreshableView())
				.setOnGroupCollapseListener(new MyCirclesGroupCollapseListener(this));
		topGroupView = (TextView) findViewById(R.id.topGroup);
		topGroupView.setOnClickListener(new MyCirclesNewsClickListener(this));

		topGroupView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.expand_tag_show, 0, 0, 0);

		((ExpandableListView) listView.getRefreshableView())
				.setOnScrollListener(this);

		// Popup reused for both quit and dissolve; its button clicks reach onClick's yes and no
		// cases.
		quitPopup = CommonUtils.showYesNoPopup(this, R.string.quitcircle_confirm, false, this);
		// Raises the title bar above its siblings in the parent's drawing order.
		findViewById(R.id.titlell).bringToFront();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		circledataItem cirData;
		switch (v.getId()) {
		case R.id.close: {
			findViewById(R.id.notice_rl).setVisibility(View.GONE);
		}
			break;
		case R.id.titleleft: {
			finish();
		}
			break;
		case R.id.titleright: {
			startActivity(new Intent(this, CreateCirSelTypeActivity.class));
		}
			break;
		case R.id.notice_tv: {
			startActivityForResult(new Intent(this, EditSchoolInfoActivity.class),R.layout.editschoolinfo);
		}
			break;
		case R.id.main_menu_show_or_hide: {
			cirData = (circledataItem) ((View) v.getParent()).getTag();
			if (cirData != null) {
				// Any flag other than 1 is sent as 1, and 1 is sent as 2. Example: mainVisible 1
				// sends "2"; mainVisible 2 or 0 sends "1". The index and friend cases below work
				// the same way.
				updateShowStatus(cirData.circleId,
						String.valueOf((cirData.mainVisible == 1 ? 2 : 1)), cirData, v,
						R.id.main_menu_show_or_hide);
			}
		}
			break;
		case R.id.index_show_or_hide: {
			cirData = (circledataItem) ((View) v.getParent()).getTag();
			if (cirData != null) {
				updateShowStatus(cirData.circleId, String.valueOf(cirData.indexVisible == 1 ? 2
						: 1), cirData, v, R.id.index_show_or_hide);
			}
		}
			break;
		case R.id.friend_show_or_hide: {
			cirData = (circledataItem) ((View) v.getParent()).getTag();
			if (cirData != null) {
				updateShowStatus(cirData.circleId, String.valueOf(cirData.friendVisible == 1 ? 2
						: 1), cirData, v, R.id.friend_show_or_hide);
			}

		}
			break;
		case R.id.delete_input: {
			searchEdit.setText("");
			deleteInput.setVisibility(View.GONE);
		}
			break;
		case R.id.des_or_exit: {
			cirData = (circledataItem) ((View) v.getParent()).getTag();
			// Tags the popup's content view with the row's item so the yes case can read it back
			// later.
			quitPopup.getContentView().setTag(cirData);
			if (cirData.groupType == 1) {
				((TextView) quitPopup.getContentView()
						.findViewById(R.id.pop_tag))
						.setText(R.string.dissolution);
			} else {
				((TextView) quitPopup.getContentView()
						.findViewById(R.id.pop_tag))
						.setText(R.string.quitcircle);
			}
			if (quitPopup.isShowing()) {
				quitPopup.dismiss();
			} else {
				quitPopup.showAtLocation((View) findViewById(R.id.mycirparent),
						Gravity.BOTTOM, 0, 0);
			}
		}
			break;
		case R.id.no: {
			if (quitPopup.isShowing()) {
				quitPopup.dismiss();
			}
		}
			break;
		case R.id.yes: {
			// Reads the item from the yes button's grandparent, so the popup layout must keep the
			// tagged content view two levels above the button.
			View cl = (View) v.getParent().getParent();
			cirData = (circledataItem) cl.getTag();
			quitOrDissolve(cirData);
			if (quitPopup.isShowing()) {
				quitPopup.dismiss();
			}
		}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_circles);
		setTitleText(getString(R.string.mycir_tag));
		setRightButton(R.drawable.main_menu_righttitle_s, true, this);

		loadMyCircles();

		// All counts start at 0, so the first titles show zero until data arrives.
		fillTitles(groupTitles, new int[5]);

		adapter = new MyCirclesAdapter(this, groupTitles,
				groups, App.screenWidth, this, this, this, this, itemClickListener);
		listView = (PullToRefreshExpandableListView) findViewById(R.id.list);
		((ExpandableListView) listView.getRefreshableView()).setAdapter(adapter);
		((ExpandableListView) listView.getRefreshableView()).setGroupIndicator(null);
		listView.setOnRefreshListener(this);

		// The null check keeps the receiver from being registered twice on this instance.
		if (refreshReceiver == null) {
			refreshReceiver = new MyCirclesReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(refreshCircleAction);
			filter.addAction("cn.wec.circle.quit");
			registerReceiver(refreshReceiver, filter);
		}
		// Runs after listView is found and given its adapter, because bindViews attaches listeners
		// to the same list.
		bindViews();
		
		SharedPreferences p = getSharedPreferences("lww.mycircle.static.config",
				MODE_PRIVATE);
		AppConfig.sideslipEnabled = p.getBoolean(
				"flag_my_circle_sideslip", false);
		// first launch: remember the flag and show the swipe hint popup
		if (!AppConfig.sideslipEnabled) {
			AppConfig.sideslipEnabled = false;
			saveMyCircleBoolean("flag_my_circle_sideslip", true);
			tipPopup = CommonUtils.showFunctionPopup(this);
			// The tip popup created just before is passed to a runnable that the handler runs 200
			// ms later.
			handler.postDelayed(new MyCirclesShowPopupRunnable(this), 200);
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		((ExpandableListView) listView.getRefreshableView())
				.setFocusable(true);
		((ExpandableListView) listView.getRefreshableView())
				.setFocusableInTouchMode(true);
		((ExpandableListView) listView.getRefreshableView())
				.requestFocus();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Finds the flat position under the list's top-left corner, then unpacks it into a group
		// and a child index.
		int pos = view.pointToPosition(0, 0);
		View v;
		if (-1 != pos) {
			long longPos = ((ExpandableListView) listView.getRefreshableView())
					.getExpandableListPosition(pos);
			int groupPosition = ((ExpandableListView) listView
					.getRefreshableView()).getPackedPositionGroup(longPos);
			int childPosition = ((ExpandableListView) listView
					.getRefreshableView()).getPackedPositionChild(longPos);
			// A child index of -1 means a group header is at the top, so its height is recorded
			// for the offset math.
			if (childPosition == AbsListView.INVALID_POSITION) {
				v = ((ExpandableListView) listView.getRefreshableView())
						.getChildAt(pos - ((ExpandableListView) listView.getRefreshableView())
										.getFirstVisiblePosition());
				headerHeight = v.getHeight();
			}

			if (headerHeight == 0) {
				return;
			}

			// expandedGroup is set to the top group just before the check below, so the pinned
			// view shows only when that group is expanded.
			if (groupsShown > 0) {
				expandedGroup = groupPosition;
				topGroupView
						.setText(searchGroupTitles.size() > 0 ? (String) 
										searchGroupTitles.get(expandedGroup)
								: (String) groupTitles.get(expandedGroup));
				if (expandedGroup == groupPosition
						&& ((ExpandableListView) listView
								.getRefreshableView())
								.isGroupExpanded(groupPosition)) {
					topGroupView.setVisibility(View.VISIBLE);
				} else {
					topGroupView.setVisibility(View.GONE);
				}
			}

			if (groupsShown == 0) {
				topGroupView.setVisibility(View.GONE);
			}

			// When the list is at its first item, the real header is on screen, so the pinned copy
			// is hidden.
			if (firstVisibleItem == 0) {
				topGroupView.setVisibility(View.GONE);
			}
		}
		if (expandedGroup != -1) {
			int topOffset = getHeaderOffset();
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topGroupView
					.getLayoutParams();
			// Example: with headerHeight 60 and the next header's top at 40, topMargin is -20, so
			// the pinned view slides up by 20 px; with no other group below, the offset equals
			// headerHeight and the margin is 0.
			lp.topMargin = -(headerHeight - topOffset);
			topGroupView.setLayoutParams(lp);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends "hide_app" instead of finishing this activity. Other keys get the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {

			sendBroadcast(new Intent("hide_app"));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Looks at the item just below the pinned header's height. If it belongs to another group,
	 * that item's top is returned; otherwise, or when no item is there, it returns headerHeight.
	 */
	private int getHeaderOffset() {
		int topOffset = headerHeight;
		int pos = ((ExpandableListView) listView.getRefreshableView())
				.pointToPosition(0, headerHeight);

		if (pos != -1) {
			long longPos = ((ExpandableListView) listView
					.getRefreshableView())
					.getExpandableListPosition(pos);
			if (((ExpandableListView) listView.getRefreshableView())
					.getPackedPositionGroup(longPos) != expandedGroup) {
				View nextHeaderView = ((ExpandableListView) listView
						.getRefreshableView())
						.getChildAt(pos - ((ExpandableListView) listView
								.getRefreshableView()).getFirstVisiblePosition());
				topOffset = nextHeaderView.getTop();
			}
		}
		return topOffset;
	}

	/**
	 * Stops at the first item whose circleId matches, scanning groups in order; if nothing
	 * matches, nothing is removed.
	 */
	final void removeCircleById(String circleId) {
		circledataItem cirData = null;
		for (int i = 0; i < groups.size(); i++) {
			for (circledataItem c : (List<circledataItem>) groups.get(i)) {
				if(c.circleId.equals(circleId)){
					cirData = c;
					break;
				}
			}
			if(cirData != null){
				break;
			}
		}

		if(cirData != null){
			removeItem(cirData);
		}
	}

	/**
	 * Unlike removeItem, it removes the item from one group only, the lowest-numbered group that
	 * holds it, then rebuilds all five titles.
	 */
	private void removeFromFirstGroup(circledataItem data) {
		List groupsToChange = new ArrayList();
		List targetIds = new ArrayList();
		List numList = new ArrayList();
		for (int i = 0; i < groups.size(); i++) {
			if (((List) groups.get(i)).contains(data)) {
				groupsToChange.add((List) groups.get(i));
				targetIds.add(new Integer(i));
			}
		}
		if (groupsToChange.size() > 0) {
			// Only index 0 of groupsToChange is processed. Example: an item in groups 1 and 3
			// leaves group 1 and stays in group 3.
			for (int i = 0; i < 1; i++) {
				((List) groupsToChange.get(i)).remove(data);
			}
		} else {
			return;
		}

		for (int i = 0; i < groups.size(); i++) {
			numList.add(new Integer(((List) groups.get(i)).size()));
		}

		int[] nums = { ((Integer) numList.get(0)).intValue(),
				((Integer) numList.get(1)).intValue(),
				((Integer) numList.get(2)).intValue(),
				((Integer) numList.get(3)).intValue(),
				((Integer) numList.get(4)).intValue() };

		fillTitles(groupTitles, nums);

		adapter.notifyDataSetChanged();

	}

	/**
	 * Same lookup as removeCircleById, but the match goes to removeFromFirstGroup.
	 */
	final void removeFromFirstGroupById(String circleId) {
		circledataItem cirData = null;
		for (int i = 0; i < groups.size(); i++) {
			for (circledataItem c : (List<circledataItem>) groups.get(i)) {
				if(c.circleId.equals(circleId)){
					cirData = c;
					break;
				}
			}
			if(cirData != null){
				break;
			}
		}

		if(cirData != null){
			removeFromFirstGroup(cirData);
		}
	}
}

/*
 * Shows a circle's place in a circle hierarchy: the one higher circle it belongs to, the requests
 * other circles have sent to it, and its lower circles. On creation it reads the circle id from
 * the launching intent, fetches the hierarchy from the server, loads pending requests from the
 * local ChatDatabase, and registers a broadcast receiver for two circle actions. Every click goes
 * through one onClick that dispatches on the clicked view's id. Actions that need confirmation
 * share one popup: the popup content view's tag holds a CircleMessageType, and its yes button's
 * tag holds the target item; together they pick which server request runs. Each server request
 * shows a loading dialog and hands a callback object holding this activity to HttpRequestTask.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.CirGroupAdapter;
import lww.elvoto.adapter.ReceiveCircleAdapter;
import lww.elvoto.datamodel.CirGroupItem;
import lww.elvoto.datamodel.Cir_RQmsg;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.MAXListview;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 圈子关系
 */
public class CircleGroupActivity extends BaseActivity implements
		OnClickListener, com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {

	SwipeListView downListView;
	ArrayList downList;
	CirGroupAdapter downAdapter;
	PopupWindow confirmPopup;
	PullToRefreshScrollView pullRefreshView;
	ScrollView refreshableScrollView;

	/**
	 * Read by addUpCircleView: roles 1 and 2 get a clickable quit button on the higher-circle row,
	 * and any other value hides it.
	 */
	int circleRole;
	/**
	 * Sent to the mark editor as its starting text and replaced from its result under request 100.
	 * It is displayed as "name(mark)" in the my_cir_sign label.
	 */
	String circleMark;
	String circleName;
	private CircleGroupBroadcastReceiver receiver;
	private MAXListview receiveListView;
	private ArrayList receiveList;
	private ReceiveCircleAdapter receiveAdapter;

	/**
	 * This circle's own id, taken from the "circleid" extra. It is sent as my_circle_id or
	 * higher_circle_id in the requests and filters the local request query.
	 */
	String circleId;

	AdapterView.OnItemClickListener receiveItemClickListener = new CircleGroupItemClickListener(
			this);
	AdapterView.OnItemClickListener downItemClickListener = new CircleGroupLowerItemClickListener(
			this);
	OnClickListener circleButtonClickListener = new CircleGroupItemButtonListener(
			this);
	OnClickListener removeLowCircleClickListener = new RemoveLowCircleClickListener(
			this);

	/**
	 * Both listeners are handed to ReceiveCircleAdapter, so the agree and refuse controls in each
	 * request row call back into this activity.
	 */
	OnClickListener agreeCircleRequestClickListener = new AgreeCircleRequestClickListener(
			this);
	OnClickListener refuseCircleRequestClickListener = new RefuseCircleRequestClickListener(
			this);

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.cir_group);
		initViews();
	}

	private void initViews() {
		// The launching intent must carry extras. A missing "circleid" key yields null here, and
		// that null then reaches the server request and the database query.
		circleId = getIntent().getExtras().getString("circleid");
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.check_cir_grounp);
		RelativeLayout mySignLayout = (RelativeLayout) findViewById(R.id.my_cir_sign_rl);
		
		pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		pullRefreshView.setOnRefreshListener(this);
		refreshableScrollView = pullRefreshView.getRefreshableView();
		refreshableScrollView.setVerticalScrollBarEnabled(true);

		// Labels are set only for PULL_FROM_START, because pull-up refresh does nothing here.
		pullRefreshView.setPullLabel(getResources().getString(
				R.string.xlistview_header_hint_normal),
				com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshView.setRefreshingLabel(getResources().getString(
				R.string.xlistview_header_hint_loading),
				com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshView
				.setReleaseLabel(getResources()
						.getString(R.string.xlistview_header_hint_ready),
						com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);	
		
		receiveListView = (MAXListview) findViewById(R.id.receive_cir_list);
		receiveList = new ArrayList();
		// The adapter keeps a reference to receiveList, so later changes clear and refill that
		// same list in place and then notify the adapter instead of replacing it.
		receiveAdapter = new ReceiveCircleAdapter(this,
				receiveListView, receiveList,
				agreeCircleRequestClickListener,
				refuseCircleRequestClickListener);
		receiveListView.setAdapter(receiveAdapter);
		downListView = (SwipeListView) findViewById(R.id.downcir_list);
		downList = new ArrayList();
		downListView.setOnItemClickListener(downItemClickListener);

		// One popup is built here and reused for every confirmation; onClick rewrites its text and
		// tags before each showing.
		confirmPopup = CommonUtils.showYesNoPopup(CircleGroupActivity.this,
				R.string.quitcircle_confirm, false, this);

		setTitleText(getString(R.string.cir_grounp));
		setLeftButton(R.drawable.title_back, true, this);

		// The server load runs asynchronously, so the views above must already be wired when its
		// callback fills them.
		loadCircleOrgan(circleId);
		receiver = new CircleGroupBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("lww.circle.cir_rq_msg");
		filter.addAction("lww.circle.up_cir_msg");
		// Paired with unregisterReceiver in onDestroy; registering twice without unregistering
		// would leak the receiver.
		registerReceiver(receiver, filter);
		// Needs receiveAdapter and circleId to be set already, so it must stay after both.
		refreshReceiveList();

	}

	/**
	 * Posts circle_id to the CirclesOrgan endpoint. CircleGroupInfoCallback gets this activity and
	 * handles the reply. Pull-down refresh calls this method too.
	 */
	final void loadCircleOrgan(String id) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/CirclesInCircles/CirclesOrgan";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("circle_id", id));
		HttpRequestTask task = new HttpRequestTask(this, nameValuePairs, true,
				true, new CircleGroupInfoCallback(this), null);
		task.execute(new String[] { url });

	}

	/**
	 * The container is emptied first, so it holds at most one higher-circle row. If parsing fails
	 * after this, it stays empty.
	 */
	final void addUpCircleView(JSONObject item) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.upcirll);
		layout.removeAllViews();
		try {
			View view = LayoutInflater.from(this).inflate(
					R.layout.cirgroupitem, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.circle_image);
			TextView title = (TextView) view.findViewById(R.id.circle_title);
			TextView authority = (TextView) view
					.findViewById(R.id.circle_permission);
			TextView number = (TextView) view.findViewById(R.id.circle_num);
			TextView mark = (TextView) view.findViewById(R.id.circle_mark);
			// A missing is_in_circle defaults to "2", which onClick treats as not a member. A
			// non-numeric member_count or permission throws NumberFormatException, which the catch
			// below absorbs.
			CirGroupItem cirGroupItem = new CirGroupItem(item
					.getString("circle_id"), Integer.parseInt(item.has(
					"is_in_circle") ? item.getString("is_in_circle") : "2"),
					Integer.parseInt(item.getString("member_count")), item
							.getString("name"), Integer.parseInt(item
							.getString("permission")), item.getString("pic"),
					item.getString("circle_mark"));
			String url = cirGroupItem.logoUrl;
			// The image URL gets a "mid_" prefix on its last path segment unless "mid_" appears
			// anywhere in it. For example, "a/b/logo.png" becomes "a/b/mid_logo.png". With no
			// slash, lastIndexOf gives -1, so "logo.png" becomes "mid_logo.png".
			if (!url.contains("mid_")) {
				url = url.substring(0, url.lastIndexOf("/") + 1) + "mid_"
						+ url.substring(url.lastIndexOf("/") + 1);
			}
			ImageLoader.getInstance().displayImage(url,
					imageView, R.drawable.default_circle_logo, null);
			title.setText(cirGroupItem.name);
			mark.setText(cirGroupItem.mark);
			// Permission 1 shows the public icon and 4 the private icon. Every other value shows
			// the confirm icon.
			if (cirGroupItem.permission == 1) {
				authority.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.authority_public_logo, 0, 0, 0);
			} else if (cirGroupItem.permission == 4) {
				authority.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.authority_private_logo, 0, 0, 0);
			} else {
				authority.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.authority_conform_logo, 0, 0, 0);
			}
			number.setText("(" + cirGroupItem.memberCount + ")");
			// The parsed item rides on the title view; onClick reads it back through
			// R.id.circle_title for both the row click and the do_circle button.
			title.setTag(cirGroupItem);
			// Tag 0 on do_circle tells onClick to offer quitting the higher circle; tag 1 would
			// open the mark editor instead.
			if (circleRole == 1 || circleRole == 2) {
				((View) title.getParent()).findViewById(R.id.do_circle)
						.setOnClickListener(this);
				((View) title.getParent()).findViewById(R.id.do_circle)
						.setTag(0);

			} else {
				((View) title.getParent()).findViewById(R.id.do_circle)
						.setVisibility(View.GONE);
			}

			view.setOnClickListener(this);
			((LinearLayout) findViewById(R.id.upcirll)).addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Ends the pull-to-refresh indicator that a pull-down started.
	 */
	final void stopRefresh() {
		pullRefreshView.onRefreshComplete();
	}

	/**
	 * Posts AgreeHigherCircles. The callback receives lowCircleId so it can act on that specific
	 * request after the server replies.
	 */
	private void agreeHigherCircle(String myCircleId, String lowCircleId) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/CirclesInCircles/AgreeHigherCircles";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("my_circle_id", myCircleId));
		nameValuePairs.add(new BasicNameValuePair("lower_circle_id", lowCircleId));

		HttpRequestTask task = new HttpRequestTask(this, nameValuePairs, true,
				true, new QuitCircleCallback(this, lowCircleId), null);
		task.execute(new String[] { url });

	}

	/**
	 * Reloads pending requests for circleId from the database. Clearing first keeps entries from
	 * being duplicated, and the header count is recomputed from the new size.
	 */
	final void refreshReceiveList() {
		receiveList.clear();
		receiveList.addAll(ChatDatabase.getInstance()
				.getCirGroupMsgs(circleId));
		((TextView) findViewById(R.id.receive_cirtag)).setText(String.format(
				getResources().getString(R.string.receive_cirtag),
				receiveList.size()));
		receiveAdapter.notifyDataSetChanged();
	}

	/**
	 * Only the first request whose circleId matches is removed, both from the database (by its
	 * toCircleId) and from the list. If nothing matches, the list and label stay unchanged. lowCircleId
	 * must not be null.
	 */
	final void removeReceiveRequest(String lowCircleId) {
		Iterator iter = receiveList.iterator();
		Cir_RQmsg rmsg = null;
		while (iter.hasNext()) {
			Cir_RQmsg item = (Cir_RQmsg) iter.next();
			// Because equals is called on lowCircleId, an item whose circleId is null simply does
			// not match.
			if (lowCircleId.equals(item.circleId)) {
				rmsg = item;
				break;
			}
		}
		if (rmsg != null) {
			// The database row is deleted before the in-memory list is updated, so a later
			// refreshReceiveList will not bring the request back.
			ChatDatabase.getInstance().deleteCirGroupMsg(lowCircleId,
					rmsg.toCircleId);

			receiveList.remove(rmsg);
			receiveAdapter.notifyDataSetChanged();
			((TextView) findViewById(R.id.receive_cirtag)).setText(String
					.format(getResources().getString(R.string.receive_cirtag),
							receiveList.size()));

		}

	}

	/**
	 * Same parameters as agreeHigherCircle, sent to RefuseHigherCircles, with a callback that also
	 * receives the lower circle id.
	 */
	private void refuseHigherCircle(String myCircleId, String lowCircleId) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl
				+ "/Api/CirclesInCircles/RefuseHigherCircles";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("my_circle_id", myCircleId));
		nameValuePairs.add(new BasicNameValuePair("lower_circle_id", lowCircleId));

		HttpRequestTask task = new HttpRequestTask(this, nameValuePairs, true,
				true, new DeleteCircleCallback(this, lowCircleId), null);
		task.execute(new String[] { url });

	}

	/**
	 * Unlike the requests above, the second id goes out as higher_circle_id: this circle leaves
	 * the circle above it.
	 */
	private void quitHigherCircle(String myCircleId, String hid) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl
				+ "/Api/CirclesInCircles/QuitHigherCircle";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("my_circle_id", myCircleId));
		nameValuePairs.add(new BasicNameValuePair("higher_circle_id", hid));
		HttpRequestTask task = new HttpRequestTask(this, nameValuePairs, true,
				true, new CircleGroupStatusCallback(this), null);
		task.execute(new String[] { url });
	}

	/**
	 * Accepts a lower circle's request to leave; the callback receives that circle's id.
	 */
	private void agreeQuit(String myCircleId, String lowCircleId) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/CirclesInCircles/AgreeQuit";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("my_circle_id", myCircleId));
		nameValuePairs.add(new BasicNameValuePair("lower_circle_id", lowCircleId));
		HttpRequestTask task = new HttpRequestTask(this, nameValuePairs, true,
				true, new CircleGroupRefreshCallback(this, lowCircleId), null);
		task.execute(new String[] { url });

	}

	/**
	 * Rejects a lower circle's request to leave, again passing the lower id to its callback.
	 */
	private void refuseQuit(String myCircleId, String lowCircleId) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/CirclesInCircles/RefuseQuit";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("my_circle_id", myCircleId));
		nameValuePairs.add(new BasicNameValuePair("lower_circle_id", lowCircleId));
		HttpRequestTask task = new HttpRequestTask(this, nameValuePairs, true,
				true, new CircleGroupDeleteCallback(this, lowCircleId), null);
		task.execute(new String[] { url });

	}

	/**
	 * Argument order matters: the lower circle goes out as circle_id and the higher one as
	 * higher_circle_id. The DEL_LOWCIR branch passes the item's id first and this circle's id
	 * second.
	 */
	private void deleteLowerCircle(String lowerCircleId, String higherCirlceId) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl
				+ "/Api/CirclesInCircles/DeleteLowerCircle";
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("circle_id", lowerCircleId));
		nameValuePairs.add(new BasicNameValuePair("higher_circle_id", higherCirlceId));
		HttpRequestTask task = new HttpRequestTask(this, nameValuePairs, true,
				true, new CircleGroupCallback(this), null);
		task.execute(new String[] { url });
	}

	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		loadCircleOrgan(circleId);
	}

	/**
	 * Pull-up is not configured to load anything.
	 */
	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {

	}

	/**
	 * If a CircleNewsActivity already exists, it is updated by broadcast; otherwise a new one is
	 * started. The extra keys differ between the two paths: "circleId"/"circlename" versus
	 * "circle_id"/"titlename". Both paths set result code R.layout.circleintro and finish this
	 * screen.
	 */
	final void openCircleItem(CirGroupItem circle) {
		if (hasCircleNewsActivity()) {
			Intent it = new Intent("cn.wec.circle.update");
			it.putExtra("circleId", circle.circleId);
			it.putExtra("circlename", circle.name);
			this.setResult(R.layout.circleintro, it);

			sendBroadcast(it);
		} else {
			Intent it = new Intent(CircleGroupActivity.this,
					CircleNewsActivity.class);
			it.putExtra("circle_id", circle.circleId);
			it.putExtra("titlename", circle.name);
			it.putExtra("model", 2);

			this.setResult(R.layout.circleintro, it);
			CircleGroupActivity.this.startActivity(it);

		}
		finish();

	}

	/**
	 * Unregisters this screen from the base class's activity tracking.
	 */
	@Override
	protected void clearResources() {
		removeActivity(this);

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Request 100 is the mark editor for this circle or a lower one; 101 is the circle intro
		// screen.
		switch (arg0) {
		case 100:
			// A null result, for example from backing out of the editor, changes nothing.
			if (arg2 == null) {
				break;
			}
			String my_sign = arg2.getExtras().getString("content");
			// Null or empty content is ignored, so the stored mark is only ever replaced with
			// non-empty text.
			if (my_sign != null && !my_sign.equals("")) {
				String cirid = arg2.getExtras().getString("circle_id");

				// Only the first lower circle with a matching id is updated.
				for (int k = 0; k < downList.size(); k++) {
					if (((CirGroupItem) downList.get(k)).circleId.equals(cirid)) {
						((CirGroupItem) downList.get(k)).mark = my_sign;
						downAdapter.notifyDataSetChanged();
						break;
					}
				}
				// When the edited circle is this one, the header shows name and mark; for example,
				// name "Club" and mark "A" display as "Club(A)".
				if(circleId.equals(cirid)){
				circleMark = my_sign;
				if (circleMark.equals("")) {
					((TextView) findViewById(R.id.my_cir_sign))
							.setText(circleName);
				} else {
					((TextView) findViewById(R.id.my_cir_sign)).setText(circleName+ "(" + circleMark+ ")");
				}}
			}
			break;
		case 101:
			// R.layout.circleintro serves as a result code. When the intro screen returns it, this
			// screen returns the same code and closes, just as openCircleItem does, so the whole
			// chain unwinds.
			if (arg1 == R.layout.circleintro) {
				this.setResult(R.layout.circleintro,new Intent());
	
				finish();
			}
			break;
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.my_cir_sign_rl:

			// Edits this circle's own mark. The result comes back under request 100.
			Intent it2 = new Intent(CircleGroupActivity.this,
					CirGroupUpdateMarkActivity.class);
			it2.putExtra("name", circleMark);
			it2.putExtra("circle_id", circleId);

			it2.putExtra("title",getResources().getString(R.string.cirsetmark));
			startActivityForResult(it2, 100);
			break;
		case R.id.add_to_cir:
			// Started without a result, so nothing here refreshes when it returns; a refresh needs
			// a pull-down or a broadcast.
			Intent i = new Intent(CircleGroupActivity.this,
					SelUpCirActivity.class);
			i.putExtra("circleid", circleId);
			startActivity(i);
			break;
		case R.id.upcir_fl:
			CirGroupItem gt = (CirGroupItem) view.findViewById(
					R.id.circle_title).getTag();
			// An isInCircle of 1 opens the circle directly. Any other value goes through the intro screen,
			// whose result is handled under request 101.
			if (gt.isInCircle == 1) {
				openCircleItem(gt);

			} else {
				Intent intro = new Intent(CircleGroupActivity.this,
						CircleIntroActivity.class);
				intro.putExtra("circleId", gt.circleId);
				this.startActivityForResult(intro, 101);
			}
			break;
		case R.id.do_circle:

			CirGroupItem group = (CirGroupItem) ((View) view
					.getParent()).findViewById(R.id.circle_title).getTag();
			// The tag must be an Integer, set when the row was built, or the unboxing fails.
			int type = (Integer) view.getTag();

			// Prepares the shared popup: the message names the higher circle and highlights the
			// name in blue. The group goes on the yes button, and RQ_EXIT_UPCIR goes on the
			// content view for the yes branch to read.
			if (type == 0) {// 需要退出圈子
				String name = group.name;
				String tipTxt = String.format(
						getResources().getString(R.string.rq_exit_upcir), name);
				((TextView) confirmPopup.getContentView().findViewById(
						R.id.pop_tag)).setText(tipTxt);
				CommonUtils.highlightText(this, (TextView) confirmPopup
						.getContentView().findViewById(R.id.pop_tag), name,
						getResources().getColor(R.color.blue), -1, -1, false,
						null);
				((TextView) confirmPopup.getContentView().findViewById(R.id.yes))
						.setTag(group);
				confirmPopup.getContentView().setTag(
						CircleMessageType.RQ_EXIT_UPCIR);
				// Guarding the show prevents a second showAtLocation on a popup that is already
				// open.
				if (!confirmPopup.isShowing()) {
					confirmPopup.showAtLocation((View) findViewById(R.id.cir_group_ll),
							Gravity.BOTTOM, 0, 0);
				}

			} else if (type == 1 && group != null) {// 修改备注
				Intent markIntent = new Intent(CircleGroupActivity.this,
						CirGroupUpdateMarkActivity.class);
				markIntent.putExtra("name", group.mark);
				markIntent.putExtra("circle_id", group.circleId);

				markIntent.putExtra("title",
						getResources().getString(R.string.cirsetmark));
				startActivityForResult(markIntent, 100);
			}
			break;
		case R.id.pop_parent:
			if (confirmPopup.isShowing()) {
				// The soft keyboard is hidden from the popup's text field before dismissing, so it
				// does not stay open after the popup closes.
				CommonUtils.hideSoftInput(this, (EditText) confirmPopup
						.getContentView().findViewById(R.id.text_et));
				confirmPopup.dismiss();
			}
			break;
		case R.id.titleleft:
			this.finish();
			break;
		case R.id.no:
			if (confirmPopup.isShowing()) {
				confirmPopup.dismiss();
			}
			break;
		case R.id.yes:
			// The yes button's grandparent is the popup content view whose tag holds the
			// CircleMessageType, and the yes button's own tag carries the item.
			CircleMessageType type1 = (CircleMessageType) ((View) view
					.getParent().getParent()).getTag();
			switch (type1) {
			// The two request-answer cases skip the server call when the yes tag is null, but
			// still close the popup.
			case AGREE_ADD_TO_AS_LOWCIR:
				Cir_RQmsg gItem = (Cir_RQmsg) view.getTag();
				if (gItem != null) {
					agreeHigherCircle(circleId, gItem.circleId);
				}
				if (confirmPopup.isShowing()) {
					confirmPopup.dismiss();
				}
				break;
			case REFULSE_ADD_TO_AS_LOWCIR:
				gItem = (Cir_RQmsg) view.getTag();
				if (gItem != null) {
					refuseHigherCircle(circleId, gItem.circleId);

				}
				if (confirmPopup.isShowing()) {
					confirmPopup.dismiss();
				}
				break;
			case AGREE_EXIT_CIRGROUP:
				// The exit cases have no null check: the yes tag must hold a Cir_RQmsg here.
				gItem = (Cir_RQmsg) view.getTag();
				agreeQuit(circleId, gItem.circleId);
				if (confirmPopup.isShowing()) {
					confirmPopup.dismiss();
				}
				break;
			case REFULSE_EXIT_CIRGROUP:
				gItem = (Cir_RQmsg) view.getTag();
				refuseQuit(circleId, gItem.circleId);
				if (confirmPopup.isShowing()) {
					confirmPopup.dismiss();
				}
				break;
			case RQ_EXIT_UPCIR:
				// Reads the CirGroupItem placed on the yes button by the do_circle branch.
				CirGroupItem item = (CirGroupItem) view.getTag();
				quitHigherCircle(circleId, item.circleId);
				if (confirmPopup.isShowing()) {
					confirmPopup.dismiss();
				}
				break;
			case DEL_LOWCIR:
				// The tagged item is the lower circle being removed; this circle is passed as the
				// higher one.
				deleteLowerCircle(((CirGroupItem) view.getTag()).circleId,
						circleId);
				if (confirmPopup.isShowing()) {
					confirmPopup.dismiss();
				}
				break;

			}

			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver from initViews; the two calls must stay paired.
		unregisterReceiver(receiver);

	}

	@Override
	public void onStart() {
		// Only defers to the base class; nothing is reloaded when the screen becomes visible
		// again.
		super.onStart();

	}
}

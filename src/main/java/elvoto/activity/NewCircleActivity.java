/*
 * Lists pending circle invitations from ChatDatabase in a pull-to-refresh XListView and offers
 * create-circle, find-circle and clear-all actions. Accepting an invite posts its circle_id to the
 * AcceptInvite API, and ApplyAgreeCallback receives the tapped view and its SysMsgData. Button and
 * item clicks go to listener classes constructed with this activity. Opening the screen with
 * invites present broadcasts clear.invitejoincircle and clears JPush notifications, and the
 * clear-all popup empties both the database table and the list on screen.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.SysMsgData;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.adapter.CircleInviteAdapter;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;
import app.elvoto.utils.CommonUtils;

import org.apache.http.message.BasicNameValuePair;

public class NewCircleActivity extends BaseActivity implements View.OnClickListener, OnStateCallback {

	public static String clearUnreadApply = "clear_unread_apply";

	private XListView listView;
	ArrayList applyList;
	private CircleInviteAdapter adapter;
	private PopupWindow  popupWindow;
	
	private Handler handler;
	
    private View.OnClickListener buttonListener = new CircleTypeClickListener(this);


	AdapterView.OnItemClickListener itemListener = new CircleInviteItemClickListener(this);

	/**
	 * Needs initViews to have run first, because handler is created there; the tapped TextView's
	 * tag must hold the invite's SysMsgData.
	 */
	void acceptInvite (final TextView tv) {
		showLoadingDialog(true, R.string.connecting);

		String url = App.serverUrl + "/Api/Circles/AcceptInvite";
		final SysMsgData data = (SysMsgData) tv.getTag();

		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("circle_id", String.valueOf(data.circleId)));
		new HttpRequestTask(
			this, 
			paramList, 
			true, 
			true, 
			new ApplyAgreeCallback(this, tv, data), 
			handler
		).execute(url);
	}

	// 供点击监听类调用
	static void requestAcceptInvite(NewCircleActivity activity, TextView view) {
		activity.acceptInvite(view);
	}

	private void initViews() {
		setTitleResText(R.string.new_circle);
		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.delete_s, true, this);;


		// The popup is built once with this activity as its click target; onClick handles its yes,
		// no and pop_parent ids.
		popupWindow = CommonUtils.showYesNoPopup(NewCircleActivity.this,R.string.delapplynotice,false,this);

		RelativeLayout createcircle = (RelativeLayout) findViewById(R.id.createcircle);
		createcircle.setOnClickListener(this);
		RelativeLayout findcircle = (RelativeLayout) findViewById(R.id.addcircle);
		findcircle.setOnClickListener(this);

		handler = new Handler();

		listView = (XListView) findViewById(R.id.add_notices_list);

		applyList = ChatDatabase.getInstance().getCircleMemberInvites();

		adapter = new CircleInviteAdapter(this, listView, applyList, buttonListener);

		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(itemListener);
		// Only a non-empty invite list sends clear.invitejoincircle and removes every JPush
		// notification, not just the invite ones.
		if (applyList != null && applyList.size() > 0) {
			Intent in = new Intent();
			in.setAction("clear.invitejoincircle");
			sendBroadcast(in);
			JPushInterface.clearAllNotifications(this);
		}
	}

	/**
	 * 刷新List
	 */
	final synchronized void refreshList(){
		// The old list is cleared before a fresh query replaces it; synchronized serializes
		// overlapping refreshes on this activity.
		applyList.clear();
		applyList = ChatDatabase.getInstance().getCircleMemberInvites();
		adapter.setItems(applyList);
		stopRefresh ();
	}

	/** 停止刷新，重置Listview **/
	private void stopRefresh () {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onPrimaryAction() {
		// The refresh task runs 200 ms later on the handler instead of inside the pull callback.
		handler.postDelayed(new NewCircleRefreshTask(this), 200);
	}

	@Override
	public void onSecondaryAction() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 101:
				// Request 101 comes from the create-circle button. This screen finishes unless the
				// result code equals one of the two layout ids; for example RESULT_OK (-1) and
				// RESULT_CANCELED (0) match neither, so both close it.
				if (resultCode != R.layout.findcircle &&   resultCode != R.layout.createcircle) {
					finish();
				}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.titleleft:
				finish();
				break;
			case R.id.titleright:
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation((View) findViewById(R.id.add_friend_ll), Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.createcircle:
				startActivityForResult(new Intent(this, CreateCircleActivity.class) , 101);
				break;
			case R.id.addcircle:
				// Broadcasts cn.wec.circle.findcir and closes this screen instead of opening a
				// search activity itself.
				sendBroadcast(new Intent("cn.wec.circle.findcir"));
				finish();
				break;
			case R.id.no:
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;
			case R.id.yes:
				// Deletes the database rows first, then empties the in-memory list the adapter
				// shows, so storage and screen agree.
				ChatDatabase.getInstance().clearCircleMemberInvites();
				applyList.clear();
				adapter.setItems(applyList);
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;
			case R.id.pop_parent:
				if (popupWindow.isShowing()) {
					// The keyboard is hidden for the popup's text_et before the popup closes.
					CommonUtils.hideSoftInput(this, (EditText) popupWindow.getContentView().findViewById(R.id.text_et));
					popupWindow.dismiss();
				}
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcircle);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

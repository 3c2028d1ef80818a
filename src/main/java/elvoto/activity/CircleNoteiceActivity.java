/*
 * Lists the circle system notices stored in ChatDatabase, showing either the list or an
 * empty-state text. initViews loads the notices, and when any exist it broadcasts
 * "clear.circlenotice" and clears JPush notifications. Pull-to-refresh posts a delayed task, while
 * refreshNotices reloads from the database and hands the new list to the adapter. The title's
 * right button opens a yes/no popup whose "yes" deletes every stored notice. agreeJoinCircle sends
 * an accept request built from the SysMsgData tagged on the clicked view.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.SysMsgAdapter;
import lww.elvoto.datamodel.SysMsgData;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;

import org.apache.http.message.BasicNameValuePair;

public class CircleNoteiceActivity extends BaseActivity implements View.OnClickListener,OnStateCallback {
	private ArrayList notices;
	private XListView noticeList;
	private SysMsgAdapter noticeAdapter;
	private Handler handler;
	private TextView emptyText;
	private PopupWindow clearPopup;
	public static String clearUnreadApply ="clear_unread_apply";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlenotice);
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void clearResources() {	
		removeActivity(this);
	}
	@Override
	public void onPrimaryAction() {
		// The refresh runs 200 ms later on the handler created in initViews.
		handler.postDelayed(new NoticeRefreshTask(this), 200L);
	}
	/**
	 * Left empty because load-more is turned off for this list.
	 */
	@Override
	public void onSecondaryAction() {
		
	}
	private void initViews() { 
		setTitleText(getString(R.string.system_message));
		setLeftButton(R.drawable.title_back, true, this);
		clearPopup = CommonUtils.showYesNoPopup(this, R.string.del_all_circlenotice, false, this);
		handler = new Handler();
		emptyText = (TextView)findViewById(R.id.not_info_tv);
		noticeList = (XListView) findViewById(R.id.add_notices_list);
		notices = new ArrayList();
		notices = ChatDatabase.getInstance().getCircleNotices();
		
		// The delete button, the adapter and the pull listener are attached only when at least one
		// notice exists at start, so an initially empty screen has no pull-to-refresh and no clear
		// button.
		if(notices.size()>0){
			setRightButton(R.drawable.delete_s, true, this);		
			noticeAdapter = new SysMsgAdapter(this, noticeList,notices,clickListener);
			noticeList.setAdapter(noticeAdapter);
			noticeList.setCacheColorHint(0);
			noticeList.setPullLoadEnable(false);
			noticeList.setXListViewListener(this);
			noticeList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}else{
			noticeList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
		// 清空未读标记
		if (notices != null&&notices.size()>0) {
			Intent clearIntent = new Intent();
			clearIntent.setAction("clear.circlenotice");
			sendBroadcast(clearIntent);
			JPushInterface.clearAllNotifications(this);
		}
	}
	/**
	 * The old list is emptied before it is replaced, so anything still holding that list sees it
	 * empty until setMessages hands over the new one.
	 */
	synchronized final void refreshNotices(){
		notices.clear();
		notices=null;
		notices = ChatDatabase.getInstance().getCircleNotices();		
		noticeAdapter.setMessages(notices);
		stopListRefresh();
	}
	private void stopListRefresh(){
		noticeList.stopRefresh();
		noticeList.stopLoadMore();
	}

	/**
	 * The view's tag must be the SysMsgData for the request; its circleId and userId are sent, and
	 * the callback receives both the message and the view. Results come back on the plain handler.
	 */
	void  agreeJoinCircle(TextView view)  {
		String URL = App.serverUrl + "/Api/Circles/AgreeUserIntoCircle";
		SysMsgData msg = (SysMsgData)view.getTag();
		List params = new ArrayList();
		params.add(new BasicNameValuePair("circle_id", String.valueOf(msg.circleId)));
		params.add(new BasicNameValuePair("user_id", String.valueOf(msg.userId)));
		new HttpRequestTask(this, params, true, true,
				new SysMsgAgreeCallback(this, msg, view), handler).execute(URL);
	}
	private View.OnClickListener clickListener = new NoticeClickListener(this);
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			if (clearPopup.isShowing()) {
				clearPopup.dismiss();
			} else {
				clearPopup.showAtLocation((View) findViewById(R.id.add_friend_ll),
						Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.pop_parent:
			if (clearPopup.isShowing()) {					
				// Hides the soft keyboard from the popup's text field before closing it.
				CommonUtils.hideSoftInput(this,
						(EditText) clearPopup.getContentView().findViewById(R.id.text_et));
				clearPopup.dismiss();
			}
			break;	
		case R.id.yes:
			// The database is cleared first, then the in-memory list, so the adapter's next draw
			// matches what is stored.
			ChatDatabase.getInstance().clearCircleNotices();
			notices.clear();
			noticeAdapter.setMessages(notices);
			
			if (clearPopup.isShowing()) {
				clearPopup.dismiss();
			}
			break;
		case R.id.no:
			if (clearPopup.isShowing()) {
				clearPopup.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
}

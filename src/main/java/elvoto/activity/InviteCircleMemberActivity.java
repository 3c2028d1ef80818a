/*
 * Lists the friends who can be invited to a circle, lets the user narrow them with a search box,
 * and sends an invite for a chosen row. initViews reads type, circleId and circlename from the
 * intent extras, builds the adapter over circleMembers and calls loadInviteList, whose reply goes
 * to InviteMemberListHandler. The search watcher, row button listener, item listener, filter task
 * and refresh task are separate classes, each given this activity. The package-visible methods
 * filterMembers, inviteUser, sortList, loadInviteList and stopLoading are available to them. The
 * right title button either broadcasts a circle update or opens CircleNewsActivity, and then
 * finishes.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.view.XListView;
import lww.elvoto.view.OnStateCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import lww.elvoto.adapter.InviteMemberAdapter;
import lww.elvoto.net.HttpRequestTask;

public class InviteCircleMemberActivity extends BaseActivity
		implements View.OnClickListener, OnStateCallback{
	
	XListView listView;
	ArrayList<FrienddataItem> circleMembers;
	/**
	 * Raw list created empty in initViews, separate from circleMembers.
	 */
	ArrayList filteredMembers;
	InviteMemberAdapter adapter; 
	private Handler handler;
	private String circleId;
	private String circleName;
	
	private int type;

	private View.OnClickListener itemButtonListener = new InviteMemberClickListener(
			this);

	AdapterView.OnItemClickListener itemClickListener = new InviteMemberItemClickListener(
			this);

	/**
	 * Posts the circle id and the row's userId. The tapped button is handed to
	 * InviteResponseHandler along with this activity.
	 */
	void inviteUser(TextView button, FrienddataItem item) {
		String url = new StringBuilder(String.valueOf(App.serverUrl))
				.append("/Api/Circles/InviteUser").toString();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("circle_id", circleId));
		data.add(new BasicNameValuePair("invite_user_id", item.userId));

		HttpRequestTask task = new HttpRequestTask(this, data, true, true,
				new InviteResponseHandler(this, button),handler);
		task.execute(url);
	}

	/**
	 * Does nothing until circleMembers exists. Spaces are removed after trimming, e.g. " li  wei "
	 * becomes "liwei". The filter runs as a task posted to the list view, which runs on the UI
	 * thread after the current work.
	 */
	final void filterMembers(String filter) {
		if (circleMembers == null)
			return;
		final String filterNew=filter.trim().replaceAll(" ", "");
		this.listView.post(new InviteMemberFilterTask(this,filterNew));
	}

	/**
	 * Sorts in place by natural ordering through Arrays.sort on an Object array, so the elements
	 * must be mutually Comparable or a ClassCastException is thrown. A null list, or one of size 0
	 * or 1, comes back untouched, and the same instance is always returned.
	 */
	ArrayList sortList(ArrayList list) {
		if(list!=null&&list.size()>1){
		Object[] array=list.toArray();
		
		Arrays.sort(array);
		list.clear();
		list.addAll(Arrays.asList(array));
		}
		return list;
	}

	private void initViews() {

		setTitleText(getString(R.string.invitefriendtoaddcircle) );
		Bundle bundle = getIntent().getExtras();
		type=bundle.getInt("type");
		// The back button is shown only for type 2. getInt yields 0 when the key is absent.
		if (type==2) {
			setLeftButton(R.drawable.title_back, true, this);
		}
		setRightButton(R.drawable.next, true, this);
		handler = new Handler();
		filteredMembers=new ArrayList();
		listView = (XListView) findViewById(R.id.invitecirclememberlist);
		searchEdit = (EditText) findViewById(R.id.input_search_edittext);
		searchEdit.addTextChangedListener(searchWatcher);

		clearButton=(ImageView)findViewById(R.id.delete_input);
		circleMembers = new ArrayList();
		// The adapter is built over this circleMembers instance together with the row button
		// listener.
		adapter = new InviteMemberAdapter(this, listView,
				circleMembers, itemButtonListener);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(false);
		
		circleId = bundle.getString("circleId");
		circleName = bundle.getString("circlename");
		loadInviteList();
	}

	/**
	 * Reads circleId straight from the intent extras rather than the field, so it does not depend
	 * on initViews having assigned circleId.
	 */
	final void loadInviteList() {
		String url = new StringBuilder(String.valueOf(App.serverUrl))
				.append("/Api/Circles/InviteFriendList").toString();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		Bundle bundle = getIntent().getExtras();
		data.add(new BasicNameValuePair("circle_id", bundle
				.getString("circleId")));
		HttpRequestTask task = new HttpRequestTask(this, data, true, true,
				new InviteMemberListHandler(this),handler);
		task.execute(url);
	}

	/**
	 * Ends both the refresh and the load-more indicators on the list.
	 */
	final void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	ImageView clearButton;
	private EditText searchEdit;
	
	private TextWatcher searchWatcher = new InviteMemberSearchWatcher(this);
	

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.delete_input:
			searchEdit.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			// An existing circle news screen gets a broadcast carrying circleId and circlename.
			// Otherwise a new one is started with the keys circle_id, titlename and model 2. Both
			// paths use the layout id as the result code.
			if (hasCircleNewsActivity()) {
				Intent intent = new Intent("cn.wec.circle.update");
				intent.putExtra("circleId", circleId);
				intent.putExtra("circlename", circleName);
				setResult(R.layout.invitecirclemember, intent);
				sendBroadcast(intent);
			} else {
				Intent intent = new Intent(this,
						CircleNewsActivity.class);
				intent.putExtra("circle_id", circleId);
				intent.putExtra("titlename", circleName);
				intent.putExtra("model", 2);
				setResult(R.layout.invitecirclemember,
						intent);
				startActivity(intent);
			}
			finish();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitecirclemember);
		initViews();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPrimaryAction() {
		// Runs InviteMemberRefreshTask on the handler 200 ms after the list's primary callback.
		handler.postDelayed(new InviteMemberRefreshTask(this), 200);

	}

	@Override
	public void onSecondaryAction() {
		
	}	
}

/*
 * Lets the user choose a circle member to whom the circle passed as "circle_id" will be handed
 * over. initView sizes the list, wires the search box, the letter side bar and the item click
 * listener, and loads up to 1000 members in one request into allMembers, which the adapter is
 * built on. The title's right button needs userId to be non-null. It opens
 * MakeOverCircleSafeValidateActivity for a result. A successful result carrying "moble" = "1" is
 * passed back to this screen's caller, and this screen finishes.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.CircleMemberAdapter;
import lww.elvoto.datamodel.CircleMemberData;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.SideBar;
import app.elvoto.utils.ToastUtil;
import app.elvoto.utils.SmartBarChecker;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;

import org.apache.http.message.BasicNameValuePair;

public class MakeOverCircleActivity extends BaseActivity implements View.OnClickListener,OnStateCallback{
	
	XListView friendList;
	
	CircleMemberAdapter memberAdapter;
	
	ArrayList<CircleMemberData> allMembers;
	/**
	 * Raw list kept beside allMembers, created empty in initView.
	 */
	ArrayList filteredMembers;
	
	private Handler handler;
	
	/**
	 * Replaced in initView by the "circle_id" extra, so the launching intent must carry extras.
	 */
	private String circleId="";
	
	private void initView() {
		circleId=this.getIntent().getExtras().getString("circle_id");
		setTitleText(getString(R.string.select_zhuangrang_circle_friend));
		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.next,true, this);
		
		// Created before loadMembers, which hands it to HttpRequestTask.
		handler=new Handler();
		
		allMembers=new ArrayList();
		filteredMembers=new ArrayList();
		
		friendList = (XListView) findViewById(R.id.friendlist);

		searchInput = (EditText) findViewById(R.id.input_search_edittext);
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setHint(getString(R.string.input_friend_name));

		deleteButton = (ImageView) findViewById(R.id.delete_input);
		deleteButton.setOnClickListener(this);

		sideBar = (SideBar) findViewById(R.id.sidrbar);

		this.pinyinDialog = (TextView) findViewById(R.id.elvoto_friends_pinying_dialog);
		sideBar.setTextView(this.pinyinDialog);
		
		int buttomtitleHeight = this.getIntent().getExtras().getInt("buttomtitleHeight");

		FrameLayout.LayoutParams layoutParams=null;
		// The list height is the screen height minus the bottom bar height from the intent, the
		// title, the status bar and the search bar. On devices where hasSmartBar() is true, 96
		// more is taken off. For example, 1920 − 150 − 144 − 72 − 120 = 1434, or 1338 with the
		// smart bar.
		if (SmartBarChecker.hasSmartBar())
		{
			layoutParams = new FrameLayout.LayoutParams(CommonUtils.getScreenWidth(this),CommonUtils.getScreenHeight(this) - buttomtitleHeight - CommonUtils.measureHeight(findViewById(R.id.title)) - CommonUtils.getStatusBarHeight(this)
					 - CommonUtils.measureHeight(findViewById(R.id.search_bar)) - 96);
		}else
		{
			layoutParams = new FrameLayout.LayoutParams(CommonUtils.getScreenWidth(this),CommonUtils.getScreenHeight(this) - buttomtitleHeight - CommonUtils.measureHeight(findViewById(R.id.title)) - CommonUtils.getStatusBarHeight(this) - CommonUtils.measureHeight(findViewById(R.id.search_bar)));
		}
		friendList.setLayoutParams(layoutParams);
		
		sideBar.setOnTouchingLetterChangedListener(new LetterIndexListener(this));
		
		// The request is only started here. The adapter below is given the same allMembers list
		// object.
		loadMembers();
		
		memberAdapter=new CircleMemberAdapter(this, friendList, allMembers, null);
		
		friendList.setAdapter(memberAdapter);
		friendList.setCacheColorHint(0);
		// Members come in a single page of up to 1000, and load-more is switched off.
		friendList.setPullLoadEnable(false);
		friendList.setXListViewListener(this);
		friendList.setOnItemClickListener(itemClickListener);
		
	}
	
	final void loadMembers(){
		String url=App.serverUrl+"/Api/Circles/GetCircleMemberList";
		List myParams = new ArrayList();
		myParams.add(new BasicNameValuePair("circle_id", circleId));
		myParams.add(new BasicNameValuePair("page", "1"));
		myParams.add(new BasicNameValuePair("pagesize", "1000"));
		// The two trues, the member-list callback and handler are passed to HttpRequestTask, which
		// runs with the URL as its only argument.
		new HttpRequestTask(this, myParams, true, true, new MakeOverMemberListCallback(this), handler).execute(new String[] { url });
	}
	
	/**
	 * Ends both the pull-to-refresh header and the load-more footer indicators.
	 */
	final void stopRefresh(){
		friendList.stopRefresh();
		friendList.stopLoadMore();
	}
	
	/**
	 * Sorts by the elements' natural ordering, then moves members whose sortLetter starts with a Latin
	 * letter ahead of the rest. Each group keeps its sorted order. list must not be null, and
	 * every sortLetter must be non-empty.
	 */
	ArrayList sortMembers(ArrayList list){
		//按拼音顺序进行排序
		if(list!=null&&list.size()>1){
			Object[] arr=list.toArray();
			// Sorting relies on the elements' own compareTo. The sorted array is copied back into
			// the same list object, so the caller's reference stays valid.
			Arrays.sort(arr);
			list.clear();
			list.addAll(Arrays.asList(arr));
		}
		
		// 首字母是英文字母的成员排在前面，其余排在后面
		ArrayList pinyinMembers=new ArrayList();
		ArrayList otherMembers=new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			// Only the first character of sortLetter decides the group. The regex accepts one
			// ASCII letter, so digits, symbols and non-Latin characters all fall into
			// otherMembers.
			String currentStr = ((CircleMemberData) list.get(i)).sortLetter.substring(0,1);

			if (currentStr.matches("[A-Za-z]")) {
				pinyinMembers.add((CircleMemberData) list.get(i));
			} else {
				otherMembers.add((CircleMemberData) list.get(i));
			}
		}
		list.clear();
		list.addAll(pinyinMembers);
		list.addAll(otherMembers);

		// Clearing the temporary lists leaves list untouched, because its elements were already
		// added to it.
		pinyinMembers.clear();
		otherMembers.clear();
		
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wecirclefriends);
		initView();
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
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		switch(requestCode){
		// The layout id is reused as the request code, matching the startActivityForResult call in
		// onClick.
		case R.layout.circle_make_over_safe_validate:
			// resultCode is tested first, so a cancelled result with null data never reaches
			// data.getExtras().
			if(resultCode==RESULT_OK&&data.getExtras().getString("moble").equals("1")){
				Intent intent=new Intent();
				intent.putExtra("moble","1");
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
			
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
			// userId is never assigned in the methods shown here. While it is null, the next step
			// is refused with a toast.
			if(userId!=null&&circleId!=null){
				Intent intent=new Intent(this, MakeOverCircleSafeValidateActivity.class);
				intent.putExtra("circleId", circleId);
				intent.putExtra("user_id", userId);
				this.startActivityForResult(intent, R.layout.circle_make_over_safe_validate);
			}else
			{
				ToastUtil.showToast(this, this.getString(R.string.select_make_over_frienf), Toast.LENGTH_SHORT);
			}
			break;

		case R.id.delete_input:
			searchInput.setText("");
			// Clearing the text also hides the delete button; the text watcher still sees the
			// change.
			deleteButton.setVisibility(View.GONE);
			break;

		}
	}
	
	//搜索部分的代码=========================================
	ImageView deleteButton;
	private EditText searchInput;
	private SideBar sideBar;
	private TextView pinyinDialog;
	
	AdapterView.OnItemClickListener itemClickListener=new CircleMemberClickListener(this);
	
	private TextWatcher textWatcher = new CircleSearchWatcher(this);

	@Override
	public void onPrimaryAction() {
		//刷新数据
		handler.postDelayed(new ResetRunnable(this), 200);
	}

	@Override
	public void onSecondaryAction() {
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	String userId;
}

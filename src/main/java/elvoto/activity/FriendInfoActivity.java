/*
 * Shows another user's profile and lets the viewer chat with them, add them as a friend or delete
 * them. initViews reads the target user_id from the launching Intent, wires the views and starts
 * fetchFriendInfo, whose FriendInfoCallback receives the reply; fillViews then populates the
 * screen from the activity's fields and friendStatus. The field popupWindow holds whichever popup
 * was opened last, either the delete dialog or the add-friend prompt. onClick routes title
 * buttons, profile taps and popup buttons by view id, and reads that shared popup. Every HTTP
 * request is tied to the same handler that also runs the delayed layout runnables.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.CircleListAdapter;
import lww.wecircle.adapter.DynamicGridAdapter;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.MAXListview;
import lww.elvoto.view.MyGridView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FriendInfoActivity extends BaseActivity implements OnClickListener {

	String avatar;
	String nickName;
	String mobile;
	String signature;
	String userId;
	int sex;
	/**
	 * Value 1 means already a friend: chat label, menu button and chat enabled. Value 2 makes the
	 * popup's yes button send a friend request rather than a delete.
	 */
	int friendStatus;
	String school;
	//工作信息
	String company = null; 
	String profession = null; 
	LinearLayout chatLayout;

	/**
	 * Replaced each time a dialog opens, so onClick always acts on the most recently created
	 * popup.
	 */
	PopupWindow popupWindow;
	MyGridView photoGrid;
	TextView addFriendButton;

	ArrayList partakeCircles; //用户参与的圈子
	private MAXListview partakeCircleList;
	CircleListAdapter partakeAdapter;
	AdapterView.OnItemClickListener itemClickListener = new FriendInfoItemClickListener(
			FriendInfoActivity.this);

	/**
	 * Passed to every HttpRequestTask and used for the delayed layout runnables, so network
	 * results and those runnables are handled through one handler.
	 */
	private Handler handler = new FriendInfoHandler(this);

	/**
	 * 删除好友
	 */
	private OnClickListener deleteClickListener = new DeleteFriendClickListener(this);
	AdapterView.OnItemClickListener partakeItemClickListener = new PartakeCircleItemClickListener(this);

	/**
	 * The delete request needs userId to be set already. The label and title button are handed to
	 * DeleteFriendCallback, which is the only code in this file given them after the request.
	 */
	void deleteFriend(final TextView delButton,
			final ImageButton rightButton) { 
		this.showLoadingDialog(true, R.string.connecting);

		String url = App.serverUrl + "/Api/Contacts/DeleteFriend"; // 删除好友接口
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("delete_user_id", userId)); // 被删除的好友的id
		HttpRequestTask httpRequestTask = new HttpRequestTask(this, params,
				true, true, new DeleteFriendCallback(this, delButton, rightButton),
				handler);
		httpRequestTask.execute(url);
	}

	private void addFriend(String message, TextView button) {
		this.showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/Contacts/AddFriend"; // 申请加好友接口
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("add_user_id", userId));//被申请人的id 
		// The key is spelled "verift_message" and must match what the server expects, so keep the
		// spelling.
		params.add(new BasicNameValuePair("verift_message", message)); // 申请加好友的验证消息
		HttpRequestTask httpRequestTask = new HttpRequestTask(this, params,
				true, true, new ApplyFriendCallback(this), handler);
		httpRequestTask.execute(url);
	}

	/**
	 * Called with the fetched data once the fields such as nickName, friendStatus and company are
	 * set. Each optional section is shown only when it has content: the company row appears only
	 * for a non-empty company, and the circles title only when partakeCircles has items.
	 */
	void fillViews(ArrayList infoList, String interests) {
		ImageView img = (ImageView) findViewById(R.id.friend_head);
		TextView name = (TextView) findViewById(R.id.name_sex);
		TextView sign = (TextView) findViewById(R.id.signnature);
		TextView schTv = (TextView) findViewById(R.id.sch_tv);  
		
		TextView companyTv = (TextView) findViewById(R.id.company);
		TextView professionPos = (TextView) findViewById(R.id.profession_position);
		
		//兴趣相关
		TextView interest_tv = (TextView) findViewById(R.id.interest_tag_text);
		interest_tv.setText(interests);
		// partakeCircles is the list behind partakeAdapter, so its size here decides whether the
		// circles title is shown.
		if(partakeCircles.size() <= 0 ){
			TextView partakeTv = (TextView) findViewById(R.id.partake_circle_tv);  //用户参与的圈子
			partakeTv.setVisibility(View.GONE);
		}else{
			TextView partakeTv = (TextView) findViewById(R.id.partake_circle_tv);  //用户参与的圈子
			partakeTv.setVisibility(View.VISIBLE);
		}
		if(company!=null&&!company.equals("")){
			((RelativeLayout)findViewById(R.id.rl_company)).setVisibility(View.VISIBLE);
			companyTv.setText(company); 
		}else{
			((RelativeLayout)findViewById(R.id.rl_company)).setVisibility(View.GONE); 
		}
		if(profession.trim()!=null&&!profession.trim().equals("")){
			((RelativeLayout)findViewById(R.id.rl_profession_position)).setVisibility(View.VISIBLE);
			professionPos.setText(profession);
			
		}else{
			((RelativeLayout)findViewById(R.id.rl_profession_position)).setVisibility(View.GONE); 
		}
		
		
		name.setText(this.nickName);
		//添加性别图标
		if(sex==1)//man
			name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_man_s, 0);
		else
			name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_women_s, 0);
			
		// Only when the users are friends is the right title button shown, with this activity as
		// listener, which opens the delete dialog through onClick's titleright case.
		if (this.friendStatus == 1) {
			addFriendButton.setText(getString(R.string.chat));
			addFriendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_im, 0, 0, 0);
			setRightButton(R.drawable.threepoint, true, this);
		} else {
			addFriendButton.setText(getString(R.string.add_friend));
			addFriendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_cir_logo_pre, 0, 0, 0);
		}
		sign.setText(signature);
		// The server may send the literal text "null", so that is treated like a missing school.
		if(school!=null&&!school.equals("null"))
			schTv.setText(school);
		else
			schTv.setText("");
		// The avatar URL is kept as the view's tag so onClick's friend_head case can read it back.
		img.setTag(avatar);

		ImageLoader.getInstance().displayImage(avatar, img,R.drawable.user60_60,null);	

		img.setOnClickListener(this);

		// A null list leaves the photo grid without an adapter.
		if (infoList != null)
			photoGrid.setAdapter(new DynamicGridAdapter(this, photoGrid, infoList));
	}

	private void initViews() {
		// getExtras() must hold "user_id"; every request in this activity sends this id.
		userId = getIntent().getExtras().getString("user_id"); 

		setTitleText(getString(R.string.friendinfo));
		setLeftButton(R.drawable.title_back, true, this);

		photoGrid = (MyGridView) findViewById(R.id.grid_news_image);

		// Posted with a delay so the runnable runs after onCreate returns rather than during
		// setup; the 200 ms runnable below is likewise queued after this 100 ms one.
		handler.postDelayed(new ColumnWidthRunnable(this),100);

		addFriendButton = (TextView) findViewById(R.id.add_friend_bt);
		chatLayout = (LinearLayout) findViewById(R.id.ll_go_to_chat);

		partakeCircles = new ArrayList();
		partakeCircleList = (MAXListview) findViewById(R.id.my_partake_circlelist);

		partakeAdapter = new CircleListAdapter(
				this, partakeCircleList, partakeCircles, null, null);

		partakeCircleList.setAdapter(partakeAdapter);
		partakeCircleList.setCacheColorHint(00000000);
		partakeCircleList.setOnItemClickListener(partakeItemClickListener);

		handler.postDelayed(new LayoutSizeRunnable(this),200);

		// Called last so views, adapter and userId are all ready before the response arrives.
		fetchFriendInfo();
	}
	/**
	 * 删除好友
	 */
	private void showDeleteDialog(){

		// A fresh text-input popup is reused as a confirm dialog: its input field is hidden and
		// yes is relabelled.
		popupWindow = CommonUtils.showTextInputPopup(this,
				R.string.emptystr, false, false);
		Button put = (Button) popupWindow.getContentView().findViewById(
				R.id.yes);
		put.setText(getString(R.string.delete_friend));
		EditText editText = (EditText) popupWindow.getContentView().findViewById(R.id.text_et);
		editText.setVisibility(View.GONE);

		// The popup was just created, so this shows it in practice; the dismiss branch only
		// matters if the helper returns it already showing.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAtLocation((View) this.findViewById(R.id.friend_ll), Gravity.BOTTOM, 0, 0);
		}
		// This yes button goes to DeleteFriendClickListener, not to onClick's yes case.
		put.setOnClickListener(deleteClickListener);
		Button noBtn = (Button) popupWindow.getContentView().findViewById(
				R.id.no); 

		noBtn.setOnClickListener(new DismissDialogClickListener(this));
	}

	/**
	 * 开始发起聊天
	 */
	private void startChat(){
		//判断是否是好友，不是好友不能聊天
		if(this.friendStatus==1){
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("nick_name", nickName);
			intent.putExtra("userid", userId);
			intent.putExtra("avatar", avatar);
			intent.putExtra("mobile", mobile);
			// Direct chats use circle id "1" with the my-friends name.
			intent.putExtra("circle_id", "1");
			intent.putExtra("circle_name", getResources().getString(R.string.my_friends_cir));  //设置群名字
			intent.putExtra("mnick_name",UserSession.getInstance().nickName);  //自己名字
			intent.putExtra("mavatar", UserSession.getInstance().avatar);
			startActivity(intent);
		}else{
			popupWindow = CommonUtils.showYesNoPopup(this,
					R.string.confirm_info, true, this);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation((View) this.findViewById(R.id.friend_ll), Gravity.BOTTOM, 0, 0);
			}
		}
	}
	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	protected void fetchFriendInfo() {
		this.showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/Contacts/GetFriendSimpleInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userId));
		HttpRequestTask httpRequestTask = new HttpRequestTask(this, params,
				true, true, new FriendInfoCallback(this), handler);
		httpRequestTask.execute(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// The layout id is reused as a request code. When the child returns that same value as its
		// result, it is passed back to this activity's caller and this screen closes.
		case R.layout.circleintro:

			if (resultCode == R.layout.circleintro) {
				setResult(R.layout.circleintro, new Intent());
				this.finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	OnClickListener clickListener = new MoreClickListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no:
			if (popupWindow.isShowing()) {
				CommonUtils.hideSoftInput(this,
						((EditText) popupWindow.getContentView().findViewById(
								R.id.text_et)));
				popupWindow.dismiss();
			}
			break;
		case R.id.ll_go_to_chat:
			this.startChat();
			break;
		case R.id.yes:
			// With status 2 the popup's text becomes the request message. Any other status
			// deletes, using the add-friend label and the title's right button.
			if(friendStatus==2)//add
				this.addFriend(		
						((EditText) popupWindow.getContentView().findViewById(
								R.id.text_et)).getText().toString(), addFriendButton);
			else
				this.deleteFriend(addFriendButton, (ImageButton) findViewById(R.id.titleright));
			// Only the add case uses the input field, so only then is the keyboard hidden and the
			// text cleared before closing.
			if (popupWindow.isShowing()) {
				if(friendStatus==2){
					CommonUtils.hideSoftInput(this,
							((EditText) popupWindow.getContentView().findViewById(
									R.id.text_et)));
					((EditText) popupWindow.getContentView().findViewById(
							R.id.text_et)).setText("");
				}
				popupWindow.dismiss();
			}
			break;
		case R.id.pop_parent:
			if (popupWindow.isShowing()) {
				CommonUtils.hideSoftInput(this,
						((EditText) popupWindow.getContentView().findViewById(
								R.id.text_et)));
				popupWindow.dismiss();
			}
			break;
		case R.id.titleleft:
			this.finish();
			break;
		case R.id.titleright:
			showDeleteDialog();
			break;
		case R.id.friend_news:
			// Users in the request state (2) cannot open the news list; any other status can.
			if (friendStatus != 2) { //2:请求好友
				Intent intent = new Intent(this, NewsListActivity.class);
				intent.putExtra("name", nickName);
				intent.putExtra("user_id", userId);
				intent.putExtra("model", 2);
				this.startActivity(intent);
			}
			break;
		case R.id.friend_head:
			String url = (String) v.getTag();
			ArrayList imglist = new ArrayList();
			// Removes every "mid_" from the avatar URL before handing a one-item list to the
			// viewer, starting at index 0.
			imglist.add(url.replaceAll("mid_", "")); 
			Intent intent = new Intent(this, LookLargeImageActivity.class);
			intent.putExtra("begin_show_id", 0);
			intent.putExtra("imagepath", imglist);
			intent.putExtra("model", 2);
			startActivity(intent);
			break;
		}
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up its views.
        this.setContentView(R.layout.friendinfo);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

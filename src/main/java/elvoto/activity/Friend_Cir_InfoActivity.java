/*
 * Shows one circle member's card (avatar, nickname, join time) and a paged list of that member's
 * posts, plus popup menus to act on the member. initView reads the circle, user and circle name
 * from the launching Intent, builds the popups and requests page 1. Each request goes through
 * HttpRequestTask with a callback object and the shared handler. showCircleInfo parses a reply,
 * fills the header and appends one row per post through addNewsItem. The paging fields are shared
 * by these methods and restored by resetPaging, and pull gestures post delayed runnables on the
 * same handler.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserNewsListItem;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.TimeFormatUtil;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener passed to the title button and to every popup it builds, so
 * onClick dispatches on the clicked view's id.
 */
public class Friend_Cir_InfoActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2 {
	PullToRefreshScrollView refreshScrollView;
	ScrollView scrollView;
	LinearLayout newsListLayout;
	/**
	 * 1-based page number sent to the server; resetPaging puts it back to 1.
	 */
	int page=1;
	/**
	 * A reply with fewer posts than this marks the last page.
	 */
	private final int pageSize=10;
	String circleId;
	String userId;
	/**
	 * Cleared when a short page arrives; addNewsItem reads it to pick the end marker for the last
	 * row.
	 */
	boolean hasMore=true;
	/**
	 * Stays null until the first showCircleInfo call builds it, so code that runs before a reply
	 * must null-check it.
	 */
	PopupWindow privacyPopup;
	private PopupWindow inputPopup;
	private PopupWindow reportPopup;
	/**
	 * Cleared by resetPaging along with the other paging fields.
	 */
	int requestCount=0;
	
	/**
	 * Passed into every UserNewsListItem built for a row.
	 */
	private String circleName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_circle_info);
		initView();
	}

	public void initView(){
		setTitleResText(R.string.circlenamecard);
        setLeftButton(R.drawable.title_back, true, this);
        //显示左按钮，三个参数，第一个参数：图片资源id    第二个参数：Enable   第三个参数：事件监听器
       
        reportPopup=CommonUtils.showConfirmMenu(this,R.string.report_confirm,this);
        
        // The launching Intent must carry extras, because getExtras() returns null otherwise and
        // these calls would throw.
        circleId=getIntent().getExtras().getString("circle_id");
        userId=getIntent().getExtras().getString("user_id");
        circleName=getIntent().getExtras().getString("circle_name");
        refreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
        newsListLayout=(LinearLayout)findViewById(R.id.newslist);
        // Built here at startup, so onBackPressed and onClick can call isShowing on it without a
        // null check.
        inputPopup = CommonUtils.showYesNoPopup(this, R.string.confirm_info, true, this);
        scrollView= refreshScrollView.getRefreshableView();
		scrollView.setVerticalScrollBarEnabled(true);
		//设置下拉和上拉的提示文字
		refreshScrollView.setPullLabel(getResources().getString(R.string.xlistview_header_hint_normal), PullToRefreshBase.Mode.PULL_FROM_START);
		refreshScrollView.setRefreshingLabel(getResources().getString(R.string.xlistview_header_hint_loading), PullToRefreshBase.Mode.PULL_FROM_START);
		refreshScrollView.setReleaseLabel(getResources().getString(R.string.xlistview_header_hint_ready), PullToRefreshBase.Mode.PULL_FROM_START);
		refreshScrollView.setPullLabel(getResources().getString(R.string.xlistview_footer_hint_normal), PullToRefreshBase.Mode.PULL_FROM_END);
		refreshScrollView.setRefreshingLabel(getResources().getString(R.string.xlistview_header_hint_loading), PullToRefreshBase.Mode.PULL_FROM_END);
		refreshScrollView.setReleaseLabel(getResources().getString(R.string.xlistview_footer_hint_ready), PullToRefreshBase.Mode.PULL_FROM_END);
		// First request, with page still 1.
		loadCircleManagers(circleId,userId,page,pageSize);

	}
	/**
	 * Field initializers run at construction, so this handler exists before onCreate calls
	 * initView and its first request.
	 */
	private Handler handler=new FriendCirInfoHandler(this);
	//请求圈子成员的名片和动态
	final void loadCircleManagers(String circleId,String userId,int curpage,int pagesize){
		// Card and posts come back together in one reply; page and pagesize are sent as decimal
		// strings.
		String url=App.serverUrl+"/Api/CirclesInfo/GetCircleMemagerInfo";
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("user_id", userId));
		params.add(new BasicNameValuePair("page", String.valueOf(curpage)));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
		new HttpRequestTask(this, params, true, true, new FriendCirInfoCallback(this), handler).execute(url);
	}
	
		@Override
		public void onBackPressed() {
			// Closes the topmost popup first, in the order privacy menu, add-friend input, report
			// confirm, and leaves the screen only when none is showing.
			if (this.privacyPopup != null && this.privacyPopup.isShowing()) {
				privacyPopup.dismiss();
			} else if (this.inputPopup.isShowing()) {
				inputPopup.dismiss();
			}else if(this.reportPopup.isShowing()){
				reportPopup.dismiss();
			} else {
				super.onBackPressed();
			}
			
		}
		
	private int childCount;
	private int newsCount;
	/**
	 * childC is the new row's index in newsListLayout and newsC the running total of posts
	 * received. Any exception is caught and printed, so a malformed post is skipped and later
	 * posts are still added.
	 */
	private void addNewsItem(JSONObject tempObj,int childC,int newsC){
		try {
			View childView = LayoutInflater.from(this).inflate(R.layout.user_news_item, null);
			ImageView news_image=(ImageView)childView.findViewById(R.id.news_image);
			LinearLayout detail_ll=(LinearLayout)childView.findViewById(R.id.detail_ll);
			ImageView time_iv=(ImageView)childView.findViewById(R.id.time_iv);
			TextView tvTime = (TextView) childView.findViewById(R.id.time);
			TextView tvContent = (TextView) childView.findViewById(R.id.news_content);
			TextView news_images_num=(TextView)childView.findViewById(R.id.news_images_num);
			TextView from_circle=(TextView)childView.findViewById(R.id.from_circle);
			
			String time=tempObj.getString("add_time");
			String circle_id=tempObj.getString("circle_id");
			String content=tempObj.getString("content");
			String new_pic=tempObj.getString("new_pic");
			String nid=tempObj.getString("nid");
			String first_pic=null;
			String pic_count="0";
			// Only when new_pic is "1" are pic_count and first_pic read, and first_pic is itself a
			// JSON string holding a url. Otherwise first_pic stays null and pic_count "0".
			if(new_pic.equals("1")){
				pic_count=tempObj.getString("pic_count");
				String firstPicCode=tempObj.getString("first_pic");
				JSONObject firstPicObj=new JSONObject(firstPicCode);
				first_pic=firstPicObj.getString("url");
			}
			
			// A non-numeric pic_count makes parseInt throw, which drops this row.
			UserNewsListItem ni = new UserNewsListItem(nid,content,circle_id,circleName,time,first_pic,new_pic,Integer.parseInt(pic_count));
			tvTime.setText(TimeFormatUtil.formatRelativeTime(ni.time == null ? "" : ni.time, 1));//动态发布的时间
			
			tvContent.setText(FaceConversionUtil.getInstance().convertExpressions(
					this, ni.content, 2));
			
			detail_ll.setTag(ni);
			detail_ll.setOnClickListener(itemClickListener);
			// The picture icon and count label appear only for a positive picture count.
			if(ni.picCount>0){
				news_image.setVisibility(View.VISIBLE);//是否包含图片，包含的话显示图片图标 
				news_images_num.setText(String.format(getResources().getString(R.string.news_images_num), String.valueOf(ni.picCount)));
			}else{
				news_images_num.setVisibility(View.GONE);
				news_image.setVisibility(View.GONE);
			}
			
			if (ni.newPic == 1) {
				if (ni.firstPic.contains("mid_") == false) {
					// Points at the small copy by prefixing the file name, e.g. ".../img/a.jpg"
					// becomes ".../img/mid_a.jpg"; with no "/" lastIndexOf gives -1 and the result
					// is "mid_a.jpg".
					ni.firstPic = ni.firstPic.substring(0,ni.firstPic.lastIndexOf("/") + 1) + "mid_" + ni.firstPic.substring(ni.firstPic.lastIndexOf("/") + 1);// 小图路径
				}
				news_image.setTag(ni.firstPic);
				ImageLoader.getInstance().displayImage(ni.firstPic,news_image,
						R.drawable.no_image_bg,null);
				LogUtils.debug("UserNewsListAdapter","ni.first_pic="+ni.firstPic);
			}
			// Picks the timeline marker. With a final page of 3 posts, hasMore is already false,
			// so index 0 gets tag1, index 1 gets tag2 and index 2 (newsC-1) gets tag4. A lone post
			// at index 0 with newsC 1 gets tag3.
			if(childC==0&&newsC==1){
				time_iv.setBackgroundResource(R.drawable.usernews_item_time_tag3);	
			}else if(childC==0){
				time_iv.setBackgroundResource(R.drawable.usernews_item_time_tag1);
			}else if(childC==newsC-1&&hasMore==false){
				time_iv.setBackgroundResource(R.drawable.usernews_item_time_tag4);
			}else{
				time_iv.setBackgroundResource(R.drawable.usernews_item_time_tag2);
			}
			
			
			from_circle.setText(String.format(
					getString(R.string.come_from_circle),ni.circleName==null?"":ni.circleName));
			
			// The circle name is filled in but the label is kept hidden on this screen.
			from_circle.setVisibility(View.GONE);
			newsListLayout.addView(childView);
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Attached to each row's detail_ll, whose tag holds that row's UserNewsListItem.
	 */
	View.OnClickListener itemClickListener=new FriendCirNewsClickListener(this);
	/**
	 * Restores the first-page state; callers then request page 1 again.
	 */
	final void resetPaging() {
		page=1;
		childCount=0;
		newsCount=0;
		hasMore=true;
		requestCount=0;
	}
	
	/**
	 * Both circle_user_info and news_info arrive as strings that are parsed again as JSON. A
	 * missing key or bad JSON stops the method at that point and is only printed.
	 */
	final void showCircleInfo(String jsonStr){
		try{
			//朋友圈人名片信息
			JSONObject josnObj=new JSONObject(jsonStr);
			String circle_user_info=josnObj.getString("circle_user_info");
			JSONObject circle_user_info_obj=new JSONObject(circle_user_info);
			String addtime=circle_user_info_obj.getString("add_time");
			String avatar=circle_user_info_obj.getString("avatar");
			String circle_level=circle_user_info_obj.getString("circle_level");
			String circle_user_level=circle_user_info_obj.getString("circle_user_level");
			// Kept as a string here and parsed to an int for the privacy menu.
			isFriend=circle_user_info_obj.getString("is_friend");
			if(avatar.contains("mid_")==false){
            	avatar = avatar.substring(0, avatar.lastIndexOf("/") + 1) + "mid_" + avatar.substring(avatar.lastIndexOf("/") + 1);//小图路径
            }
			String circleprivacy=circle_user_info_obj.getString("circleprivacy");
			// Built from the first reply only; later replies do not rebuild the menu with new
			// privacy or level values.
			if (privacyPopup == null) {
				privacyPopup = CommonUtils.showCircleMemberMenu(this, Integer.parseInt(circleprivacy),
						Integer.parseInt(isFriend),Integer.parseInt(circle_level),Integer.parseInt(circle_user_level),
						this);
			}
			String nickname=circle_user_info_obj.getString("nick_name");
			ImageLoader.getInstance().displayImage(avatar, ((ImageView)findViewById(R.id.fc_head)), R.drawable.user60_60, null);
			((ImageView)findViewById(R.id.fc_head)).setTag(avatar);
			((TextView)findViewById(R.id.fc_name)).setText(nickname);
			((TextView)findViewById(R.id.fc_time_tv)).setText(TimeFormatUtil.formatRelativeTime(addtime == null ? "" : addtime, 1));//用户加入圈子的时间
			((ImageView)findViewById(R.id.fc_head)).setOnClickListener(this);
			//朋友圈动态列表
			
			String news_info=josnObj.getString("news_info");
			JSONArray newInfoArray=new JSONArray(news_info);
			// newsCount accumulates across pages, and childCount starts from the rows already
			// shown. With 10 rows shown and a page of 4: newsCount becomes 14, the new rows get
			// indices 10 to 13, hasMore turns false, and row 13 gets the end marker.
			newsCount+=newInfoArray.length();
			childCount=newsListLayout.getChildCount();
			// hasMore is set before the loop so that addNewsItem can mark the last row of this
			// page as the end.
			if(newInfoArray.length()<pageSize){
				hasMore=false;
				ToastUtil.showToast(this, R.string.loaded_finish, 2000);
			}
			for(int i=0;i<newInfoArray.length();i++){
				addNewsItem(newInfoArray.getJSONObject(i),childCount,newsCount);
				childCount++;
			}
			
		}catch(Exception ex){ex.printStackTrace();}
		
	}
	String isFriend;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		// Toggles the report confirmation and closes the member menu. privacyPopup must already
		// exist, which needs a reply to have reached showCircleInfo.
		case R.id.showout:
			if (reportPopup.isShowing()) {
				reportPopup.dismiss();
			} else {
				reportPopup.showAtLocation((View) findViewById(R.id.fcll), Gravity.CENTER,
						0, 0);
			}
			if (this.privacyPopup.isShowing()) {
				privacyPopup.dismiss();
			}
		break;
		case R.id.oper_name:
			 reportUser(userId);
			 if(reportPopup.isShowing()){
				 reportPopup.dismiss();
			 }
			break;
		case R.id.setfor_manager:
			// The view's tag must be an Integer string resource id; setascirclemanager means
			// promote, and any other value cancels manager status.
			int tag=(Integer)v.getTag();
			if(tag==R.string.setascirclemanager){
				setManager(circleId,userId);
			}else{
				cancelManager(circleId,userId);
			}
			break;
		case R.id.titleright:
			if (this.privacyPopup.isShowing()) {
				privacyPopup.dismiss();
			} else {
				privacyPopup.showAtLocation((View) findViewById(R.id.fcll),
						Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.add_friend:// 加圈子好友
			if (inputPopup.isShowing()) {
				inputPopup.dismiss();
			} else {
				inputPopup.showAtLocation((View) findViewById(R.id.fcll), Gravity.BOTTOM,
						0, 0);
			}
			break;
		case R.id.move_out_cir://删除圈子用户
			removeUser(circleId,userId);
			break;
		case R.id.yes:
			// The typed verification text is sent before the field is cleared below.
			addFriend(userId,((EditText) inputPopup.getContentView().findViewById(R.id.text_et)).getText().toString());
			if (inputPopup.isShowing()) {
				// Hides the keyboard before dismissing, so it does not stay up after the popup
				// closes.
				CommonUtils.hideSoftInput(this,(EditText) inputPopup.getContentView()
						.findViewById(R.id.text_et));
				((EditText) inputPopup.getContentView().findViewById(R.id.text_et))
						.setText("");
				inputPopup.dismiss();
			}
			break;
		case R.id.no:
			if (inputPopup.isShowing()) {
				CommonUtils.hideSoftInput(this,(EditText) inputPopup.getContentView()
						.findViewById(R.id.text_et));
				inputPopup.dismiss();
			}
			break;
		case R.id.cancel:
			if (this.privacyPopup.isShowing()) {
				privacyPopup.dismiss();
			}
			break;
		case R.id.per_info://个人资料
			if (this.privacyPopup.isShowing()) {
				privacyPopup.dismiss();
			}
			Intent perIntent = new Intent(this,FriendInfoActivity.class);
			perIntent.putExtra("user_id",userId);
			startActivity(perIntent);
			break;
		case R.id.fc_head:
			// The tag is the avatar URL set in showCircleInfo; before a reply it is null and
			// nothing opens.
			String v_image_path=(String)v.getTag();
			if(v_image_path!=null){
			ArrayList<String> image_path_e=new ArrayList<String>();
			image_path_e.add(v_image_path);

			Intent intent_e = new Intent(this, LookLargeImageActivity.class);
			intent_e.putExtra("begin_show_id", 0);
			intent_e.putExtra("imagepath", image_path_e);
			intent_e.putExtra("model", 2);//2 人名片图片
			startActivity(intent_e);
			}
		break;
		case R.id.pop_parent:
			if (this.inputPopup.isShowing()) {
				CommonUtils.hideSoftInput(this,
						(EditText) inputPopup.getContentView()
								.findViewById(R.id.text_et));
				inputPopup.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
		//设置圈子管理员
		private void setManager(String circleId,String managerId){
			// Every action request shows a loading dialog first and hands the reply to its own
			// callback through the shared handler.
			showLoadingDialog(true,R.string.connecting);
			String url = App.serverUrl+ "/Api/Circles/SetManager";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_id", circleId));
			params.add(new BasicNameValuePair("user_id", managerId));
			new HttpRequestTask(this, params, true, true, new FriendCirSetManagerCallback(this), handler).execute(url);
		}
		//取消圈子管理员
		private void cancelManager(String circleId,String managerId){
			showLoadingDialog(true,R.string.connecting);
			String url = App.serverUrl+ "/Api/Circles/CancelMamager";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_id", circleId));
			params.add(new BasicNameValuePair("user_id", managerId));
			new HttpRequestTask(this, params, true, true, new FriendCirCancelManagerCallback(this), handler).execute(url);
		}
		
		//移除圈子用户
		private void removeUser(String circleId,String remove_user_id){
			showLoadingDialog(true,R.string.connecting);
			String url = App.serverUrl+ "/Api/Circles/RemoveUser";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_id", circleId));
			params.add(new BasicNameValuePair("remove_user_id", remove_user_id));
			new HttpRequestTask(this, params, true, true, new FriendCirRemoveMemberCallback(this), handler).execute(url);
		}
		
		//提交好友申请
		private void addFriend(String add_user_id,String verifyMsg){
			showLoadingDialog(true,R.string.connecting);
			String url = App.serverUrl+ "/Api/Contacts/AddFriend";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("add_user_id", add_user_id));
			params.add(new BasicNameValuePair("verift_message", verifyMsg));
			new HttpRequestTask(this, params, true, true, new FriendCirApplyFriendCallback(this), handler).execute(url);
		}
		
		//举报用户
		private void reportUser(String reportUserId){
			showLoadingDialog(true,R.string.connecting);
			String url = App.serverUrl+ "/Api/ReportUser/ReportUser";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("reported_user_id", reportUserId));
			new HttpRequestTask(this, params, true, true, new FriendCirErrorCallback(this), handler).execute(url);
		}
		
		
	@Override
	protected void clearResources() {
	}

	final void finishRefresh(){
		// Ends the spinner on the pull-to-refresh view.
		this.refreshScrollView.onRefreshComplete();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Reload is deferred 200 ms through the shared handler.
		handler.postDelayed(new RefreshRunnable(this), 200);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Loading the next page is also deferred 200 ms.
		handler.postDelayed(new FriendCirLoadMoreRunnable(this), 200);
		
	}
	
	/**
	 * Calling this when no network notice is present does nothing.
	 */
	final void removeNetworkNotice(){
		//删除网络不可用提示
		LinearLayout fcll=(LinearLayout)findViewById(R.id.fcll);
		View tobeRemoved=fcll .findViewById(R.id.networknotice);
		if(tobeRemoved!=null){
			fcll.removeView(tobeRemoved);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only replies from the post detail screen are handled, and they must carry data with
		// extras.
		switch(requestCode){
		case R.layout.newsdetail:
			int newsDelectCode=data.getExtras().getInt("delcode");
			if(newsDelectCode==1){
				// Resets the paging state and requests the first page again; its reply replaces
				// the rows already shown.
				resetPaging();
				loadCircleManagers(circleId,userId,page,pageSize);
			}
			// A jumpToCircle value of 1 also closes this screen.
			if(data.getExtras().getInt("jumpToCircle")==1){
				finish();
			}
			break;
		}
		// Called for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

}

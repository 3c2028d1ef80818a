/*
 * Shows a paged news feed, either for one circle (mode 2) or for the user's friends (mode 3), with
 * the mode, circle id and title read from the launching intent. onCreate builds the views and
 * registers a broadcast receiver in initViews, then refreshData resets paging, attaches a
 * NewsAdapter over the shared newsItems list and starts the first page request. Each network call
 * is an HttpRequestTask whose callback reports back through newsHandler. Menu popups carry the
 * selected AllNewsItem as a tag on their child views, and onClick reads it back to delete, report,
 * pin, unpin or open a chat. onActivityResult chains photo pick, crop and cover upload, and
 * reloads the feed after a post is published.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.NewsAdapter;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.ListViewState;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.UpdateChecker;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;

import org.apache.http.message.BasicNameValuePair;

public class CircleNewsActivity extends BaseActivity implements View.OnClickListener, OnStateCallback {
	/**
	 * Overwritten from the "model" extra in initViews; with any value other than 2 or 3,
	 * refreshData attaches no adapter and starts no request.
	 */
	int mode = 2;
	XListView newsList; // 全部的消息
	ArrayList<AllNewsItem> newsItems;
	private NewsUpdateReceiver newsReceiver;
	ListViewState pageInfo; // 全部的消息的分页
	/**
	 * The value "1" is special-cased: publishing then always uses model 1, and the settings button
	 * is neither shown nor handled.
	 */
	String circleId = "1";
	String circleTitle;
	PopupWindow newsMenuPopup;  //动态菜单弹出窗口
	PopupWindow deleteConfirmPopup; //删除/举报确认
	PopupWindow imagePopup; //查看大图
	private Handler handler;
	/**
	 * Every request started in this class reports its result through this one handler, which is
	 * created with the instance, before onCreate.
	 */
	private Handler newsHandler = new CircleNewsHandler(this);

	String myAvatar;
	String myNickName;
	int pendingCount;
	String pendingKeyword = "";
	/**
	 * Shared between onActivityResult calls: cases 2 and 3 point it at the temporary crop file,
	 * and case 4 decodes whatever it points to.
	 */
	Uri photoUri;
	NewsAdapter newsAdapter;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlenews);
		initViews();
		refreshData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registerReceiver call in initViews.
		unregisterReceiver(newsReceiver);
		dismissPopup(newsMenuPopup);
	}

	@Override
	protected void clearResources() {	
		removeActivity(this);
	}

	private void initViews() {
		// Requires the launching intent to carry extras; the keys are "circle_id", "titlename" and
		// "model".
		circleId = getIntent().getExtras().getString("circle_id");
		circleTitle = getIntent().getExtras().getString("titlename");
		mode = getIntent().getExtras().getInt("model");
		// The three popups are built once and reused; their child views act as carriers for the
		// item and action tags that onClick reads back.
		newsMenuPopup = CommonUtils.showNewsMenu(this, this);
		deleteConfirmPopup = CommonUtils.showConfirmMenu(this, R.string.delete_comfirm, this);
		TextView titleText = (TextView) findViewById(R.id.titletext);
		titleText.setOnClickListener(this);
		imagePopup = CommonUtils.showImagePickerPopup(this, -1, 1, 0, this);
		ImageButton rightButton = (ImageButton) findViewById(R.id.titleright);
		rightButton.setVisibility(View.VISIBLE);
		handler = new Handler();
		newsItems = new ArrayList<AllNewsItem>();
		newsList = (XListView) findViewById(R.id.newslist);
		// A zero (transparent) cache colour hint stops the list from painting a solid background
		// while it scrolls.
		newsList.setCacheColorHint(0);
		newsList.setPullLoadEnable(true);
		newsList.setXListViewListener(this);
		// Only a placeholder: refreshData replaces this listener with detailItemClickListener in
		// both modes it handles.
		newsList.setOnItemClickListener(itemClickListener);

		// Guards against registering the same receiver twice, since onDestroy unregisters it only
		// once.
		if (newsReceiver == null) {
			newsReceiver = new NewsUpdateReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.wec.circle.quit");
			intentFilter.addAction("cn.wec.circle.update");
			intentFilter
					.addAction("has_changed_head");
			intentFilter.addAction("update_review");
			intentFilter
					.addAction("update_delete_myreview");
			intentFilter
			.addAction("remove_new_detail_state");
			intentFilter.addAction("feedback");
			registerReceiver(newsReceiver, intentFilter);
		}
	}

	/**
	 * Replaces the paging state with a new ListViewState. The item list is cleared in place rather
	 * than reassigned, so every holder of this reference sees it empty; the shown list is told.
	 */
	private void resetPagination() {
		// Callbacks from earlier requests keep the ListViewState object they were given, so
		// replacing the field here does not change the state those callbacks update.
		pageInfo = new ListViewState(1, 10, true,
				false, 0);
		if (newsItems != null)
			newsItems.clear();
		if (newsAdapter != null)
			newsAdapter.notifyDataSetChanged();
	}

	private void initTitleBar() {
		UpdateChecker updateChecker = new UpdateChecker(this);
		updateChecker.checkVersion(1);
	}

	/**
	 * resetPagination runs first, so in mode 3 the synthetic header item always ends up at index 0
	 * of an empty list. Each call also runs a version check and rebuilds the adapter.
	 */
	final void refreshData() {
		resetPagination();
		initTitleBar();
		setLeftButton(R.drawable.title_back, true, this);
		if(mode==3){
			circleTitle = getString(R.string.my_friends_cir);
		}
		setTitleText(circleTitle);
		if (mode == 3) {
			// Synthetic first entry built from UserSession (cover, avatar, nickname). Inside this
			// branch the mode conditional always yields 1.
			newsItems.add(new AllNewsItem(0, UserSession.getInstance().personBgUrl,
					UserSession.getInstance().avatar, UserSession.getInstance().nickName, "", "1", (mode == 3) ? 1 : 2, 1, -1,
					null, "-1", null, "-1", 0, 2, 2, getString(R.string.c_members), 2));
			// The adapter is given the same newsItems list object, so clearing or adding to
			// newsItems followed by notifyDataSetChanged is how the shown list changes. The
			// listener arguments are positional, so their order must match the constructor.
			newsAdapter = new NewsAdapter(this, mode, newsList, newsItems,
					avatarClickListener, itemLongClickListener,
					headClickListener, shareClickListener,
					cancelTopClickListener, operClickListener,
					commentClickListener, moreLongClickListener,
					menuClickListener, topClickListener, deleteClickListener,reportClickListener,flowerClickListener);
			newsList.setAdapter(newsAdapter);
			newsList.setOnItemClickListener(detailItemClickListener);
			loadFriendNews(pageInfo);
		} else {
			if (mode == 2) {// 圈子
				newsAdapter = new NewsAdapter(this, mode, newsList, newsItems,
						avatarClickListener, itemLongClickListener,
						headClickListener, shareClickListener,
						cancelTopClickListener, operClickListener,
						commentClickListener, moreLongClickListener,
						menuClickListener, topClickListener, deleteClickListener,reportClickListener,flowerClickListener);
				newsList.setAdapter(newsAdapter);

				newsList.setOnItemClickListener(detailItemClickListener);
				loadCircleNews(circleId, pageInfo);
			}
		}
	}

	/**
	 * Removes the network notice view only if one has been added to the layout; if there is none,
	 * this does nothing.
	 */
	final void removeNetworkNotice() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.allnewsll);
		View netView = layout.findViewById(R.id.networknotice);
		if (netView != null) {
			layout.removeView(netView);
		}
	}

	/**
	 * Both spinners are stopped whichever one was running. The footer shows the normal "load more"
	 * hint while pageInfo.isLoading() is true, and the finished text otherwise.
	 */
	final void onLoadFinished() {
		newsList.stopRefresh();
		newsList.stopLoadMore();
		if (pageInfo.isLoading()) {
			newsList.getXListViewFooter().setmHintViewText(
					R.string.xlistview_footer_hint_normal);
		} else {
			newsList.getXListViewFooter().setmHintViewText(
					R.string.loaded_finish);
		}
	}

	/**
	 * Stores the item on oper_name and the action code on cancel; onClick's oper_name case reads
	 * them back, where "1" means delete and "2" means report. If the confirm popup is already
	 * open, this call updates the tags and closes it rather than reopening it.
	 */
	public void showNewsMenu(AllNewsItem item, String tag, int descId) {
		deleteConfirmPopup.getContentView().findViewById(R.id.oper_name).setTag(item);
		deleteConfirmPopup.getContentView().findViewById(R.id.cancel).setTag(tag);
		((TextView) deleteConfirmPopup.getContentView().findViewById(R.id.oper_name)).setText(descId);
		dismissPopup(newsMenuPopup);
		if (deleteConfirmPopup.isShowing()) {
			deleteConfirmPopup.dismiss();
		} else {
			deleteConfirmPopup.showAtLocation((View) findViewById(R.id.allnewsll),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Each listener field is built with this activity when the instance is constructed, before
	 * onCreate, and is handed to NewsAdapter in refreshData.
	 */
	View.OnClickListener avatarClickListener = new NewsImageClickListener(this);

	View.OnLongClickListener itemLongClickListener = new NewsLongClickListener(this);

	View.OnClickListener headClickListener = new CircleTitleClickListener(this);

	View.OnClickListener likeClickListener = new GroupChatClickListener2(this);

	View.OnClickListener commentClickListener = new MembersClickListener(this);

	View.OnClickListener flowerClickListener = new SmileToggleListener(this);
	View.OnClickListener reportClickListener = new RelativeCircleClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new CircleSwitchItemClickListener(this);

	View.OnLongClickListener moreLongClickListener = new CircleNewsMenuLongClickListener(this);

	View.OnClickListener topClickListener = new CircleNewsMenuClickListener(this);

	View.OnClickListener cancelTopClickListener = new NoOpClickListener(this);

	AdapterView.OnItemClickListener detailItemClickListener = new CircleNewsItemClickListener(this);

	View.OnClickListener shareClickListener = new NewsDetailClickListener(this);

	View.OnClickListener menuClickListener = new NewsReceiveClickListener(this);
	
	View.OnClickListener deleteClickListener = new NewsOperationClickListener(this);

	View.OnClickListener operClickListener = new NewsActionClickListener(this);
	
	@Override
	public void onPrimaryAction() {
		// Pull-to-refresh: the reload runs 200 ms later on the main-thread handler, not inline.
		handler.postDelayed(new LoadNewsRunnable(this), 200L);
	}

	@Override
	public void onSecondaryAction() {
		// Load-more is scheduled the same way, with the same 200 ms delay.
		handler.postDelayed(new CircleNewsLoadMoreRunnable(this), 200L);
	}

	/**
	 * Scans the inherited activityStack and returns true at the first CircleNewsActivity found,
	 * which can be this instance itself.
	 */
	@Override
	public boolean hasCircleNewsActivity() {
		int size = activityStack.size();
		boolean flag = false;
		for (int index = 0; index < size; index++) {
			Activity activity = (Activity) activityStack.get(index);
			if (activity instanceof CircleNewsActivity) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tag holds the image URL, which is sent to the viewer as a one-element list starting
		// at index 0. The image popup is closed even when the URL is null or empty.
		case R.id.look_largeimage:
			String imageUrl = (String) v.getTag();
			if (imageUrl != null && !imageUrl.equals("")) {
				ArrayList imagePath = new ArrayList();
				imagePath.add(imageUrl);
				Intent lookLargeImage = new Intent(this,LookLargeImageActivity.class);
				lookLargeImage.putExtra("begin_show_id", 0);
				lookLargeImage.putExtra("imagepath", imagePath);
				lookLargeImage.putExtra("model", 2);
				startActivity(lookLargeImage);
			}
			if (imagePopup.isShowing()) {
				imagePopup.dismiss();
			}
			break;
		case R.id.networknotice:
			Intent stintent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(stintent);
			break;
		case R.id.titleleft:
			finish();
			break;
		case R.id.titletext: // 移动到first
			// Jumps to list position 1, not 0.
			newsList.setSelection(1);
			break;
		case R.id.titleright_action2:
			if (!circleId.equals("1")) {
				Intent groupChat = new Intent(this, CircleDetailActivity.class);
				// Sends the first item's baseTitle, or "" when the list is empty; the result comes
				// back as request 7.
				groupChat.putExtra("signnature_image",
						newsItems.isEmpty() ? "" : ((AllNewsItem) newsItems.get(0)).baseTitle);
				groupChat.putExtra("circleId", circleId);
				startActivityForResult(groupChat, 7);
			}
			break;
		case R.id.titleright: // 切换到发布动态界面
			Intent photo1 = new Intent(this, WriteNewsActivity.class);
			// For circle "1" the publish screen always gets model 1; otherwise it gets the current
			// mode. Request 100 is the one that triggers a reload below.
			if (circleId.equals("1")) {
				photo1.putExtra("model", 1);
			} else {
				photo1.putExtra("model", mode);
			}
			photo1.putExtra("circle_id", circleId);
			startActivityForResult(photo1, 100);
			break;
		case R.id.news_report:	
				// Here the item is found through the clicked view's parent, whereas the delete,
				// pin and unpin cases read it from newsMenuPopup's content view.
				showNewsMenu((AllNewsItem) ((View) v.getParent())	.findViewById(R.id.news_menu_cancel).getTag(), "2",R.string.report_confirm);
			break;
		case R.id.news_del: { // 作者后者管理员可以删除
			showNewsMenu((AllNewsItem) newsMenuPopup.getContentView()
					.findViewById(R.id.news_menu_cancel).getTag(), "1",
					R.string.delete_comfirm);
		}
			break;
		case R.id.news_settop:
			setNewsTop((AllNewsItem) newsMenuPopup.getContentView()
					.findViewById(R.id.news_menu_cancel).getTag());
			break;
		case R.id.news_canceltop: {
			cancelNewsTop((AllNewsItem) newsMenuPopup.getContentView()
					.findViewById(R.id.news_menu_cancel).getTag());
		}
			break;
	case R.id.oper_name: {
		AllNewsItem newsItem = (AllNewsItem) v.getTag();
		String tag = (String) ((View) v.getParent()).findViewById(R.id.cancel).getTag();
		// The action code is a String compared with equals; a code other than "1" or "2" does
		// nothing.
		if (tag.equals("1")) {
			deleteNews(newsItem);
		}
		if(tag.equals("2")){
			reportNews(newsItem.content,newsItem.tag); 
		}
		
	}
		break;
		case R.id.chat:{
			// Item fields are passed under the keys written here: tag as userid, creatorId as
			// avatar, updateTime as nick_name, authorName as circle_id and title as circle_name.
			// Throughout this class, content is the news id, tag the author's user id and
			// authorName the circle id.
			AllNewsItem newsItem = (AllNewsItem) ((View) v.getParent()).findViewById(R.id.news_menu_cancel).getTag();
			Intent chatIntent = new Intent(this, ChatActivity.class);
			chatIntent.putExtra("userid", newsItem.tag);
			chatIntent.putExtra("avatar", newsItem.creatorId);
			chatIntent.putExtra("nick_name", newsItem.updateTime);
			chatIntent.putExtra("mnick_name", myNickName);
			chatIntent.putExtra("mavatar", myAvatar);
			chatIntent.putExtra("circle_id", newsItem.authorName);
			chatIntent.putExtra("circle_name", newsItem.title);
			startActivity(chatIntent);
			dismissPopup(newsMenuPopup);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				// Camera result: the temporary file is cropped onto itself. The target size is the
				// smaller screen side by half of it, e.g. 1080 gives 1080×540.
				photoUri = Uri.fromFile(new File(AppConfig.tempImagePath));
				AppConfig.cropImage(this, photoUri, photoUri,
						App.getMinScreenSize(), App.getMinScreenSize() / 2,
						2, 1);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				// Gallery result: the picked URI is cropped into the temporary file; with no URI,
				// nothing happens.
				photoUri = Uri.fromFile(new File(AppConfig.tempImagePath));
				if (uri != null) {
					AppConfig.cropImage(this, uri, photoUri,
							App.getMinScreenSize(), App.getMinScreenSize() / 2,
							2, 1);
				}
			}
			break;
		case 4:
			if (data == null) {
				// Returns before super.onActivityResult runs.
				return;
			}
			if(photoUri!=null){
				Bitmap bitmap = BitmapUtils.decodeUri(this, photoUri);
				// Modes 1 and 3 save the image as the personal cover and upload it; mode 2 saves
				// it as the circle cover and uploads it with circleId.
				if (mode == 1 || mode == 3) {
					BitmapUtils.saveBitmap(AppConfig.imageDir, "signnature.jpg", bitmap,
							90, true);
					uploadUserCover(AppConfig.signatureImagePath);
				} else if (mode == 2) {
					BitmapUtils.saveBitmap(AppConfig.imageDir, "circle.jpg", bitmap,
							90, true);
					uploadCircleCover(circleId, AppConfig.circleImagePath);
				}
			}				
			break;
		case 7:
			if (resultCode == RESULT_OK) {
				circleTitle = data.getExtras().getString("circlename");
				int resultTag = data.getExtras().getInt("model");
				if (circleTitle != null && circleTitle.length() > 0) {
					setTitleText(circleTitle);
				}
				// A returned model of 1 closes this screen as well.
				if (resultTag == 1) {
					finish();
				}
			}
			break;
		case 100:
			int updateTag = data.getExtras().getInt(
					"sendnews_tag");
			// Only a sendnews_tag of 1 resets paging and reloads from the first page in the
			// current mode.
			if (updateTag == 1) {
				resetPagination();
				if (mode == 3) {
					loadFriendNews(pageInfo);
				} else if (mode == 2) {
					loadCircleNews(circleId, pageInfo);
				}
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	void loadCircleInfo(String circle_id) {
		// Does nothing for a null or empty id. The id itself is the execute argument, and no
		// params are sent.
		if (circle_id != null && circle_id.length() != 0) {
			new HttpRequestTask(this, null, false, false,
					new ZakerNewsCallback(this), newsHandler)
					.execute(circle_id);
		}
	}

	void loadCircleNews(String circle_id, ListViewState pageInfo) {
		String NEWS_LIST_URL = App.serverUrl
				+ "/Api/News/CircleNewsListNew";
		List params = new ArrayList();
		params.add(new BasicNameValuePair("circle_id", circle_id));
		// Page number and page size come from pageInfo; the same pageInfo and circle id go to the
		// callback, which handles the response.
		params.add(new BasicNameValuePair("page", String.valueOf(pageInfo.getFirstVisible())));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pageInfo.getPageSize())));
		new HttpRequestTask(this, params, true, true,
				new CircleDetailCallback(this, pageInfo, circle_id), newsHandler)
				.execute(NEWS_LIST_URL);
	}

	void loadFriendNews(ListViewState pageInfo) {
		String NEWS_LIST_URL = App.serverUrl
				+ "/Api/News/GetFriendNewsList";
		List params = new ArrayList();
		params.add(new BasicNameValuePair("page", String.valueOf(pageInfo.getFirstVisible())));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pageInfo.getPageSize())));
		new HttpRequestTask(this, params, true, true, new NewsListCallback(this,pageInfo),
				newsHandler).execute(NEWS_LIST_URL);
	}
	
	private void reportNews(String newsId,String userId){
		showLoadingDialog(true, R.string.connecting);
		String REPORT_COMMENT_URL = App.serverUrl + "/Api/ReportUser/ReportNews";
		List params = new ArrayList();
		params.add(new BasicNameValuePair("news_id", newsId));
		params.add(new BasicNameValuePair("reported_user_id", userId));
		new HttpRequestTask(this, params, true, true,
				new ReportCallback(this), newsHandler).execute(REPORT_COMMENT_URL);
		
	}

	private void deleteNews(AllNewsItem newsItem) {
		showLoadingDialog(true, R.string.connecting);
		String NEWS_LIST_URL = App.serverUrl + "/Api/News/DeleteNews";
		List params = new ArrayList();
		// When the author (tag) is not the current user, the manager endpoint is used and
		// circle_id is added. E.g. deleting one's own post sends only news_id to DeleteNews.
		if (!newsItem.tag.equals(UserSession.getInstance().userId)) {
			NEWS_LIST_URL = App.serverUrl + "/Api/News/MamagerDeleteNew";
			params.add(new BasicNameValuePair("circle_id",
					newsItem.authorName));
		}
		String newsId = newsItem.content;
		params.add(new BasicNameValuePair("news_id", newsId));
		new HttpRequestTask(this, params, true, true,
				new DeleteNewsCallback(this,newsItem, newsId), newsHandler)
				.execute(NEWS_LIST_URL);
	}

	private void setNewsTop(AllNewsItem item) {
		showLoadingDialog(true, R.string.connecting);
		String NEWS_SETTOP_URL = App.serverUrl + "/Api/News/CircleNews_SetTop";
		List params = new ArrayList();
		params.add(new BasicNameValuePair("circle_id", item.authorName));
		params.add(new BasicNameValuePair("news_id", item.content));
		new HttpRequestTask(this, params, true, true,
				new SetTopCallback(this,item), newsHandler).execute(NEWS_SETTOP_URL);
	}

	private void cancelNewsTop(AllNewsItem item) {
		showLoadingDialog(true, R.string.connecting);
		String NEWS_SETTOP_URL = App.serverUrl + "/Api/News/CircleNews_CancelTop";
		List params = new ArrayList();
		params.add(new BasicNameValuePair("circle_id", item.authorName));
		params.add(new BasicNameValuePair("news_id", item.content));
		new HttpRequestTask(this, params, true, true,
				new CancelTopCallback(this,item), newsHandler).execute(NEWS_SETTOP_URL);
	}

	void likeNews(AllNewsItem item) {
		showLoadingDialog(true, R.string.connecting);
		String NEWS_SETTOP_URL = App.serverUrl + "/Api/News/Zan";
		List params = new ArrayList();
		params.add(new BasicNameValuePair("news_id", item.content));
		new HttpRequestTask(this, params, true, true,
				new PraiseCallback(this,item), newsHandler).execute(NEWS_SETTOP_URL);
	}

	void sendFlower(String newsId,int tag) {
		if (newsId != null) {
			String send_flower = App.serverUrl  + "/Api/Flower/Recieve_Flower";
			String look_flower = App.serverUrl  + "/Api/Flower/Look_Flower";
			String openURL = send_flower;
			// A tag of 0 opens the "look" endpoint; any other value uses "receive". newsId is sent
			// as flower_id, and a null id skips both the dialog and the request.
			if(tag==0){
				openURL = look_flower;
			}
			List params = new ArrayList();
			params.add(new BasicNameValuePair("flower_id", newsId));
			showLoadingDialog(true, R.string.connecting);
			new HttpRequestTask(this, params, true, true, new OpenWebCallback(this), newsHandler).execute(openURL);
		}
	}
	void receiveNotice(String newid,String circleId,View view){
		// A null news id does nothing; the view is handed to the callback along with the response.
		if (newid != null) {
			String URL = App.serverUrl + "/Api/Notice/ReceiveNotice";
			List params = new ArrayList();
			params.add(new BasicNameValuePair("news_id", newid));
			params.add(new BasicNameValuePair("circle_id", circleId));
			showLoadingDialog(true, R.string.connecting);
			new HttpRequestTask(this, params, true, true, new ReceiveFlowerCallback(this,view), newsHandler).execute(URL);
		}
	}


	private void uploadUserCover(String path) {
		showLoadingDialog(true, R.string.upload_person_imagebg);
		String URL = App.serverUrl
				+ "/Api/Circles/UploadUserFrontCover";
		List params = new ArrayList();
		params.add(new BasicNameValuePair("image", path));
		new HttpRequestTask(this, params, true, true,
				new ImageBgUploadCallback(this), newsHandler).execute(URL);
	}
	
	private void uploadCircleCover(String circleId, String path) {
		showLoadingDialog(true, R.string.upload_circle_imagebg);
		String URL = App.serverUrl + "/Api/Circles/UploadCircleFrontcover";
		List params = new ArrayList();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("image", path));
		new HttpRequestTask(this, params, true, true,
				new CircleBgUploadCallback(this), newsHandler).execute(URL);
		
	}
	void updateTitleButtons(int num,int rightNumber,int creatNum){
		// Passes false to the publish button when num and rightNumber are both 2, or when creatNum
		// is 2. E.g. (1, 2, 1) in circle "5" passes true for both buttons, while creatNum 2 passes
		// false for both.
		if ((rightNumber==2&&num == 2)||creatNum == 2) {
			setRightButton(R.drawable.allnews_righttitle_s, false,this);
		} else {
			setRightButton(R.drawable.allnews_righttitle_s, true,this);
		}
		if (creatNum != 2 && !circleId.equals("1")) {
			setRightAction2Button(R.drawable.index_set_s, true, this);
		} else {
			setRightAction2Button(R.drawable.index_set_s, false, this);
		}
	}
	@Override
	public void onBackPressed() {
		// Closes the image popup and finishes directly, without calling super.onBackPressed.
		dismissPopup(imagePopup);
		finish();
	}
}

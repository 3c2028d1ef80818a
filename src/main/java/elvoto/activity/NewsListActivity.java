/*
 * Shows a paged news feed in an XListView, either the signed-in user's feed or another user's
 * feed, chosen by the "model" extra that initViews reads at creation. initViews builds the header
 * rows and adapter, wires the listeners and requests the first page. It also registers a receiver
 * for "has_changed_head", which onDestroy unregisters. Each server call goes through an
 * HttpRequestTask with a callback object built from this activity and uiHandler. Pull-to-refresh
 * and load-more are posted with a 200 ms delay. Changing the cover image runs through
 * onActivityResult: a picked or captured image is cropped, the crop is saved, and the saved file
 * is passed to uploadFrontCover.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.UserNewsAdapter;
import lww.elvoto.datamodel.UserNewsListItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsListActivity extends BaseActivity implements OnClickListener,
		OnStateCallback {
	private Handler handler;
	/**
	 * Raw list handed to the adapter; in modes 1 and 3 its first two entries are header rows
	 * (cover/avatar/nickname, then a "now" marker) ahead of any feed items.
	 */
	ArrayList newsList;
	PopupWindow popupWindow;
	UserNewsListItem selectedItem;
	private NewsListHeadChangeReceiver headChangedReceiver;
	XListView newsListView;
	UserNewsAdapter adapter;
	private Handler uiHandler = new NewsListHandler(this);
	/**
	 * 1 and 3 show the session user's feed (3 uses the friends endpoint and has no right title
	 * button), 2 shows the user named by the "user_id" extra; initViews overwrites this default.
	 */
	int listMode = 1;
	String userId;
	int pageSize = 10;
	/**
	 * One-based page number; resetPaging puts it back to 1 along with loadOffset and hasMore.
	 */
	int page = 1;
	/**
	 * finishLoading reads this to choose the footer hint: the normal "load more" text while true,
	 * the "loaded" text once false.
	 */
	boolean hasMore = true;
	// 加载点
	int loadOffset = 0;
	View.OnClickListener itemClickListener = new NewsListImageClickListener(this);
	View.OnLongClickListener itemLongClickListener = new NewsListNoopLongClickListener(this);
	OnClickListener headClickListener=new NewsListWriteClickListener(this);
	OnClickListener replyClickListener=new NewsListItemClickListener(this);
	OnClickListener coverClickListener=new NewsListProfileClickListener(this);
	/**
	 * Sends user_id, page and pagesize as form pairs; the response goes to
	 * NewsListUserLoadCallback, which receives this activity and uiHandler.
	 */
	void loadFriendNews(String userId, String pageNo,
			String pageSize) {
		String url = App.serverUrl + "/Api/News/GetFirendNewsList";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", userId));
		list.add(new BasicNameValuePair("page", pageNo));
		list.add(new BasicNameValuePair("pagesize", pageSize));
		HttpRequestTask task = new HttpRequestTask(this, list, true, true,
				new NewsListUserLoadCallback(this), uiHandler);
		task.execute(url);
	}

	/**
	 * The loading dialog is shown before the request starts; the local file path is sent as the
	 * "image" parameter and NewsListBgUploadCallback handles the reply.
	 */
	private void uploadFrontCover(String imgPath) {
		showLoadingDialog(true, R.string.upload_person_imagebg);
		String url = App.serverUrl + "/Api/Circles/UploadUserFrontCover";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("image", imgPath));
		HttpRequestTask task = new HttpRequestTask(this, list, true, true,
				new NewsListBgUploadCallback(this), uiHandler);
		task.execute(url);
	}

	/**
	 * Unlike loadFriendNews, no user id is sent; mode 3 picks the friends-news endpoint and every
	 * other mode picks the user's own list.
	 */
	void loadMyNews(String pageNo, String pageSize) {
		String url;
		if (listMode == 3)
			url = App.serverUrl + "/Api/News/GetMyFriendNewsList";
		else
			url = App.serverUrl + "/Api/News/GetMyNewsList";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("page", pageNo));
		list.add(new BasicNameValuePair("pagesize", pageSize));
		HttpRequestTask task = new HttpRequestTask(this, list, true, true,
				new NewsListLoadCallback(this), uiHandler);
		task.execute(url);
	}

	private void initViews() {
		// The starting intent must carry extras with "name" and "model"; getExtras() is
		// dereferenced without a check.
		String title = getIntent().getExtras().getString("name");
		listMode = getIntent().getExtras().getInt("model");
		setTitleText(title);
		setLeftButton(R.drawable.title_back, true, this);
		if (listMode != 3) {
			setRightButton(R.drawable.topersioninfo_s, true, this);
		}
		// The image-picker popup is built once here and reused; onBackPressed and the large-image
		// click dismiss it.
		popupWindow = CommonUtils.showImagePickerPopup(this,
				R.string.update_allnews_signnature_bg, 1, 0, this);
		handler = new Handler();

		newsList = new ArrayList<UserNewsListItem>();
		// Modes 1 and 3 seed the two header rows from UserSession and use the session user's id.
		// Mode 2 takes the id from extras and adds no header rows. Any other mode leaves userId
		// null.
		if (listMode == 1 || listMode == 3) {
			newsList.add(new UserNewsListItem(0, UserSession.getInstance().personBgUrl,
					UserSession.getInstance().avatar, UserSession.getInstance().nickName));

			newsList.add(new UserNewsListItem(getString(R.string.now),
					2));
			userId = UserSession.getInstance().userId;
		} else if (listMode == 2) {
			userId = getIntent().getExtras().getString("user_id");
		}
		newsListView = (XListView) findViewById(R.id.newslist);
		// The long-click and header-click listeners are passed only in modes 1 and 3; mode 2 gets
		// null for both.
		adapter = new UserNewsAdapter(this, userId, newsListView, newsList,
				itemClickListener,
				(listMode == 1 || listMode == 3) ? itemLongClickListener : null, 
						(listMode == 1 || listMode == 3) ? headClickListener : null, 
								replyClickListener,coverClickListener);
		newsListView.setAdapter(adapter);
		newsListView.setCacheColorHint(0);
		newsListView.setPullLoadEnable(true);
		newsListView.setXListViewListener(this);
		// The footer starts hidden so an empty list shows no "load more" row before the first page
		// arrives.
		newsListView.getXListViewFooter().setVisibility(View.GONE);
		// First page request: page 1 with pageSize 10 unless changed, sent as strings.
		if (listMode == 2)
			loadFriendNews(userId, String.valueOf(page), String.valueOf(pageSize));
		else
			loadMyNews(String.valueOf(page), String.valueOf(pageSize));
		// The null check keeps the receiver from being registered twice.
		if (headChangedReceiver == null) {
			headChangedReceiver = new NewsListHeadChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("has_changed_head");
			registerReceiver(headChangedReceiver, filter);
		}
	}

	private void resetPaging() {
		page = 1;
		loadOffset = 0;
		hasMore = true;
	}

	final void removeNetworkNotice() {
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.allnewsll);
		View netTips = ll.findViewById(R.id.networknotice);
		if (netTips != null)
			ll.removeView(netTips);
	}

	/**
	 * Ends both the refresh and the load-more animations.
	 */
	final void finishLoading() {
		newsListView.stopRefresh();
		newsListView.stopLoadMore();
		if (hasMore)
			newsListView.getXListViewFooter().setmHintViewText(
					R.string.xlistview_footer_hint_normal);
		else
			newsListView.getXListViewFooter().setmHintViewText(
					R.string.loaded_finish);
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onPrimaryAction() {
		// Uses the handler created in initViews, so this must not run before onCreate has
		// finished.
		handler.postDelayed(new NewsListRefreshTask(this), 200);
	}

	@Override
	public void onSecondaryAction() {
		handler.postDelayed(new NewsListLoadMoreTask(this), 200);
	}

	/**
	 * Holds the temp-file Uri between the pick/capture result and the crop result that reads it.
	 */
	Uri imageUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2 crops the image already at tempImagePath in place. Code 3 crops the Uri returned
		// in data into that file. Both pass the smaller screen dimension and half of it (e.g. 720
		// and 360). Code 4 is the crop result.
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				imageUri = Uri.fromFile(new File(AppConfig.tempImagePath));
				AppConfig.cropImage(this, imageUri, imageUri,
						App.getMinScreenSize(), App.getMinScreenSize() / 2,
						2, 1);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				imageUri = Uri.fromFile(new File(AppConfig.tempImagePath));
				if (uri != null) {
					AppConfig.cropImage(this, uri, imageUri,
							App.getMinScreenSize(), App.getMinScreenSize() / 2,
							2, 1);
				}
			}
			break;
		case 4:
			// With no data the method returns at once, so super.onActivityResult is skipped only
			// in this case.
			if (data != null) {
				if (imageUri != null) {
					Bitmap headBitmap = BitmapUtils
							.decodeUri(this, imageUri);
					// The cropped bitmap is decoded from imageUri, saved as "signnature.jpg" under
					// imageDir, and then signatureImagePath is uploaded.
					BitmapUtils.saveBitmap(AppConfig.imageDir,
							"signnature.jpg", headBitmap, 90, true);
					
					uploadFrontCover(AppConfig.signatureImagePath);
				}
			} else {
				return;
			}
			break;
		case 100:
			// Assumes the returning activity set extras; a sendnews_tag of 1 in modes 1 and 3
			// clears paging and reloads page 1.
			int comeback=data.getExtras().getInt("sendnews_tag");
			// 清空数据重新加载
			if (comeback==1&&(listMode == 1||listMode==3)) {
				resetPaging();
				loadMyNews(String.valueOf(page), String.valueOf(pageSize));
			}
			break;
		case R.layout.newsdetail:
			// delcode 1 drops selectedItem from the list and hands the list back to the adapter,
			// but only in modes 1 and 3.
			int delcode = data.getExtras().getInt("delcode");
			if (delcode == 1) {
				if (listMode == 1||listMode==3) {
					newsList.remove(selectedItem);
					adapter.setNewsList(newsList);
				}
			}
			int jumpToCircle = data.getExtras().getInt("jumpToCircle");
			if (jumpToCircle == 1) {
				finish();// 关闭此页
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// All title, menu, image and network-notice clicks arrive here and are routed by view id.
		switch (v.getId()) {
		case R.id.main_menu_left_fl:
			openActivity(CircleNoteiceActivity.class);
			break;
		case R.id.main_menu_right_fl:
			openActivity(NewCircleActivity.class);
			break;
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright: {
			// Mode 1 opens the reply list and mode 2 opens the friend's profile with user_id; mode
			// 3 has no right button, so nothing happens for it.
			if (listMode == 1) {
				this.openActivity(DynmReplyActivity.class);
			} else if (listMode == 2) {
				Intent intent = new Intent(NewsListActivity.this,
						FriendInfoActivity.class);
				intent.putExtra("user_id", userId);
				startActivity(intent);
			}
		}
			break;
		case R.id.look_largeimage: {
			// The image URL is carried in the view's tag. A non-empty URL opens the viewer with a
			// one-item list starting at index 0. The popup is dismissed whether or not a URL was
			// present.
			String imgUrl = (String) v.getTag();
			if (imgUrl != null && !imgUrl.equals("")) {
				ArrayList path = new ArrayList<String>();
				path.add(imgUrl);
				Intent intent = new Intent(this, LookLargeImageActivity.class);
				intent.putExtra("begin_show_id", 0);
				intent.putExtra("imagepath", path);
				intent.putExtra("model", 2);
				startActivity(intent);
			}
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
			break;
		case R.id.networknotice:
			// A tap on the network notice opens the system settings screen.
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in initViews.
		unregisterReceiver(headChangedReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onStart() {
		super.onStart();
	}
}

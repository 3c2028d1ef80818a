/*
 * Drives the home news feed: a paged list whose first row is a header built from the session. The
 * list is filled by HTTP requests whose callbacks receive this activity and post through
 * newsHandler. pageInfo is shared by every page request and blocks overlapping loads until
 * onLoadFinished clears its loading flag. Three popups are built once in initViews and reused;
 * they route their buttons to onClick, and news items move between them through view tags. Camera,
 * gallery and crop results arrive in onActivityResult and end in a cover upload.
 */
package elvoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import app.elvoto.utils.ToastUtil;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 首页新鲜事，MainTabActivity 的默认页。viewMode 1(默认)读所有圈子和好友的新鲜事，头部是自己的封面、
 * 头像和热门动态横幅；"model" 为 3 时读好友圈的新鲜事。列表、赞、删除、举报、通知确认、收花和评论
 * 都通过 AllNews* 这些回调完成。
 */
public class AllNewsActivity extends BaseActivity implements View.OnClickListener, OnStateCallback {

	/**
	 * Sent as pagesize with every list request.
	 */
	private static final int PAGE_SIZE = 10;

	int viewMode = 1; // 1 全部新鲜事, 3 好友圈
	XListView newsListView;
	ArrayList<AllNewsItem> newsItems;
	NewsAdapter newsAdapter;
	ListViewState pageInfo; // 分页, firstVisible 是下一次要取的页
	PopupWindow newsMenuPopup; // 新鲜事菜单
	PopupWindow deletePopup; // 删除/举报确认
	PopupWindow imageMenuPopup; // 封面: 看大图/拍照/相册
	int keyBoardHeight; // 软键盘高度, 由 AllNewsKeyboardListener 量出
	Uri photoUri;
	/**
	 * A plain main-thread handler, used only to delay the reload in onPrimaryAction.
	 */
	private Handler handler;
	private Handler newsHandler;

	// 通知确认成功后，按钮改为打开详情
	View.OnClickListener chatClickListener = new AllNewsNoticeDetailClickListener(this);
	/**
	 * The listeners are created during field setup, and each keeps this activity so it can call
	 * its package-visible methods.
	 */
	View.OnClickListener coverClickListener = new LargeImagePopupClickListener(this);
	View.OnLongClickListener longClickListener = new AllNewsLongClickListener(this);
	View.OnClickListener itemClickListener = new AllNewsContentClickListener(this);
	View.OnClickListener fromClickListener = new AllNewsItemClickListener(this);
	View.OnClickListener confirmClickListener = new AllNewsClickListener(this);
	View.OnClickListener flowerClickListener = new AllNewsReceiveFlowerClickListener(this);
	View.OnClickListener menuClickListener = new AllNewsMenuClickListener(this);
	View.OnClickListener replyClickListener = new AllNewsReplyToggleListener(this);
	AdapterView.OnItemClickListener listItemClickListener = new AllNewsListItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allnews);
		initViews();
		// 首次进入从第 1 页开始读
		new AllNewsLoadTask(this).run();
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popups are dismissed here so none stays on screen once the activity is gone.
		dismissPopup(newsMenuPopup);
		dismissPopup(deletePopup);
		dismissPopup(imageMenuPopup);
	}

	private void initViews() {
		// Any value other than 3 behaves as the full feed, both in the request URL and in the
		// header row.
		viewMode = getIntent().getIntExtra("model", 1);
		handler = new Handler();
		// Every request in this class passes this handler to HttpRequestTask.
		newsHandler = new AllNewsHandler(this);

		setTitleText(getString(R.string.circle_news));
		setLeftButton(R.drawable.title_back, false, this);
		setRightButton(R.drawable.allnews_righttitle_s, true, this);

		// Each popup gets this activity as its click listener, so its buttons end up in onClick.
		newsMenuPopup = CommonUtils.showNewsMenu(this, this);
		deletePopup = CommonUtils.showConfirmMenu(this, R.string.delete_comfirm, this);
		imageMenuPopup = CommonUtils.showImagePickerPopup(this,
				R.string.update_allnews_signnature_bg, 1, 0, this);

		pageInfo = new ListViewState(1, PAGE_SIZE, false, false, 0);
		// 头部先用会话里的封面、头像和昵称，第一页回来后 AllNewsLoadCallback 重建
		newsItems = new ArrayList<AllNewsItem>();
		// The header takes position 0 of newsItems, so news rows start at index 1.
		newsItems.add(new AllNewsItem(0, UserSession.getInstance().personBgUrl,
				UserSession.getInstance().avatar, UserSession.getInstance().nickName, "", "1",
				viewMode == 3 ? 1 : 2, 1, -1, null, "-1", null, "-1", 0, 2, 2, "", 2));

		newsListView = (XListView) findViewById(R.id.newslist);
		// A zero cache colour hint keeps the list background from flashing while scrolling.
		newsListView.setCacheColorHint(0);
		newsListView.setPullLoadEnable(true);
		// This activity receives the list's callbacks. onPrimaryAction reloads from the start
		// after a delay, and onSecondaryAction asks for the next page.
		newsListView.setXListViewListener(this);
		newsAdapter = new NewsAdapter(this, viewMode, newsListView, newsItems,
				coverClickListener, longClickListener,
				this, itemClickListener,
				fromClickListener, confirmClickListener,
				null, longClickListener,
				flowerClickListener, menuClickListener, this,
				null, replyClickListener);
		newsListView.setAdapter(newsAdapter);
		newsListView.setOnItemClickListener(listItemClickListener);
		// Fills keyBoardHeight as the layout changes.
		newsListView.getViewTreeObserver().addOnGlobalLayoutListener(
				new AllNewsKeyboardListener(this));

		// The send button of the comment bar goes to onClick, which reads the news item from the
		// button's tag.
		findViewById(R.id.smilell).findViewById(R.id.send).setOnClickListener(this);
	}

	/**
	 * mode 1 读全部新鲜事(data 里带 unread 和 is_show_hotnews)，mode 3 读好友圈。页码取
	 * pageInfo.getFirstVisible()。
	 */
	final void loadNewsList(ListViewState pageInfo, int mode) {
		// 从第一页重读时，上一次读到底留下的"已加载完"提示换回普通提示
		if (pageInfo.getFirstVisible() == 1) {
			newsListView.getXListViewFooter().setmHintViewText(
					R.string.xlistview_footer_hint_normal);
		}
		// Every mode except 3 uses the full-feed endpoint.
		String url = App.serverUrl + "/Api/News/GetAllNewsList";
		if (mode == 3) {
			url = App.serverUrl + "/Api/News/GetFriendNewsList";
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The page sent is pageInfo's firstVisible; for example, it is 1 on the first load.
		params.add(new BasicNameValuePair("page", String.valueOf(pageInfo.getFirstVisible())));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pageInfo.getPageSize())));
		// The callback gets the same pageInfo object, so it sees the page and loading state this
		// request used.
		new HttpRequestTask(this, params, true, true,
				new AllNewsLoadCallback(this, pageInfo, mode), newsHandler).execute(url);
	}

	/**
	 * 下一页。正在读时不重复请求。
	 */
	private void loadMoreNews() {
		if (!pageInfo.isLoading()) {
			// The flag is set before sending, so a second pull-up while this request runs is
			// ignored.
			pageInfo.setLoading(true);
			loadNewsList(pageInfo, viewMode);
		}
	}

	/**
	 * 一次请求结束(成功、无数据或失败)：收起下拉和上拉，允许下一次请求。
	 */
	final void onLoadFinished() {
		// Both the refresh and the load-more indicators stop, whichever one started the request.
		newsListView.stopRefresh();
		newsListView.stopLoadMore();
		// This is the only place in this class that clears the loading flag, which loadMoreNews
		// checks before sending.
		pageInfo.setLoading(false);
		// 封面菜单的"查看大图"每次读完重新显示(和 NewsListLoadCallback 一样)，没有封面时
		// LargeImagePopupClickListener 再把它藏起来
		imageMenuPopup.getContentView().findViewById(R.id.look_largeimage)
				.setVisibility(View.VISIBLE);
	}

	final void removeNetworkNotice() {
		ViewGroup parent = (ViewGroup) findViewById(R.id.drawer_layout);
		View netView = parent.findViewById(R.id.networknotice);
		// The notice view may already be gone, so it is removed only if found.
		if (netView != null) {
			parent.removeView(netView);
		}
	}

	/**
	 * 评论框或弹窗开着时，返回键先关掉它们。
	 */
	boolean canGoBack() {
		// True when the comment bar or any of the three popups is showing.
		return findViewById(R.id.smilell).getVisibility() == View.VISIBLE
				|| newsMenuPopup.isShowing() || deletePopup.isShowing()
				|| imageMenuPopup.isShowing();
	}

	/**
	 * 首页是 MainTabActivity 的子页，返回键只关评论框和弹窗，不结束自己。
	 */
	@Override
	public void onBackPressed() {
		findViewById(R.id.smilell).setVisibility(View.GONE);
		dismissPopup(newsMenuPopup);
		dismissPopup(deletePopup);
		dismissPopup(imageMenuPopup);
	}

	/**
	 * 新鲜事菜单：自己的可删除；别人的可举报、私聊，圈子管理员(newsType 1)还可删除。
	 */
	final void showNewsMenu(AllNewsItem item) {
		View contentView = newsMenuPopup.getContentView();
		// item.tag holds the author's user id; the same field is sent as reported_user_id and
		// reply_userid.
		boolean isMine = item.tag.equals(UserSession.getInstance().userId);
		contentView.findViewById(R.id.chat).setVisibility(isMine ? View.GONE : View.VISIBLE);
		contentView.findViewById(R.id.news_report).setVisibility(isMine ? View.GONE : View.VISIBLE);
		// Pin and unpin are always hidden on this screen.
		contentView.findViewById(R.id.news_settop).setVisibility(View.GONE);
		contentView.findViewById(R.id.news_canceltop).setVisibility(View.GONE);
		// authorName carries the circle id here, since deleteNews sends it as circle_id. So news
		// by others in circle "1" never offers delete.
		if (isMine || (item.newsType == 1 && !item.authorName.equals("1"))) {
			contentView.findViewById(R.id.news_del).setVisibility(View.VISIBLE);
		} else {
			contentView.findViewById(R.id.news_del).setVisibility(View.GONE);
		}
		// The item is stored on the cancel button's tag, and the delete, report and chat branches
		// of onClick read it back from there.
		contentView.findViewById(R.id.news_menu_cancel).setTag(item);
		// Calling this while the menu is open closes it instead.
		if (newsMenuPopup.isShowing()) {
			newsMenuPopup.dismiss();
		} else {
			newsMenuPopup.showAtLocation((View) findViewById(R.id.drawer_layout),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 删除/举报确认框。oper_name 带新鲜事，cancel 带操作("1" 删除，"2" 举报)。
	 */
	private void showConfirmPopup(AllNewsItem item, String tag, int descId) {
		deletePopup.getContentView().findViewById(R.id.oper_name).setTag(item);
		// This string decides which action onClick's oper_name branch takes.
		deletePopup.getContentView().findViewById(R.id.cancel).setTag(tag);
		((TextView) deletePopup.getContentView().findViewById(R.id.oper_name)).setText(descId);
		// The news menu closes before the confirm box opens, so only one popup shows at a time.
		dismissPopup(newsMenuPopup);
		deletePopup.showAtLocation((View) findViewById(R.id.drawer_layout),
				Gravity.CENTER, 0, 0);
	}

	@Override
	public void onPrimaryAction() {
		// The reload runs 200 ms later on the main thread, not inside the list callback.
		handler.postDelayed(new AllNewsLoadTask(this), 200L);
	}

	@Override
	public void onSecondaryAction() {
		loadMoreNews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.networknotice:
			// Tapping the network notice opens the system settings screen.
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		case R.id.titleright: { // 发新鲜事
			Intent intent = new Intent(this, WriteNewsActivity.class);
			intent.putExtra("model", 1);
			intent.putExtra("circle_id", "1");
			// Request code 100 is handled in onActivityResult, which reloads only when the result
			// carries sendnews_tag 1.
			startActivityForResult(intent, 100);
		}
			break;
		case R.id.head_image: { // 自己的头像: 我的新鲜事
			Intent intent = new Intent(this, NewsListActivity.class);
			intent.putExtra("name", getString(R.string.mynews));
			intent.putExtra("model", 3);
			startActivity(intent);
		}
			break;
		case R.id.praise:
			// The praise button's tag is its news item.
			likeNews((AllNewsItem) v.getTag());
			break;
		case R.id.look_largeimage: {
			String imageUrl = (String) v.getTag();
			// An empty or missing image URL opens nothing, but the popup still closes.
			if (imageUrl != null && imageUrl.length() > 0) {
				ArrayList<String> imagePath = new ArrayList<String>();
				imagePath.add(imageUrl);
				Intent intent = new Intent(this, LookLargeImageActivity.class);
				intent.putExtra("begin_show_id", 0);
				intent.putExtra("imagepath", imagePath);
				intent.putExtra("model", 2);
				startActivity(intent);
			}
			dismissPopup(imageMenuPopup);
		}
			break;
		case R.id.news_del:
			showConfirmPopup((AllNewsItem) newsMenuPopup.getContentView()
					.findViewById(R.id.news_menu_cancel).getTag(), "1", R.string.delete_comfirm);
			break;
		case R.id.news_report:
			showConfirmPopup((AllNewsItem) newsMenuPopup.getContentView()
					.findViewById(R.id.news_menu_cancel).getTag(), "2", R.string.report_confirm);
			break;
		case R.id.chat: { // 和作者私聊
			AllNewsItem item = (AllNewsItem) newsMenuPopup.getContentView()
					.findViewById(R.id.news_menu_cancel).getTag();
			Intent intent = new Intent(this, ChatActivity.class);
			// The item's fields go under these keys as they stand; for example, creatorId is sent
			// as avatar and authorName as circle_id.
			intent.putExtra("userid", item.tag);
			intent.putExtra("avatar", item.creatorId);
			intent.putExtra("nick_name", item.updateTime);
			intent.putExtra("mnick_name", item.shareText);
			intent.putExtra("mavatar", item.tagline);
			intent.putExtra("circle_id", item.authorName);
			intent.putExtra("circle_name", item.title);
			startActivity(intent);
			dismissPopup(newsMenuPopup);
		}
			break;
		case R.id.oper_name: {
			AllNewsItem item = (AllNewsItem) v.getTag();
			String tag = (String) deletePopup.getContentView().findViewById(R.id.cancel).getTag();
			// Any tag other than "1" or "2" closes nothing and sends nothing.
			if (tag.equals("1")) {
				deleteNews(item);
			} else if (tag.equals("2")) {
				reportNews(item.content, item.tag);
			}
		}
			break;
		case R.id.send: // 发评论
			publishReview((AllNewsItem) v.getTag());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2: // 拍照
			if (resultCode == RESULT_OK) {
				// Camera and gallery both crop into the same temp file. The crop size is the
				// shorter screen side by half of it; for example, 720 gives 720 by 360.
				photoUri = Uri.fromFile(new File(AppConfig.tempImagePath));
				AppConfig.cropImage(this, photoUri, photoUri,
						App.getMinScreenSize(), App.getMinScreenSize() / 2, 2, 1);
			}
			break;
		case 3: // 相册
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				photoUri = Uri.fromFile(new File(AppConfig.tempImagePath));
				AppConfig.cropImage(this, data.getData(), photoUri,
						App.getMinScreenSize(), App.getMinScreenSize() / 2, 2, 1);
			}
			break;
		case 4: // 裁剪后上传封面
			// photoUri is set only by the camera or gallery branches, so a crop result without one
			// is ignored.
			if (resultCode == RESULT_OK && photoUri != null) {
				Bitmap bitmap = BitmapUtils.decodeUri(this, photoUri);
				// The cropped image is saved as signnature.jpg at quality 90 before the upload is
				// sent.
				BitmapUtils.saveBitmap(AppConfig.imageDir, "signnature.jpg", bitmap, 90, true);
				uploadUserCover(AppConfig.signatureImagePath);
			}
			break;
		case 100: // 发了新鲜事，从第一页重读
			if (data != null && data.getExtras() != null
					&& data.getExtras().getInt("sendnews_tag") == 1) {
				new AllNewsLoadTask(this).run();
			}
			break;
		default:
			break;
		}
		// super runs for every request code, whether it was handled here or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	void likeNews(AllNewsItem item) {
		// Each request in this class opens a loading dialog before it is sent.
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/News/Zan";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The news id travels in the item's content field.
		params.add(new BasicNameValuePair("news_id", item.content));
		new HttpRequestTask(this, params, true, true,
				new AllNewsPraiseCallback(this, item), newsHandler).execute(url);
	}

	/**
	 * 作者删自己的用 DeleteNews，管理员删别人的用 MamagerDeleteNew(带圈子 id)。
	 */
	private void deleteNews(AllNewsItem item) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/News/DeleteNews";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Anyone other than the author goes through the manager endpoint, which also needs the
		// circle id.
		if (!item.tag.equals(UserSession.getInstance().userId)) {
			url = App.serverUrl + "/Api/News/MamagerDeleteNew";
			params.add(new BasicNameValuePair("circle_id", item.authorName));
		}
		params.add(new BasicNameValuePair("news_id", item.content));
		new HttpRequestTask(this, params, true, true,
				new AllNewsDeleteCallback(this, item, item.content), newsHandler).execute(url);
	}

	private void reportNews(String newsId, String userId) {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/ReportUser/ReportNews";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("news_id", newsId));
		params.add(new BasicNameValuePair("reported_user_id", userId));
		new HttpRequestTask(this, params, true, true,
				new AllNewsReportCallback(this), newsHandler).execute(url);
	}

	/**
	 * 鲜花: from 0(自己发的)是查看，其它是收花。两者都打开服务端给的网页。
	 */
	final void receiveFlower(String flowerId, int from) {
		// A null flower id sends nothing and shows no dialog.
		if (flowerId != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("flower_id", flowerId));
			showLoadingDialog(true, R.string.connecting);
			if (from == 0) {
				// Looking at and receiving a flower differ only in endpoint and callback class.
				new HttpRequestTask(this, params, true, true, new NewsWebCallback(this),
						newsHandler).execute(App.serverUrl + "/Api/Flower/Look_Flower");
			} else {
				new HttpRequestTask(this, params, true, true, new AllNewsWebCallback(this),
						newsHandler).execute(App.serverUrl + "/Api/Flower/Recieve_Flower");
			}
		}
	}

	/**
	 * 确认收到通知。view 是按钮，成功后由 AllNewsReceiveCallback 改成"已收到"。
	 */
	final void receiveNotice(String newsId, String circleId, View view) {
		// A null news id sends nothing and shows no dialog.
		if (newsId != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("news_id", newsId));
			params.add(new BasicNameValuePair("circle_id", circleId));
			showLoadingDialog(true, R.string.connecting);
			new HttpRequestTask(this, params, true, true,
					new AllNewsReceiveCallback(this, view), newsHandler)
					.execute(App.serverUrl + "/Api/Notice/ReceiveNotice");
		}
	}

	/**
	 * 在列表里直接评论，回复对象是作者。
	 */
	private void publishReview(AllNewsItem item) {
		EditText editText = (EditText) findViewById(R.id.edittext);
		String content = editText.getText().toString().trim();
		// The text is trimmed first, so a comment of only spaces is refused.
		if (content.length() == 0) {
			ToastUtil.showToast(this, R.string.input_newsreview_content, Toast.LENGTH_SHORT);
			return;
		}
		CommonUtils.hideSoftInput(this, editText);
		showLoadingDialog(true, R.string.connecting);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("news_id", item.content));
		params.add(new BasicNameValuePair("reply_userid", item.tag));
		params.add(new BasicNameValuePair("content", content));
		new HttpRequestTask(this, params, true, true,
				new ReviewPublishCallback(this, item.replyCount, item.content), newsHandler)
				.execute(App.serverUrl + "/Api/News/CommentNews");
	}

	private void uploadUserCover(String path) {
		showLoadingDialog(true, R.string.upload_person_imagebg);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The file path itself is sent as the image parameter.
		params.add(new BasicNameValuePair("image", path));
		new HttpRequestTask(this, params, true, true,
				new AllNewsBgUploadCallback(this), newsHandler)
				.execute(App.serverUrl + "/Api/Circles/UploadUserFrontCover");
	}
}

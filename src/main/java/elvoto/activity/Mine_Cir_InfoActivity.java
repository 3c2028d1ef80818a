/*
 * Shows one circle's card and runs its edits: a header with avatar, nick name, join time and
 * privacy switch, above a paged list of news rows. loadCircleManagers posts the circle and user
 * ids with page and pageSize, and its callback gets the shared handler. showCircleUserInfo turns a
 * response into the header and appends rows through addNewsItem, using newsCount, childCount and
 * hasMore to pick each row's timeline tag. A new avatar moves through onActivityResult in order:
 * request code 2 or 3 crops into the temp image path, then code 4 decodes, saves and uploads it
 * through updateCircleCard. Leaving the screen returns the new avatar path and the shown name as
 * the result.
 */
package elvoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserNewsListItem;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.BitmapUtils;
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
 * 我的圈子详细信息界面
 */
public class Mine_Cir_InfoActivity extends BaseActivity implements View.OnClickListener, com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Read from the launching intent's extras in initView; every server request for this screen
	 * sends them.
	 */
	String circleId, userId;
	/** "is_friend" of the card, passed on to the news detail screen. */
	String isFriend;
	/**
	 * Given to each news row's UserNewsListItem as its circle name.
	 */
	private String circleName;
	/**
	 * Running total of news entries received over all pages so far, so the row that closes the
	 * list can be found.
	 */
	private int newsCount;
	/**
	 * Index of the next row to add; showCircleUserInfo reloads it from newsList's current child
	 * count before each page.
	 */
	private int childCount;

	PullToRefreshScrollView pullRefreshView;
	ScrollView scrollView;
	/**
	 * Sent as the page parameter; starts at 1 and resetPaging sets it back to 1.
	 */
	int page = 1;
	/**
	 * A page holding fewer than this many entries marks the list as complete.
	 */
	private final int pageSize = 10;

	LinearLayout newsList;

	/** 上传更换的头像 */
	Uri imageUri;

	/**
	 * Stays null until a cropped avatar is saved; returned as the "new_avatar" extra when the
	 * screen is left.
	 */
	private String newAvatarPath = null;

	private PopupWindow editHeadPopup;

	/**
	 * Cleared by a short page; addNewsItem then gives the final row the closing tag.
	 */
	boolean hasMore = true;

	int loading = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.mine_circle_info);

		this.initView();
	}

	@Override
	protected void clearResources() {

	}

	/**
	 * 初始化
	 */
	public void initView() {
		this.setTitleResText(R.string.circlenamecard);
		this.setLeftButton(R.drawable.title_back, true, this);

		// The picker popup is built once here; the change_head_rl click shows or hides it.
		this.editHeadPopup = CommonUtils.showImagePickerPopup(this, R.string.edit_head, 1, 0, this);

		// getExtras() returns null when the intent has no extras, so the launching intent must
		// carry circle_id, user_id and circle_name.
		circleId = this.getIntent().getExtras().getString("circle_id");
		userId = this.getIntent().getExtras().getString("user_id");
		circleName = this.getIntent().getExtras().getString("circle_name");

		pullRefreshView = (PullToRefreshScrollView) this.findViewById(R.id.pull_refresh_scrollview);
		pullRefreshView.setOnRefreshListener(this);

		newsList = (LinearLayout) this.findViewById(R.id.newslist);
		scrollView = pullRefreshView.getRefreshableView();
		scrollView.setVerticalScrollBarEnabled(true);

		// Header labels are set for PULL_FROM_START and footer labels for PULL_FROM_END; both
		// modes show the same loading text while refreshing.
		pullRefreshView.setPullLabel(this.getResources().getString(R.string.xlistview_header_hint_normal),
				com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshView.setRefreshingLabel(this.getResources().getString(R.string.xlistview_header_hint_loading),
				com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshView.setReleaseLabel(this.getResources().getString(R.string.xlistview_header_hint_ready),
				com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);

		pullRefreshView.setPullLabel(this.getResources().getString(R.string.xlistview_footer_hint_normal),
				com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		pullRefreshView.setRefreshingLabel(this.getResources().getString(R.string.xlistview_header_hint_loading),
				com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		pullRefreshView.setReleaseLabel(this.getResources().getString(R.string.xlistview_footer_hint_ready),
				com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);

		((RelativeLayout) findViewById(R.id.change_head_rl)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.change_cname_rl)).setOnClickListener(this);
		((ImageView) findViewById(R.id.m_turn_see)).setOnClickListener(this);

		// Requests the first page as soon as the views are ready.
		this.loadCircleManagers(circleId, userId, page, pageSize);

	}

	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		// Work is posted to the handler 200 ms later instead of running inside the pull callback.
		handler.postDelayed(new LoadInfoRunnable(this), 200);
	}

	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		handler.postDelayed(new MineCirLoadMoreRunnable(this), 200);
	}

	/**
	 * Field initializers run when the object is constructed, so this handler exists before
	 * onCreate calls initView and the first load.
	 */
	private Handler handler = new AnimationHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 2 and 3 crop into the temp image file at a square of four fifths of the smaller
		// screen side, for example 720 px gives 576 by 576 at a 1:1 ratio.
		switch (requestCode) {
			case 2:
				// Code 2 crops the temp file onto itself, so the source and target URIs are the
				// same.
				if (resultCode == RESULT_OK) {
					imageUri = Uri.fromFile(new File(AppConfig.tempImagePath));
					AppConfig.cropImage(Mine_Cir_InfoActivity.this, imageUri, imageUri, App.getMinScreenSize() * 4 / 5, App.getMinScreenSize() * 4 / 5, 1,
							1);
				}
				break;
			case 3:
				// Code 3 crops the picked URI into the temp file; with no data or no URI, nothing
				// happens.
				if (resultCode == RESULT_OK && data != null) {
					Uri uri = data.getData();
					imageUri = Uri.fromFile(new File(AppConfig.tempImagePath));
					if (uri != null) {
						AppConfig.cropImage(Mine_Cir_InfoActivity.this, uri, imageUri, App.getMinScreenSize() * 4 / 5, App.getMinScreenSize() * 4 / 5,
								1, 1);
					}
				}
				break;
			case 4:
				// When the crop result carries no data, the method returns here without calling
				// super.onActivityResult.
				if (data != null) {
					if (imageUri != null) {
						// Reads the cropped file back from imageUri; if it can't be decoded, the
						// default head image is shown and nothing is uploaded.
						Bitmap bitmap = BitmapUtils.decodeUri(Mine_Cir_InfoActivity.this, imageUri);
						if (bitmap == null) {
							((ImageView) findViewById(R.id.m_head)).setImageResource(R.drawable.info_head);
						} else {
							// A name built from the current time in milliseconds gives each saved
							// avatar its own file.
							String fileName = System.currentTimeMillis() + ".jpg";
							((ImageView) findViewById(R.id.m_head)).setImageBitmap(BitmapUtils.rotateBitmap(bitmap, 0.0f));
							BitmapUtils.saveBitmap(AppConfig.imageDir, fileName, bitmap, 90, true);

							// The saved local path is kept for the result extra and sent as the
							// image with type 0, which also changes the name.
							newAvatarPath = AppConfig.imageDir + fileName;
							this.updateCircleCard(newAvatarPath, 0);
						}
					}
					break;
				}
				return;
			// The request code is a layout id, and this result must carry extras. delcode 1
			// reloads from the first page, and jumpToCircle 1 also closes this screen.
			case R.layout.newsdetail:
				// The resultCode is not checked here, and data must be non-null with extras or
				// this line throws.
				int delCode = data.getExtras().getInt("delcode");
				data.getExtras().getString("news_id");

				if (delCode == 1) {
					resetPaging();
					this.loadCircleManagers(circleId, userId, page, pageSize);
				}

				if (data.getExtras().getInt("jumpToCircle") == 1) {
					this.finish();
				}
				break;
			case R.layout.userinfo_updatename:
				if (resultCode == RESULT_OK) {
					// An empty or missing name changes nothing; otherwise the name view is updated
					// first, because updateCircleCard reads the name from that view.
					String content = data.getExtras().getString("content");

					if (content != null && content.length() > 0) {
						((TextView) this.findViewById(R.id.mc_name_tv)).setText(content);
						this.updateCircleCard(null, 1);
					}
				}
				break;
			default:
				break;
		}

		// Reached by every case except a code 4 result without data.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			// Its listener is added only once showCircleUserInfo has run; the tag holds the avatar
			// URL, or the local path after an upload.
			case R.id.m_head:
				List<String> pathList = new ArrayList<String>();
				// The large image screen gets a one-item list and opens at index 0.
				pathList.add((String) v.getTag());

				intent = new Intent(Mine_Cir_InfoActivity.this, LookLargeImageActivity.class);
				intent.putExtra("begin_show_id", 0);// 一开始要显示的某个图片的ID，以便一开始能显示对应的图片
				intent.putExtra("imagepath", (ArrayList) pathList);
				intent.putExtra("model", 2);
				startActivity(intent);
				break;
			case R.id.titleleft:
				// Returns the avatar path, which may be null, and the shown name, the same as
				// onKeyDown.
				Intent i = new Intent();
				i.putExtra("new_avatar", this.newAvatarPath);
				i.putExtra("mc_name_tv", ((TextView) this.findViewById(R.id.mc_name_tv)).getText().toString());
				this.setResult(RESULT_OK, i);

				this.finish();

				break;
			case R.id.change_head_rl:// 更换头像
				if (editHeadPopup.isShowing()) {
					editHeadPopup.dismiss();
				} else {
					editHeadPopup.showAtLocation((View) this.findViewById(R.id.mcll), Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.change_cname_rl:
				intent = new Intent(Mine_Cir_InfoActivity.this, UserInfoUpdateNameActivity.class);
				intent.putExtra("name", ((TextView) this.findViewById(R.id.mc_name_tv)).getText().toString());
				intent.putExtra("title", this.getResources().getString(R.string.updatecirname));
				intent.putExtra("mode", 1);
				// The request code is the layout id, which is matched by its case in
				// onActivityResult.
				startActivityForResult(intent, R.layout.userinfo_updatename);
				break;
			case R.id.m_turn_see: // 打开或关闭查看权限
				// The tag holds the privacy code stored by showCircleUserInfo; the switch flips on
				// screen before the request, and the request itself sends only the circle and user
				// ids.
				String v_code = (String) v.getTag();
				toggleSeeSwitch(v_code);
				this.setCirclePrivacy(circleId, userId);
				break;
			default:
				break;
		}
	}

	/**
	 * The handler is passed with the callback; only the two loads use it, while the edit requests
	 * pass null.
	 */
	final void loadCircleManagers(String circleId, String current_user_id, int page, int pageSize) {
		String url = App.serverUrl + "/Api/CirclesInfo/GetCircleMemagerInfo";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("circle_id", circleId));
		nameValuePairs.add(new BasicNameValuePair("user_id", current_user_id));
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		nameValuePairs.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));

		new HttpRequestTask(Mine_Cir_InfoActivity.this, nameValuePairs, true, true, new CircleInfoLoadCallback(this), handler).execute(url);
	}

	/**
	 * Does nothing when no network notice view is present in mcll.
	 */
	final void removeNetworkNotice() {
		LinearLayout mcll = (LinearLayout) this.findViewById(R.id.mcll);
		View view = mcll.findViewById(R.id.networknotice);
		if (view != null) {
			mcll.removeView(view);
		}
	}

	final void stopRefresh() {
		pullRefreshView.onRefreshComplete();
	}

	/**
	 * Builds one news row and appends it to newsList; a missing JSON key or a bad pic_count
	 * throws, the catch skips that row, and the caller still counts it.
	 */
	private void addNewsItem(JSONObject item, int childCount, int newsCount) {
		try {
			LayoutInflater inflater = LayoutInflater.from(this);
			View contentView = inflater.inflate(R.layout.user_news_item, null);
			ImageView imageView = (ImageView) contentView.findViewById(R.id.news_image);
			LinearLayout detail_ll = (LinearLayout) contentView.findViewById(R.id.detail_ll);

			ImageView timeIV = (ImageView) contentView.findViewById(R.id.time_iv);

			TextView time = (TextView) contentView.findViewById(R.id.time);
			TextView news_content = (TextView) contentView.findViewById(R.id.news_content);
			TextView news_images_num = (TextView) contentView.findViewById(R.id.news_images_num);
			TextView fromCircle = (TextView) contentView.findViewById(R.id.from_circle);
			String addTime = item.getString("add_time");
			String circleId = item.getString("circle_id");
			String content = item.getString("content");
			String has_post_img = item.getString("new_pic");
			String id = item.getString("nid");
			// pic_count and first_pic are read only when new_pic is "1"; otherwise the count stays
			// "0" and there is no picture URL.
			String pic_count = "0";
			String pic_url = null;
			if (has_post_img.equals("1")) {
				pic_count = item.getString("pic_count");

				String first_pic = item.getString("first_pic");

				// first_pic holds a JSON object as a string, so it is parsed again to get its url.
				JSONObject jo = new JSONObject(first_pic);

				pic_url = jo.getString("url");
			}

			UserNewsListItem ni = new UserNewsListItem(id, content, circleId, circleName, addTime, pic_url, has_post_img, Integer.parseInt(pic_count));

			time.setText(TimeFormatUtil.formatRelativeTime(ni.time != null ? ni.time : "", 1));
			news_content.setText(FaceConversionUtil.getInstance().convertExpressions(this, ni.content, 2));

			detail_ll.setTag(ni);
			detail_ll.setOnClickListener(itemClickListener);

			// A positive count shows the thumbnail and the count text; zero hides both.
			if (ni.picCount > 0) {
				imageView.setVisibility(View.VISIBLE);
				news_images_num.setText(String.format(getResources().getString(R.string.news_images_num), String.valueOf(ni.picCount)));
			} else {
				news_images_num.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
			}

			if (ni.newPic == 1) {
				// The mid_ prefix goes in front of the last path segment, for example "/a/b.jpg"
				// becomes "/a/mid_b.jpg"; a URL that already contains "mid_" is left alone.
				if (!ni.firstPic.contains("mid_")) {
					ni.firstPic = ni.firstPic.substring(0, ni.firstPic.lastIndexOf("/") + 1) + "mid_" + ni.firstPic.substring(ni.firstPic.lastIndexOf("/") + 1);
				}

				// The tag keeps the URL that was shown on this image view.
				imageView.setTag(ni.firstPic);

				ImageLoader.getInstance().displayImage(ni.firstPic, imageView, R.drawable.no_image_bg, null);
				LogUtils.debug("UserNewsListAdapter", "ni.first_pic=" + ni.firstPic);
			}

			// A single row in total gets tag3 and any other first row gets tag1. For a short page
			// of 3 with newsCount 3 and hasMore false, rows 0, 1 and 2 get tag1, tag2 and tag4.
			if (childCount == 0 && newsCount == 1) {
				timeIV.setBackgroundResource(R.drawable.usernews_item_time_tag3);
			} else if (childCount == 0) {
				timeIV.setBackgroundResource(R.drawable.usernews_item_time_tag1);
			} else if (childCount == newsCount - 1 && hasMore == false) {
				timeIV.setBackgroundResource(R.drawable.usernews_item_time_tag4);
			} else {
				timeIV.setBackgroundResource(R.drawable.usernews_item_time_tag2);
			}

			fromCircle.setText(String.format(this.getString(R.string.come_from_circle), ni.circleName != null ? ni.circleName : ""));
			// The from-circle text is filled in but the view stays hidden.
			fromCircle.setVisibility(View.GONE);

			newsList.addView(contentView);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * One listener serves every row; each row's detail_ll carries its UserNewsListItem as its tag.
	 */
	View.OnClickListener itemClickListener = new NewsClickListener(this);

	/**
	 * 加载圈子的信息
	 * 
	 * @param jsonString
	 */
	final void showCircleUserInfo(String jsonString) {
		try {
			// circle_user_info and news_info arrive as JSON strings inside the result and are
			// parsed a second time. A failure stops the rest, so header fields set before the news
			// list stay as they are.
			JSONObject mResult = new JSONObject(jsonString);

			String circleUserInfo = mResult.getString("circle_user_info");
			JSONObject jo = new JSONObject(circleUserInfo);

			String addtime = jo.getString("add_time");
			String avatar = jo.getString("avatar");
			isFriend = jo.getString("is_friend");

			// Uses the same mid_ rewrite as the news thumbnails, and the rewritten URL becomes the
			// head's tag.
			if (!avatar.contains("mid_")) {
				avatar = avatar.substring(0, avatar.lastIndexOf("/") + 1) + "mid_" + avatar.substring(avatar.lastIndexOf("/") + 1);
			}

			String circleprivacy = jo.getString("circleprivacy"); // 圈子权限，私有还是公开
			String nickName = jo.getString("nick_name");

			ImageLoader.getInstance().displayImage(avatar, (ImageView) this.findViewById(R.id.m_head), R.drawable.user60_60, null);

			((ImageView) findViewById(R.id.m_head)).setTag(avatar);

			((TextView) this.findViewById(R.id.mc_name_tv)).setText(nickName);
			((TextView) this.findViewById(R.id.mc_time_tv)).setText(TimeFormatUtil.formatRelativeTime(addtime != null ? addtime : "", 1));

			((ImageView) findViewById(R.id.m_turn_see)).setImageResource(circleprivacy.equals("1") ? R.drawable.turnon : R.drawable.turnoff);
			((ImageView) findViewById(R.id.m_turn_see)).setTag(circleprivacy);

			((ImageView) findViewById(R.id.m_head)).setOnClickListener(this);

			// 显示这个用户名下的所有动态
			String news_info = mResult.getString("news_info");
			JSONArray newsArray = new JSONArray(news_info);
			// newsCount adds this page to the total, while childCount continues from the rows
			// already shown, so tags stay right across pages.
			this.newsCount += newsArray.length();
			this.childCount = newsList.getChildCount();

			// For example 7 entries against a page size of 10 ends paging. hasMore is set before
			// the loop so this page's last row can get the closing tag.
			if (newsArray.length() < pageSize) {
				hasMore = false;

				ToastUtil.showToast(this, R.string.loaded_finish, 2000);
			}

			for (int i = 0; i < newsArray.length(); i++) {
				JSONObject itemObj = newsArray.getJSONObject(i);
				this.addNewsItem(itemObj, childCount, newsCount);

				// Counted for each entry, even one that addNewsItem skipped.
				childCount++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 切换查看权限开关的显示状态
	 */
	private void toggleSeeSwitch(String V_Code) {
		// "1" becomes "2" and any other code becomes "1"; a null code throws, so the tag must
		// already be set by showCircleUserInfo.
		String tag = "";

		if (V_Code.equals("1")) {
			tag = "2";
		} else {
			tag = "1";
		}
		((ImageView) findViewById(R.id.m_turn_see)).setImageResource(tag.equals("1") ? R.drawable.turnon : R.drawable.turnoff);
		((ImageView) findViewById(R.id.m_turn_see)).setTag(tag);
	}

	/**
	 * 改变圈子的名字和圈子的封面
	 * 
	 * @param resourceId
	 *            新封面图片的路径
	 * @param type
	 *            0 同时修改封面，1 只修改名字
	 */
	private void updateCircleCard(String resourceId, int type) {
		// The name comes from the view, not from a field, and an empty name stops the method with
		// a toast before any request.
		String cname = ((TextView) findViewById(R.id.mc_name_tv)).getText().toString();

		if (cname.equals("")) {
			ToastUtil.showToast(this, R.string.empty_input_circlename, Toast.LENGTH_SHORT);
			return;
		}

		String url = App.serverUrl + "/Api/Circles/ChangeCircleCard";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("circle_id", circleId));
		nameValuePairs.add(new BasicNameValuePair("nick_name", cname));

		// Type 0 also sends the local image path and points the head's tag at it, so tapping the
		// head shows the new file.
		if (type == 0) {
			((ImageView) findViewById(R.id.m_head)).setTag(resourceId);
			nameValuePairs.add(new BasicNameValuePair("image", resourceId));
		}

		// The callback gets the type, path and name.
		new HttpRequestTask(this, nameValuePairs, true, true, new HeadChangeCallback(this, type, resourceId, cname), null).execute(url);
	}

	/**
	 * 设置圈子的公开和私有的状态
	 */
	private void setCirclePrivacy(String circle_id, String userId) {
		// No privacy value is sent, only the circle and user ids.
		String url = App.serverUrl + "/Api/CirclesInfo/SetCirclePrivacy";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("circle_id", circle_id));
		nameValuePairs.add(new BasicNameValuePair("user_id", userId));

		new HttpRequestTask(Mine_Cir_InfoActivity.this, nameValuePairs, true, true, new SaveResultCallback(this), null).execute(url);
	}

	/**
	 * 初始化变量
	 */
	final void resetPaging() {
		// Puts paging back to its first-page state; the rows already in newsList stay in place.
		page = 1;
		childCount = 0;
		newsCount = 0;
		hasMore = true;
		loading = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set on any key press, before the base class handles the key, so leaving by
		// Back returns the same extras as the title button.
		Intent i = new Intent();
		i.putExtra("new_avatar", this.newAvatarPath);
		i.putExtra("mc_name_tv", ((TextView) this.findViewById(R.id.mc_name_tv)).getText().toString());
		this.setResult(RESULT_OK, i);

		return super.onKeyDown(keyCode, event);
	}
}

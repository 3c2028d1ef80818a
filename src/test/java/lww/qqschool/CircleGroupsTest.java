package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import backend.Store;
import elvoto.activity.AdvertisingLinkActivity;
import elvoto.activity.CirNoticesActivity;
import elvoto.activity.CircleAppActivity;
import elvoto.activity.CircleNewsActivity;
import elvoto.activity.RQCodeCircleActivity;
import elvoto.activity.mWebview;
import lww.elvoto.App.App;

/** Issue 10: circle notices, the circle app page and its ad, circle groups, higher and related circles. */
@RunWith(RobolectricTestRunner.class)
public class CircleGroupsTest {
	private final AppDriver app = new AppDriver();

	@After
	public void tearDown() {
		app.close();
	}

	private Store.User user(String mobile, String nick) {
		Store.User u = app.store.newUser(mobile);
		u.nickName = nick;
		u.password = "pw123456";
		return u;
	}

	/** From the start: the circles tab, the group holding the circle, its feed. */
	private void openCircleFeed(String group, String name) throws Exception {
		app.launch();
		app.follow();
		app.click("my_circles_fl");
		app.tapText(group);
		app.tapText(name);
		assertEquals(CircleNewsActivity.class, app.follow().getClass());
	}

	/** The circle's feed, then its app page from the feed's header. */
	private void openCircleApp(String group, String name) throws Exception {
		openCircleFeed(group, name);
		app.tapText("圈子应用");
		assertEquals(CircleAppActivity.class, app.follow().getClass());
	}

	private List<String> texts() {
		return app.texts();
	}

	private static String loadedUrl(Activity web) {
		return shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T r = find(((ViewGroup) v).getChildAt(i), type);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** A page the servers serve, as a browser would fetch it. */
	private static String fetch(String url) throws Exception {
		return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void circleAppPageOpensQrCodeAndFlowers() throws Exception {
		Store.User owner = app.signedIn("13800000001", "pw123456", "阿明");
		Store.Circle circle = app.store.newCircle(owner, "读书会");
		openCircleApp("我创建的(2)", "读书会");
		assertTrue(texts().toString(), texts().containsAll(List.of("圈子应用", "圈子二维码", "圈子通知", "领撒花", "广告链接")));

		app.tapText("领撒花");
		Activity web = app.follow();
		assertEquals(mWebview.class, web.getClass());
		assertTrue(loadedUrl(web), loadedUrl(web).contains("circle_id=" + circle.id));
		assertEquals(CircleAppActivity.class, app.back().getClass());
		app.tapText("圈子二维码");
		RQCodeCircleActivity qr = (RQCodeCircleActivity) app.follow();
		assertEquals(circle.key, qr.getIntent().getStringExtra("circle_key"));
		assertEquals("读书会", qr.getIntent().getStringExtra("circlename"));
	}

	@Test
	public void aMemberReadsAndPraisesTheCircleNotices() throws Exception {
		Store.User owner = user("13800000001", "阿明");
		Store.User member = app.signedIn("13800000002", "pw123456", "小红");
		Store.Circle circle = app.store.newCircle(owner, "读书会");
		app.store.addMember(circle, member.userId, 3);
		Store.News notice = app.store.newPost(circle.id, owner.userId, "2");
		notice.content = "周六下午三点读书会";
		app.store.newPost(circle.id, owner.userId, "1").content = "普通动态";
		openCircleApp("常用圈子(2)", "读书会");
		// A member gets no ad entry.
		assertFalse(texts().contains("广告链接"));
		app.tapText("圈子通知");
		assertEquals(CirNoticesActivity.class, app.follow().getClass());
		assertTrue(texts().toString(), texts().containsAll(List.of("圈子通知", "阿明", "周六下午三点读书会")));
		assertFalse(texts().contains("普通动态"));
		// The praise button of the notice's row.
		View row = app.findText("周六下午三点读书会");
		while (row.findViewById(lww.qqschool.R.id.praise) == null) {
			row = (View) row.getParent();
		}
		app.tap(row.findViewById(lww.qqschool.R.id.praise));
		assertTrue(notice.zans.containsKey(member.userId));
		assertTrue(texts().toString(), texts().contains("小红"));
	}

	@Test
	public void aNewCircleHasNoNotices() throws Exception {
		Store.User owner = app.signedIn("13800000001", "pw123456", "阿明");
		app.store.newCircle(owner, "读书会");
		openCircleApp("我创建的(2)", "读书会");
		app.tapText("圈子通知");
		assertEquals(CirNoticesActivity.class, app.follow().getClass());
		assertEquals("暂无圈子通知", app.toast());
	}

	@Test
	public void theOwnerAppliesForAnAdThatShowsOnlyOncePaidAndThenEditsIt() throws Exception {
		Store.User owner = app.signedIn("13800000001", "pw123456", "阿明");
		Store.Circle circle = app.store.newCircle(owner, "读书会");
		openCircleApp("我创建的(2)", "读书会");
		app.tapText("广告链接");
		assertEquals(AdvertisingLinkActivity.class, app.follow().getClass());
		assertTrue(texts().toString(), texts().contains("￥1.00"));
		scrollAndClick("determine_open");
		assertEquals("请输入正确的网址", app.toast());
		app.type("input_web", "http://shop.example/book");
		scrollAndClick("determine_open");
		assertEquals("请填写完整的信息", app.toast());
		pickPicture("upload_picture_iv", 400, 100);
		assertEquals("图片尺寸不符合要求，请选择宽高比为8:1的图片", app.toast());
		pickPicture("upload_picture_iv", 800, 100);
		scrollAndClick("determine_open");

		// The billing page opens; it answers unpaid, and the banner does not show yet.
		Activity pay = app.follow();
		assertEquals(mWebview.class, pay.getClass());
		assertTrue(fetch(loadedUrl(pay)).contains("未支付"));
		assertNotNull(circle.ad);
		assertFalse(circle.ad.paid);
		JSONObject feed = new JSONObject(fetch(App.serverUrl + "/Api/News/CircleNewsListNew?token="
				+ owner.token + "&circle_id=" + circle.id + "&page=1&pagesize=10"));
		assertFalse(feed.toString(), feed.toString().contains("ad_pic\":\"http"));

		// Paid (the billing service's confirmation): the app page now edits the running ad.
		app.store.markAdPaid(circle.id);
		assertTrue(fetch(loadedUrl(pay)).contains("已支付"));
		app.back();
		app.back();
		app.back();
		app.tapText("读书会");
		app.follow();
		assertEquals(View.VISIBLE, app.view("link_image").getVisibility());
		app.tapText("圈子应用");
		app.follow();
		app.tapText("广告链接");
		assertEquals(AdvertisingLinkActivity.class, app.follow().getClass());
		assertTrue(texts().toString(), texts().contains("设置广告"));
		assertEquals("http://shop.example/book", ((android.widget.EditText) app.view("input_web")).getText().toString());
		app.type("input_web", "http://shop.example/new");
		scrollAndClick("save_revise_link");
		assertEquals("修改成功", app.toast());
		assertEquals("http://shop.example/new", circle.ad.link);
	}

	/** Scrolls the view into sight, as a finger would, and taps it. */
	private void scrollAndClick(String id) {
		View v = app.view(id);
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		app.idle();
		app.click(id);
	}

	/** Taps the picture button and answers the gallery with a new picture of this size. */
	private void pickPicture(String button, int width, int height) throws Exception {
		File f = File.createTempFile("pick", ".png");
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(img, "png", f);
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Gallery.path = f.getAbsolutePath();
		app.click(button);
		Intent pick = shadowOf(app.current).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(app.current).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		app.idle();
	}

	/** The device's gallery: one picture. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

/*
 * Drives the app from its launch through an AppDriver, with one user signed in before each test.
 * It checks the main tab shell, the home feed, the user centre and the settings against a backend
 * Store that the tests fill directly. Each test seeds the store first, then starts the app with
 * start, userCentre or launch. It acts on views by their resource id names and follows the
 * activities they open. The helpers at the end build circles and posts, count feed rows, pull
 * lists, and read the app's preference files and WebView state; the driver is closed after every
 * test.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import backend.Request;
import backend.Store;
import elvoto.activity.AllNewsActivity;
import elvoto.activity.ChatRecordsActivity;
import elvoto.activity.CircleNewsActivity;
import elvoto.activity.EditSchoolInfoActivity;
import elvoto.activity.ElvotoFriendsActivity;
import elvoto.activity.FindCircle2Activity;
import elvoto.activity.HotNewsActivity;
import elvoto.activity.LoginActivity;
import elvoto.activity.MainTabActivity;
import elvoto.activity.MyAppActivity;
import elvoto.activity.MyCirclesListActivity;
import elvoto.activity.MySettingActivity;
import elvoto.activity.NewsListActivity;
import elvoto.activity.PersionInfo2Activity;
import elvoto.activity.UserInfoCenterActivity;
import elvoto.activity.WriteNewsActivity;
import elvoto.activity.mWebview;
import lww.elvoto.App.App;

/**
 * The tab shell, the home feed and its header, the user centre (reached only from the
 * feed's header), exit, log out, about and history pages, feedback, hot posts, the settings
 * switches and the image cache menu, each from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own driver and store, and
	 * tearDown closes it.
	 */
	private final AppDriver app = new AppDriver();
	/**
	 * The signed-in user; the exit and logout tests compare its token with the saved login.
	 */
	private Store.User me;

	@Before
	public void signIn() {
		// Runs before every test, so each one starts logged in with this phone number, password
		// and nickname.
		me = app.signedIn("13800000001", "secret1", "小明");
	}

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void tabsOpenTheirScreensAndTheCircleBadgeShowsUnreadPosts() throws Exception {
		// Another user's post in a circle the signed-in user belongs to is unread at start, so the
		// circle tab's badge is shown; opening the circles tab clears it.
		Store.Circle c = friendsCircle("读书会");
		post(c, "今晚读书会改到七点");
		app.start();
		assertTrue(app.tab() instanceof AllNewsActivity);
		assertEquals(View.VISIBLE, app.view("unread_num").getVisibility());

		app.click("my_circles_fl");
		assertTrue(app.tab() instanceof MyCirclesListActivity);
		assertEquals(View.GONE, app.view("unread_num").getVisibility());
		app.click("chat");
		assertTrue(app.tab() instanceof ChatRecordsActivity);
		// The id names do not follow the screens: usercenter_setting is the tab that shows
		// FindCircle2Activity.
		app.click("usercenter_setting");
		assertTrue(app.tab() instanceof FindCircle2Activity);
		app.click("my_app_fl");
		assertTrue(app.tab() instanceof MyAppActivity);
		app.click("allnewsbar");
		assertTrue(app.tab() instanceof AllNewsActivity);
		// Back on the feed tab, the circle post seeded above appears in the home feed.
		assertTrue(app.texts().contains("今晚读书会改到七点"));
	}

	@Test
	public void backTwiceSendsTheAppToTheBackground() throws Exception {
		app.start();
		// the user has touched the screen: no button holds the keys' focus
		app.touchMode();
		// In touch mode the first back reaches the activity; it only shows the run-in-background
		// toast and keeps the screen open.
		app.back();
		assertEquals(app.current.getString(lww.qqschool.R.string.runinback),
				ShadowToast.getTextOfLatestToast());
		assertFalse(app.current.isFinishing());
		// The second back starts a home-category intent instead of finishing, so the app keeps
		// running behind the launcher.
		app.back();
		Intent home = shadowOf(app.current).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(app.current.isFinishing());
	}

	@Test
	public void userCentreShowsTheUserAndOpensItsRows() throws Exception {
		// The signature is set both in the store and in the default preferences under signa_ture,
		// where the centre reads it when it opens.
		me.signature = "好好学习";
		prefs().edit().putString("signa_ture", me.signature).commit();
		app.userCentre();
		// The nickname, the signature and the version row reading 1.0 must all be on screen.
		assertTrue(app.texts().containsAll(Arrays.asList("小明", "好好学习", "版本检测(1.0)")));
		assertOpens("mynews", NewsListActivity.class);
		assertOpens("detail_setting_rl", MySettingActivity.class);
		assertOpens("usercenter_top", PersionInfo2Activity.class);
	}

	@Test
	public void exitEndsTheApp() throws Exception {
		app.userCentre();
		// The exit row sits low in the centre's scroll view, so it is scrolled into view before
		// the tap; the popup then offers exit or logout.
		app.scrollTap(app.view("exit"));
		app.tapInPopup("exit_system");
		// Exiting kills the process and finishes the screen, unlike the back key in the test
		// above.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(app.current.isFinishing());
		// the login stays: the next start goes straight in
		assertEquals(me.token, prefs().getString("local_token", null));
	}

	@Test
	public void logoutOpensLoginAndTheNextStartAsksForThePassword() throws Exception {
		app.userCentre();
		app.scrollTap(app.view("exit"));
		// Logging out clears local_token and shows the login screen with the phone number already
		// filled in.
		app.tapInPopup("exit_account");
		assertEquals(LoginActivity.class, app.follow().getClass());
		assertTrue(app.texts().contains("13800000001"));
		assertNull(prefs().getString("local_token", null));

		// A fresh launch without the token lands on the login screen again.
		app.launch();
		assertEquals(LoginActivity.class, app.follow().getClass());
	}

	@Test
	public void aboutAndHistoryPagesLoadFromTheServer() throws Exception {
		app.userCentre();
		app.scrollTap(app.view("about_we_rl"));
		// Each row opens the web screen on a server page; loadedUrl reads the URL its WebView
		// loaded last.
		assertEquals(App.serverUrl + "/Api/Web/AboutUs/t/2", loadedUrl(app.follow()));
		app.back();
		app.scrollTap(app.view("version_info_rl"));
		assertEquals(App.serverUrl + "/Api/Web/UpdateHistory/t/2", loadedUrl(app.follow()));
	}

	@Test
	public void feedbackIsPostedInTheOfficialFeedbackCircle() throws Exception {
		app.userCentre();
		// This row opens the official feedback circle's feed, and its title-bar right button opens
		// the post writer.
		app.click("feedbackrl");
		assertEquals(CircleNewsActivity.class, app.follow().getClass());
		assertTrue(app.texts().contains("官方意见箱"));
		app.click("titleright");
		assertEquals(WriteNewsActivity.class, app.follow().getClass());
		app.type("edittext", "希望增加夜间模式");
		app.click("titleright");
		// The post reaches the backend asynchronously, so the test waits until the store holds it
		// before checking its text and author.
		app.waitFor(() -> !app.store.postsOf(Store.FEEDBACK_CIRCLE).isEmpty());
		assertEquals("希望增加夜间模式", app.store.postsOf(Store.FEEDBACK_CIRCLE).get(0).content);
		assertEquals(me.userId, app.store.postsOf(Store.FEEDBACK_CIRCLE).get(0).userId);
	}

	@Test
	public void homeFeedLoadsMorePagesUntilTheEndAndRefreshes() throws Exception {
		Store.Circle c = friendsCircle("读书会");
		// Twelve posts fill more than one page: the first load shows ten, and the next pull brings
		// in the last two.
		for (int i = 1; i <= 12; i++) {
			post(c, "第" + i + "条");
		}
		app.start();
		ListView list = (ListView) app.tabView("newslist");
		// the header row, then the newest ten
		assertEquals(11, feedRows());
		assertTrue(app.texts().contains("第12条"));

		// Pulling past the end loads the next page, giving 13 rows: the header plus all twelve
		// posts.
		pull(list, false);
		app.waitFor(() -> feedRows() == 13);
		assertEquals(13, feedRows());
		// Another pull finds nothing more and shows the all-loaded footer text.
		pull(list, false);
		assertTrue(app.texts().contains("已全部加载完毕"));

		post(c, "新的一条");
		// A pull from the top reloads only the first page, so the count falls back to 11, with the
		// thirteenth, newest post among them.
		pull(list, true);
		app.waitFor(() -> feedRows() == 11);
		assertTrue(app.texts().contains("新的一条"));
	}

	@Test
	public void emptyFeedOffersTheNewcomerStepsAndNoLoadMore() throws Exception {
		app.start();
		// With no posts, the feed shows three newcomer steps and neither the load-more hint nor
		// the all-loaded text.
		assertTrue(app.texts().containsAll(Arrays.asList("完善资料", "创建圈子", "加入圈子")));
		assertFalse(app.texts().contains(app.current.getString(lww.qqschool.R.string.xlistview_footer_hint_normal)));
		assertFalse(app.texts().contains(app.current.getString(lww.qqschool.R.string.loaded_finish)));
		app.tap(app.tabView("b_welcome_perfect_data"));
		assertEquals(EditSchoolInfoActivity.class, app.follow().getClass());
	}

	@Test
	public void withoutNetworkTheFeedShowsANoticeUnderItsTitle() throws Exception {
		app.start();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.current
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Each network the manager reports is replaced by a disconnected copy of the same type;
		// the original infos are kept so they can be restored.
		android.net.NetworkInfo[] networks = cm.getAllNetworkInfo();
		for (android.net.NetworkInfo n : networks) {
			shadowOf(cm).setNetworkInfo(n.getType(), org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					android.net.NetworkInfo.DetailedState.DISCONNECTED, n.getType(), 0, false,
					android.net.NetworkInfo.State.DISCONNECTED));
		}
		ListView list = (ListView) app.tabView("newslist");
		// A pull down makes the feed check the network and show its notice.
		app.drag(list, true);
		View notice = app.tabView("networknotice");
		assertTrue(notice.isShown());
		// The notice sits directly under the title bar: its top equals the title's bottom.
		assertEquals(app.tabView("title").getBottom(), notice.getTop());
		app.tap(notice);
		assertEquals(android.provider.Settings.ACTION_SETTINGS,
				shadowOf(app.current).getNextStartedActivity().getAction());

		for (android.net.NetworkInfo n : networks) {
			// Restoring the saved infos brings the network back; the next pull removes the notice
			// view from the tab, so findViewById returns null.
			shadowOf(cm).setNetworkInfo(n.getType(), n);
		}
		app.drag(list, true);
		app.waitFor(() -> app.tab().findViewById(lww.qqschool.R.id.networknotice) == null);
		assertEquals(null, app.tab().findViewById(lww.qqschool.R.id.networknotice));
	}

	@Test
	public void feedHeaderOpensFriendsAndApps() throws Exception {
		app.start();
		app.tap(app.tabView("relative_iv"));
		assertEquals(ElvotoFriendsActivity.class, app.follow().getClass());
		app.back();
		app.tap(app.tabView("my_app"));
		assertEquals(MyAppActivity.class, app.follow().getClass());
	}

	@Test
	public void hotBannerOpensHotPostsAndCanBeClosed() throws Exception {
		Store.Circle c = friendsCircle("读书会");
		Store.News liked = post(c, "周末去爬山");
		// Only this post gets a praise, given by its own author, so only it should make the hot
		// list, and the banner shows on the feed.
		liked.zans.put(liked.userId, Store.now());
		post(c, "没人理的一条");
		app.start();
		assertTrue(app.texts().contains(app.current.getString(lww.qqschool.R.string.hot_news_title)));

		app.tap(app.tabView("hotnews_rl"));
		assertEquals(HotNewsActivity.class, app.follow().getClass());
		assertTrue(app.texts().contains("周末去爬山"));
		assertFalse(app.texts().contains("没人理的一条"));
		app.back();

		// The banner's close button hides it with GONE.
		app.tap(app.tabView("close"));
		assertEquals(View.GONE, app.tabView("hotnews_rl").getVisibility());
	}

	@Test
	public void settingSwitchesAreKeptAndShown() throws Exception {
		app.userCentre();
		app.click("detail_setting_rl");
		assertEquals(MySettingActivity.class, app.follow().getClass());
		// Each of the four switches is tapped once from its default.
		app.click("img_notice_sound");
		app.click("img_notice_vibrate");
		app.click("img_contact_on");
		app.click("img_strangermsg_on");

		SharedPreferences config = RuntimeEnvironment.getApplication()
				.getSharedPreferences("lww.elvoto.config", 0);
		// The default passed to each getBoolean is the opposite of the expected value, so an
		// assertion fails if its key was never written.
		assertFalse(config.getBoolean("flag_sound_turn", true));
		assertFalse(config.getBoolean("flag_msgvibrate_turn", true));
		assertTrue(config.getBoolean("flag_contact_turn", false));
		assertFalse(config.getBoolean("flag_stranger_turn", true));
		assertIcon("img_notice_sound", lww.qqschool.R.drawable.turnoff);
		assertIcon("img_contact_on", lww.qqschool.R.drawable.turnon);
		// With sound and vibrate off, the push builder's notification defaults keep lights only.
		assertEquals(android.app.Notification.DEFAULT_LIGHTS,
				org.robolectric.util.ReflectionHelpers.<cn.jpush.android.api.BasicPushNotificationBuilder>
						getStaticField(cn.jpush.android.api.JPushInterface.class, "builder")
						.notificationDefaults);

		// A second tap turns sound back on and switches its icon back to on.
		app.click("img_notice_sound");
		assertTrue(config.getBoolean("flag_sound_turn", false));
		assertIcon("img_notice_sound", lww.qqschool.R.drawable.turnon);
	}

	@Test
	public void optionsMenuClearsTheImageCaches() throws Exception {
		// A second user whose avatar is a real JPEG saved by the backend gives the image loader a
		// file to fetch and cache.
		Store.User b = app.store.newUser("13800000002");
		Request.Part part = new Request.Part();
		part.filename = "b.jpg";
		part.data = jpeg();
		b.avatar = app.backend.saveFile(part);
		Store.Circle c = app.store.newCircle(b, "读书会");
		// The signed-in user joins this circle, so its post, with the avatar, shows in the home
		// feed.
		app.store.addMember(c, me.userId, 3);
		app.store.newPost(c.id, b.userId, "1").content = "大家好";
		app.start();
		com.nostra13.universalimageloader.core.ImageLoader images =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		File disk = images.getDiskCache().getDirectory();
		// The loader fills its memory and disk caches asynchronously, so the test waits until both
		// hold something.
		app.waitFor(() -> !images.getMemoryCache().keys().isEmpty() && disk.list().length > 0);
		assertFalse(images.getMemoryCache().keys().isEmpty());

		app.tap(app.tabView("my_setting"));
		app.follow();
		Menu menu = app.optionsMenu();
		assertEquals("清除内存中的图片", menu.findItem(lww.qqschool.R.id.item_clear_memory_cache).getTitle());
		// Clearing the memory cache leaves the disk files; clearing the disk cache then empties
		// its directory.
		app.menuTap(menu.findItem(lww.qqschool.R.id.item_clear_memory_cache));
		assertTrue(images.getMemoryCache().keys().isEmpty());
		assertTrue(disk.list().length > 0);
		app.menuTap(menu.findItem(lww.qqschool.R.id.item_clear_disc_cache));
		assertEquals(0, disk.list().length);
	}

	// ---- shared steps ----

	/** A circle of another user that the signed-in user belongs to. */
	private Store.Circle friendsCircle(String name) {
		// The circle belongs to a second user, so feed posts have an author other than the
		// signed-in one, who is added as a member.
		Store.User b = app.store.newUser("13800000002");
		b.nickName = "小红";
		Store.Circle c = app.store.newCircle(b, name);
		app.store.addMember(c, me.userId, 3);
		return c;
	}

	private Store.News post(Store.Circle c, String text) {
		// The post is written straight into the store as the circle's creator; the returned News
		// can be changed further, as the hot-banner test does with its praise.
		Store.News n = app.store.newPost(c.id, c.creatorId, "1");
		n.content = text;
		return n;
	}

	/** Rows of the home feed's adapter (its header row and the posts). */
	private int feedRows() {
		// the list's own adapter adds its pull header and its footer
		return ((ListView) app.tabView("newslist")).getAdapter().getCount() - 2;
	}

	/** Scrolls the list to its top (down = true) or its end, then pulls once more. */
	private void pull(ListView list, boolean down) {
		// Drags toward the top until the first row shows, or toward the end until the last row
		// shows; one more drag past that edge then triggers refresh or load more.
		while (down ? list.getFirstVisiblePosition() > 0
				: list.getLastVisiblePosition() < list.getCount() - 1) {
			app.drag(list, down);
		}
		app.drag(list, down);
	}

	private void assertOpens(String row, Class<?> screen) throws Exception {
		// A row may be below the fold, so it is scrolled into view before the tap; back returns to
		// the centre for the next row.
		app.scrollTap(app.view(row));
		assertEquals(screen, app.follow().getClass());
		app.back();
	}

	private void assertIcon(String id, int drawable) {
		// Compares the resource id that the ImageView's drawable was created from, as recorded on
		// its Robolectric shadow.
		assertEquals(drawable, shadowOf(((ImageView) app.view(id)).getDrawable()).getCreatedFromResId());
	}

	private static String loadedUrl(android.app.Activity web) {
		assertEquals(mWebview.class, web.getClass());
		// The web screen keeps its WebView in a private field named webView, which is read by
		// reflection.
		return shadowOf((WebView) org.robolectric.util.ReflectionHelpers.getField(web, "webView"))
				.getLastLoadedUrl();
	}

	private static SharedPreferences prefs() {
		// The app's default preferences file, which holds the login token and the signature.
		return RuntimeEnvironment.getApplication().getSharedPreferences("lww.elvoto.default", 0);
	}

	private static byte[] jpeg() {
		// A 120 by 120 bitmap filled with one colour and compressed as JPEG at quality 90 gives
		// bytes that an image decoder accepts.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(120, 120,
				android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}

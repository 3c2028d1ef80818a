/*
 * Drives the app under Robolectric through an AppDriver whose store holds the backend's data.
 * Before each test, one user is signed in and a second user shares a circle with them. Tests put
 * posts straight into the store with post(), reach a feed with openFeed(), then tap, type and drag
 * views found by id or text. They check both what the screen shows and what the store's records
 * hold. PlaceNames replaces Geocoder so that a simulated position resolves to ADDRESS, and
 * takePhoto() answers the camera intent with a JPEG the test writes.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.Store;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import elvoto.activity.CircleMembersActivity;
import elvoto.activity.CircleNewsActivity;
import elvoto.activity.MyCircleSetUpActivity;
import elvoto.activity.NewsListActivity;
import elvoto.activity.RQCodeCircleActivity;
import elvoto.activity.WriteNewsActivity;

/**
 * A circle's feed, the friends' feed, writing a post or a notice, a user's post list and
 * the friend-circle settings, each from the program's start, with two members of one circle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp", shadows = PostFeedTest.PlaceNames.class)
public class PostFeedTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own driver and store,
	 * which tearDown closes.
	 */
	private final AppDriver app = new AppDriver();
	private Store.User me;
	private Store.User other;
	private Store.Circle circle;

	@Before
	public void setUp() {
		// me is the signed-in account whose screens are driven; other exists only as a user and as
		// a poster of seeded posts.
		me = app.signedIn("13800000001", "pass1234", "小红");
		other = app.user("13800000002", "小明");
		// The circle holds me and other, which is why the feed header's member count is tapped as
		// "2" in circleFeedHeaderOpensTheMembers.
		circle = app.circle(me, "读书会", other);
	}

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void circleFeedShowsTheMembersPostsRefreshesAndLoadsMore() throws Exception {
		// Twelve posts numbered 1 to 12. The first page must show the newest, 第12条动态, and not the
		// oldest, 第1条动态, so the first page holds fewer than twelve posts.
		for (int i = 1; i <= 12; i++) {
			post(other, circle.id, "第" + i + "条动态");
		}
		openFeed(circle.name);
		assertEquals(CircleNewsActivity.class, app.current.getClass());
		assertTrue(app.texts().contains("第12条动态"));
		assertFalse(app.texts().contains("第1条动态"));

		post(other, circle.id, "刚发的动态");
		// A downward drag of 600 on the list pulls it to refresh; the post added after the feed
		// opened must then appear.
		app.drag(app.view("newslist"), 600);
		assertTrue(app.waitFor(() -> app.texts().contains("刚发的动态")));

		// Negative drags scroll the list up toward its end until the load-more footer is on
		// screen, with at most ten drags so the loop ends even if the footer never shows.
		for (int i = 0; i < 10 && app.shownText("上拉加载更多") == null; i++) {
			app.drag(app.view("newslist"), -500);
		}
		app.tapText("上拉加载更多");
		// After the next page is requested, the test scrolls again until the oldest post, which
		// only that page holds, is on screen.
		for (int i = 0; i < 10 && app.shownText("第1条动态") == null; i++) {
			app.drag(app.view("newslist"), -500);
		}
		assertNotNull(app.shownText("第1条动态"));
	}

	@Test
	public void circleFeedHeaderOpensTheMembers() throws Exception {
		openFeed(circle.name);
		// The header shows the circle's member count, here 2 for me and other; tapping it opens
		// the member list, where other's nickname appears.
		app.tapText("2");
		assertEquals(CircleMembersActivity.class, app.follow().getClass());
		assertTrue(app.texts().contains("小明"));
	}

	@Test
	public void friendsFeedShowsMyFriendsPostsOnly() throws Exception {
		// The stranger is never made my friend. Of the three posts, only the friend's post with
		// circle id "1" may show in 好友圈: the stranger's post is excluded, and so is the friend's
		// post in the reading circle.
		Store.User stranger = app.store.newUser("13800000003");
		stranger.nickName = "路人";
		app.store.makeFriends(me, other);
		post(other, "1", "周末去爬山");
		post(stranger, "1", "陌生人的动态");
		post(other, circle.id, "圈子里的动态");
		openFeed("好友圈");
		assertEquals(CircleNewsActivity.class, app.current.getClass());
		List<String> seen = app.texts();
		// The message prints every text on screen if the friend's post is missing.
		assertTrue(seen.toString(), seen.contains("周末去爬山"));
		assertFalse(seen.contains("陌生人的动态"));
		assertFalse(seen.contains("圈子里的动态"));
	}

	@Test
	public void writePostWithTextPictureLinkAndLocation() throws Exception {
		openFeed(circle.name);
		app.click("titleright");
		assertEquals(WriteNewsActivity.class, app.follow().getClass());
		app.type("edittext", "新书推荐");
		app.type("link", "www.example.com/book");

		// The network provider is enabled before the location button is tapped, so the request the
		// tap makes has a provider; the position is simulated only afterwards so that it reaches
		// the listener the tap registered.
		LocationManager lm = (LocationManager) app.current.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		app.click("location");
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.98);
		fix.setLongitude(116.31);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// The label fills only after PlaceNames turns the simulated position into ADDRESS.
		assertTrue(app.waitFor(() -> ((TextView) app.view("location")).getText().length() > 0));

		takePhoto((GridView) app.view("grid_news_image"));

		// Sending makes the writer finish; the feed it returns to must then list the new post.
		app.click("titleright");
		assertTrue(app.waitFor(() -> app.current.isFinishing()));
		app.finished();
		assertTrue(app.waitFor(() -> app.texts().contains("新书推荐")));

		Store.News n = app.store.postsOf(circle.id).get(0);
		assertEquals("新书推荐", n.content);
		assertEquals("http://www.example.com/book", n.webUrl);
		assertEquals(PlaceNames.ADDRESS, n.location);
		assertEquals(1, n.pics.size());
		// Reads the circle's first page as the other member through the same API path the app
		// calls. This shows the post reaches others, not just the writer's own screen.
		String othersFeed = app.call(other, "News/CircleNewsListNew", "circle_id", circle.id, "page", "1").toString();
		assertTrue(othersFeed.contains("新书推荐"));
		// The picture URL may appear plainly or with its slashes escaped as \/, as JSON encoders
		// may write them, so either form is accepted.
		assertTrue(othersFeed.contains(n.pics.get(0).url.replace("/", "\\/")) || othersFeed.contains(n.pics.get(0).url));
		// The uploaded picture must be served by the backend: status 200 and a non-empty body.
		HttpURLConnection c = (HttpURLConnection) new URL(n.pics.get(0).url).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getInputStream().readAllBytes().length > 0);
	}

	@Test
	public void emptyPostIsRefused() throws Exception {
		openFeed(circle.name);
		app.click("titleright");
		app.follow();
		// Only spaces count as empty. The refusal toast shows, the writer stays open and the store
		// gets no post.
		app.type("edittext", "   ");
		app.click("titleright");
		assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());
		assertFalse(app.current.isFinishing());
		assertTrue(app.store.postsOf(circle.id).isEmpty());
	}

	@Test
	public void noticeAsksMembersToConfirm() throws Exception {
		openFeed(circle.name);
		// The notice writer is reached through the circle's apps page and its notice list, whose
		// title-bar button opens the same WriteNewsActivity used for posts.
		app.tapText("圈子应用");
		app.follow();
		app.tapText("圈子通知");
		app.follow();
		app.click("titleright");
		assertEquals(WriteNewsActivity.class, app.follow().getClass());
		app.type("edittext", "周六下午三点开会");
		app.click("titleright");
		assertTrue(app.waitFor(() -> app.current.isFinishing()));
		app.finished();
		assertTrue(app.waitFor(() -> app.texts().contains("周六下午三点开会")));
		Store.News n = app.store.postsOf(circle.id).get(0);
		// The stored notice carries type "2" and feedback "1", which is what asks members to
		// confirm it.
		assertEquals("2", n.type);
		assertEquals("1", n.feedback);
	}

	@Test
	public void postListsOfMineAndOfAFriend() throws Exception {
		app.store.makeFriends(me, other);
		post(me, "1", "我的第一条动态");
		post(me, circle.id, "我在读书会的动态");
		post(other, "1", "好友的动态");
		openFeed("好友圈");
		// Kept so that the back step can be checked to return to this same feed instance rather
		// than a new one.
		Activity feed = app.current;

		// My own head image opens my post list. It holds only my post with circle id "1": neither
		// the friend's post nor my post in the reading circle.
		app.tap(app.view("head_image"));
		assertEquals(NewsListActivity.class, app.follow().getClass());
		assertTrue(app.waitFor(() -> app.texts().contains("我的第一条动态")));
		assertFalse(app.texts().contains("好友的动态"));
		assertFalse(app.texts().contains("我在读书会的动态"));
		app.back();
		assertEquals(feed, app.current);

		// Opening the friend's post and then its author's head lists the friend's posts under the
		// friend's nickname, without mine.
		app.tapText("好友的动态");
		app.follow();
		app.tap(app.view("head"));
		assertEquals(NewsListActivity.class, app.follow().getClass());
		assertTrue(app.waitFor(() -> app.texts().contains("好友的动态")));
		assertTrue(app.texts().contains("小明"));
		assertFalse(app.texts().contains("我的第一条动态"));
	}

	@Test
	public void friendCircleSettingsShowMyCardQrCodeAndShare() throws Exception {
		openFeed("好友圈");
		app.tap(app.view("name"));
		assertEquals(MyCircleSetUpActivity.class, app.follow().getClass());
		assertTrue(app.texts().contains("小红"));

		app.click("my_rq_code_rl");
		assertEquals(RQCodeCircleActivity.class, app.follow().getClass());
		app.back();

		app.click("my_iv_sharetowechat");
		// The share tap sends a WeChat SDK request, read back from WXAppStandIn.lastReq. Its web
		// page URL must load with status 200 and contain my user id.
		SendMessageToWX.Req share = (SendMessageToWX.Req) WXAppStandIn.lastReq;
		String page = ((WXWebpageObject) share.message.mediaObject).webpageUrl;
		HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains(me.userId));
	}

	/** A long press on one's own comment in the feed opens only its menu, whose delete removes the comment. */
	@Test
	public void longPressOnOwnCommentInTheFeedShowsItsMenuAndDeletesIt() throws Exception {
		post(other, circle.id, "第一条动态");
		// the second post: its id (2) is not its comment's (1)
		Store.News n = post(other, circle.id, "今天读完了一本书");
		// The comment is added through the backend's CommentNews call as me, not through the
		// screen, so only the feed's display and the long press are under test.
		app.ask(me, "News/CommentNews", "news_id", n.id, "content", "我也想读");
		openFeed(circle.name);
		app.frame();
		app.longPress(app.withText("我也想读"));
		assertNotNull("the comment menu shows", app.popup());
		// The long press must only open the menu, not also open the post's detail screen.
		app.assertStays(CircleNewsActivity.class);

		app.tapInPopup("comment_delete");
		assertTrue(app.waitFor(() -> app.toast() != null));
		assertEquals("删除评论成功", app.toast());
		// Deleting through the menu reaches the store: the post's comment list is empty
		// afterwards.
		assertTrue(n.comments.isEmpty());
		assertTrue(app.waitFor(() -> !app.texts().contains("我也想读")));
	}

	/**
	 * Creates the post straight in the store, with no UI involved, and passes "1" as newPost's
	 * third argument for every post. It returns the record so tests can read its id or comments
	 * later.
	 */
	private Store.News post(Store.User by, String circleId, String text) {
		Store.News n = app.store.newPost(circleId, by.userId, "1");
		n.content = text;
		return n;
	}

	/** From the start to a feed: the circles tab, its frequent-circles group, the circle's row. */
	private Activity openFeed(String row) throws Exception {
		app.openCircleFeed("常用圈子", row);
		// The 500 ms idle lets the feed's first page arrive before a test reads its texts.
		app.idle(500);
		return app.current;
	}

	/**
	 * Taps the add-picture cell, then "take a photo"; the camera (Android's own intent) is answered
	 * with a JPEG the test writes where the app asked.
	 */
	private void takePhoto(GridView grid) throws Exception {
		app.frame();
		// The add-picture cell is the grid's last child, after any pictures already chosen.
		app.tap(grid.getChildAt(grid.getChildCount() - 1));
		app.tapInPopup("lay_by_take_photo");
		// The camera request is taken from the activity's started-for-result queue, which also
		// consumes it.
		ShadowActivity.IntentForResult camera = shadowOf(app.current).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The intent's EXTRA_OUTPUT is the file the app will read back. A 640x480 ARGB bitmap is
		// written there as a JPEG at quality 90 before the result is reported.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// Delivers RESULT_OK to the writer's onActivityResult with the same intent it sent, then
		// idles so the grid shows the new picture.
		shadowOf(app.current).receiveResult(camera.intent, Activity.RESULT_OK, null);
		app.idle();
	}

	/** The device's geocoding service: names the place of any position. */
	@Implements(Geocoder.class)
	public static class PlaceNames {
		/**
		 * The single address every lookup returns; the write-post test compares the stored post's
		 * location to it.
		 */
		static final String ADDRESS = "北京市海淀区中关村大街1号";

		@Implementation
		protected static boolean isPresent() {
			// Geocoder.isPresent() reports true, so code that checks for a geocoding service goes
			// on to use it.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Returns one Address carrying the requested coordinates and ADDRESS as its first
			// line, whatever max is.
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, ADDRESS);
			a.setLatitude(latitude);
			a.setLongitude(longitude);
			return Collections.singletonList(a);
		}
	}
}

/*
 * Drives the app from its start through an AppDriver on a tall screen, checking a post's detail
 * screen and the actions around it. The signed-in user owns a circle that one other member belongs
 * to. Posts, comments, praise, receipts and flowers are written straight into the backend Store.
 * The app's own actions are checked by waiting for the store or the screen to change. The other
 * member's actions go through backend endpoints via asOther, and openFeed and openPost walk from
 * the circles tab to a feed and then to a post.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import elvoto.activity.CircleIntroActivity;
import elvoto.activity.CircleNewsActivity;
import elvoto.activity.DynmReplyActivity;
import elvoto.activity.Friend_Cir_InfoActivity;
import elvoto.activity.NewsDetailActivity;
import elvoto.activity.NewsListActivity;
import elvoto.activity.mWebview;
import elvoto.activity.SelSendNewsCirActivity;

/**
 * A post's detail with its comments, commenting and replying, praise, deleting, pinning,
 * forwarding, notice receipts, flowers, the replies inbox and reports, each from the program's
 * start, with two members of one circle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class PostDetailTest {
	/**
	 * A new driver for each test, closed in tearDown.
	 */
	private final AppDriver app = new AppDriver();
	/** The signed-in user, who made the circle (its owner). */
	private Store.User me;
	/** A plain member. */
	private Store.User other;
	/**
	 * The tests' default circle for posts, owned by the signed-in user with the other user as a
	 * member.
	 */
	private Store.Circle circle;

	@Before
	public void setUp() {
		// Signs in first, then creates the second user and the circle with that user as a member,
		// so every test starts from the same two members.
		me = app.signedIn("13800000001", "pass1234", "小红");
		other = app.user("13800000002", "小明");
		circle = app.circle(me, "读书会", other);
	}

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void detailShowsThePostWithItsCommentsAndPraise() throws Exception {
		// The post is seeded with one comment and one praise, both by the other member, before the
		// app opens it.
		Store.News n = post(other, circle.id, "今天读完了一本书");
		comment(n, other, "推荐给大家");
		n.zans.put(other.userId, Store.now());
		openPost("今天读完了一本书");
		assertEquals(NewsDetailActivity.class, app.current.getClass());
		// The comments load after the screen opens, so the test waits for them.
		assertTrue(app.waitFor(() -> app.texts().contains("推荐给大家")));
		// The message argument prints every visible text if the line naming the source circle is
		// missing.
		assertTrue(app.texts().toString(), app.texts().contains("来自：读书会"));
		// The praise button's text is the praise count.
		assertEquals("1", text("praise"));
		assertTrue(app.texts().contains("小明"));
	}

	@Test
	public void commentReplyAndDeleteOwnComment() throws Exception {
		Store.News n = post(other, circle.id, "今天读完了一本书");
		comment(n, other, "推荐给大家");
		openPost("今天读完了一本书");
		assertTrue(app.waitFor(() -> app.texts().contains("推荐给大家")));

		// Sending an empty comment is refused with a toast, and nothing is stored.
		app.click("send");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(1, n.comments.size());

		// Tapping someone else's comment turns the input into a reply to its author, as the hint
		// shows.
		app.tapText("推荐给大家");
		assertEquals("回复小明：", ((TextView) app.view("edittext")).getHint().toString());
		app.type("edittext", "谢谢推荐");
		app.click("send");
		assertTrue(app.waitFor(() -> app.texts().contains("谢谢推荐")));
		assertEquals(2, n.comments.size());
		// The reply is stored as the second comment, sent from the signed-in user to the other
		// member.
		assertEquals(me.userId, n.comments.get(1).userId);
		assertEquals(other.userId, n.comments.get(1).toUserId);

		// Tapping one's own comment offers to delete it; yes removes it from both the store and
		// the screen.
		app.tapText("谢谢推荐");
		app.tapInPopup("yes");
		assertTrue(app.waitFor(() -> !app.texts().contains("谢谢推荐")));
		assertEquals(1, n.comments.size());
	}

	@Test
	public void praiseAndTakeItBack() throws Exception {
		Store.News n = post(other, circle.id, "今天读完了一本书");
		openPost("今天读完了一本书");
		// Each tap toggles the signed-in user's praise: the count goes to 1 with their name
		// listed, then back to 0, and their id enters and leaves the praise map.
		app.click("praise");
		assertTrue(app.waitFor(() -> "1".equals(text("praise"))));
		assertTrue(n.zans.containsKey(me.userId));
		assertTrue(app.texts().contains("小红"));
		app.click("praise");
		assertTrue(app.waitFor(() -> "0".equals(text("praise"))));
		assertFalse(n.zans.containsKey(me.userId));
	}

	@Test
	public void authorDeletesOwnPost() throws Exception {
		assertDeletesThePost(me, "要删掉的动态");
	}

	@Test
	public void managerDeletesAMembersPost() throws Exception {
		// As circle owner, the signed-in user may also delete the other member's post.
		assertDeletesThePost(other, "违规的动态");
	}

	@Test
	public void othersCannotDeleteAPost() throws Exception {
		Store.Circle club = app.store.newCircle(other, "摄影社");
		// The signed-in user gets level 2 in club and level 3 in hikers; the comments below treat
		// the first as a manager and the second as a plain member.
		app.store.addMember(club, me.userId, 2);
		Store.Circle hikers = app.store.newCircle(other, "登山队");
		app.store.addMember(hikers, me.userId, 3);
		Store.News n = post(other, club.id, "一张照片");
		Store.News m = post(other, hikers.id, "山顶合影");

		// a manager who loses the office before tapping is refused by the server
		openPost(club, "一张照片");
		app.click("titleright");
		app.tapInPopup("news_del");
		// The level is changed in the store after the menu was built but before confirming, so the
		// app still offers delete and only the server can refuse.
		club.members.get(me.userId).level = 3;
		app.tapInPopup("oper_name");
		// The refusal comes back as a toast; the detail stays open and the post remains.
		assertTrue(app.waitFor(() -> "你没有权限删除这条动态".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(app.current.isFinishing());
		assertNotNull(app.store.post(n.id));

		// a plain member is not offered the delete at all
		app.back();
		// Two backs leave the detail and the feed, so the hikers circle can be picked from the
		// list.
		app.back();
		app.tapText(hikers.name);
		app.follow();
		app.tapText("山顶合影");
		app.follow();
		app.click("titleright");
		View menu = app.popup().getContentView();
		// In the popup built for a plain member, delete is hidden while report is still offered.
		assertEquals(View.GONE, menu.findViewById(id("news_del")).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(id("news_report")).getVisibility());
		assertNotNull(app.store.post(m.id));
	}

	@Test
	public void managerPinsAndUnpinsAPost() throws Exception {
		Store.News n = post(other, circle.id, "置顶的通知");
		post(other, circle.id, "后来的动态");
		openPost("置顶的通知");
		app.click("titleright");
		// Pinning sets the post's top flag in the store; the menu then offers cancel-top instead,
		// which clears the flag.
		app.tapInPopup("news_settop");
		assertTrue(app.waitFor(() -> n.top));
		app.click("titleright");
		assertEquals(View.VISIBLE, app.popup().getContentView().findViewById(id("news_canceltop")).getVisibility());
		app.tapInPopup("news_canceltop");
		assertTrue(app.waitFor(() -> !n.top));
	}

	@Test
	public void forwardAPostToAnotherCircle() throws Exception {
		Store.Circle club = app.store.newCircle(other, "摄影社");
		// Joining club makes it a circle the signed-in user can forward to.
		app.store.addMember(club, me.userId, 3);
		Store.News n = post(other, circle.id, "值得一看的文章");
		ListView feed = (ListView) openFeed(circle).findViewById(R.id.newslist);
		// The forward reloads the feed behind; right then, the list must have been told of it.
		boolean[] told = {false};
		// The forward broadcasts cn.wec.circle.quit to reload the feed behind it; the receiver
		// records whether the ListView's item count already equals its adapter's count at that
		// moment.
		app.current.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context c, android.content.Intent i) {
				told[0] = feed.getCount() == feed.getAdapter().getCount();
			}
		}, new android.content.IntentFilter("cn.wec.circle.quit"));
		app.tapText("值得一看的文章");
		app.follow();
		app.click("retransmission");
		assertEquals(SelSendNewsCirActivity.class, app.follow().getClass());
		app.tapText("摄影社");
		// The target circle is picked, and the confirmation dialog is accepted.
		app.tapInDialog("确定");
		assertTrue(app.waitFor(() -> app.store.postsOf(club.id).size() == 1));
		Store.News copy = app.store.postsOf(club.id).get(0);
		assertEquals("值得一看的文章", copy.content);
		assertEquals(me.userId, copy.userId);
		// The copy is posted by the forwarder and keeps the original post's id in fromNid.
		assertEquals(n.id, copy.fromNid);

		assertTrue(told[0]);
		// Backing out passes the detail and reaches the feed, which now shows the forwarded copy.
		assertEquals(NewsDetailActivity.class, app.back().getClass());
		assertEquals(CircleNewsActivity.class, app.back().getClass());
		assertTrue(app.waitFor(() -> app.texts().contains("值得一看的文章")));
	}

	@Test
	public void confirmANotice() throws Exception {
		Store.News n = post(other, circle.id, "周六下午三点开会");
		// These type and feedback values make the post ask for a receipt, shown on the notice
		// button.
		n.type = "2";
		n.feedback = "1";
		openPost("周六下午三点开会");
		assertEquals("确认收到", text("notice"));
		app.click("notice");
		// Tapping the button sends the receipt, changes its text and records the user in receipts.
		assertTrue(app.waitFor(() -> "已收到".equals(text("notice"))));
		assertTrue(n.receipts.containsKey(me.userId));
	}

	@Test
	public void senderSeesWhoHasAndHasNotConfirmed() throws Exception {
		// A third member who has not confirmed; the other member already has.
		Store.User third = app.store.newUser("13800000003");
		third.nickName = "小刚";
		app.store.addMember(circle, third.userId, 3);
		Store.News n = post(me, circle.id, "周六下午三点开会");
		n.type = "2";
		n.feedback = "1";
		n.receipts.put(other.userId, Store.now());
		openPost("周六下午三点开会");
		// The two lists split members by receipt: the confirmed list shows only the other member,
		// and the pending list only the third.
		app.click("hasreceive_list");
		assertTrue(app.waitFor(() -> app.texts().contains("小明")));
		assertFalse(app.texts().contains("小刚"));
		app.click("noreceive_list");
		assertTrue(app.waitFor(() -> app.texts().contains("小刚")));
		assertFalse(app.texts().contains("小明"));
	}

	@Test
	public void takeAFlowerAndOpenTheFlowerPages() throws Exception {
		Store.Flower f = flowerPost();
		openFeed(circle);
		// The take-flower link on the feed item opens the web screen, and the flower is recorded
		// as received before the page is checked.
		app.tapText("领撒花");
		assertEquals(mWebview.class, app.follow().getClass());
		assertTrue(f.received.containsKey(me.userId));
		assertTrue(page(app.current.getIntent().getStringExtra("url")).contains("你收到了一朵花"));
		app.back();

		// The circle's apps page also lists the flower, and its page names the circle.
		app.tapText("圈子应用");
		app.follow();
		app.tapText("领撒花");
		assertEquals(mWebview.class, app.follow().getClass());
		assertTrue(page(app.current.getIntent().getStringExtra("url")).contains("读书会"));
	}

	@Test
	public void takeAFlowerFromThePostsDetail() throws Exception {
		Store.Flower f = flowerPost();
		openPost("撒花啦，快来领");
		// On the detail screen, the notice button carries the take-flower label and does what the
		// feed link does.
		assertEquals("领撒花", text("notice"));
		app.click("notice");
		assertEquals(mWebview.class, app.follow().getClass());
		assertTrue(f.received.containsKey(me.userId));
		assertTrue(page(app.current.getIntent().getStringExtra("url")).contains("你收到了一朵花"));
	}

	@Test
	public void aSmileyGoesIntoTheComment() throws Exception {
		Store.News n = post(other, circle.id, "今天读完了一本书");
		openPost("今天读完了一本书");
		// The smiley panel's view with id 1 inserts its code into the input, and that code is
		// stored as the comment's content.
		app.tap(app.view("input_attach_smiley_plan").findViewById(1));
		app.click("send");
		assertTrue(app.waitFor(() -> n.comments.size() == 1));
		assertEquals("[smiley_1]", n.comments.get(0).content);
	}

	@Test
	public void repliesToMyPostsInbox() throws Exception {
		app.store.makeFriends(me, other);
		// The post goes to the circle with id 1, and the feed then opened is the row named 好友圈,
		// where a friend can reply.
		Store.News n = post(me, "1", "周末去爬山");
		openFeed("好友圈");
		// The other member replies twice through the backend, each reply addressed to the
		// signed-in user.
		asOther("News/CommentNews", "news_id", n.id, "reply_userid", me.userId, "content", "带上我");
		asOther("News/CommentNews", "news_id", n.id, "reply_userid", me.userId, "content", "我也去");
		// Two replies within one second.
		app.store.messages.forEach(m -> m.time = app.store.messages.get(0).time);
		// Running the services lets the app pick up the new messages.
		app.runServices();
		app.tapText("周末去爬山");
		app.follow();
		// The author's avatar opens their post list, and its title-bar button opens the replies
		// inbox.
		app.tap(app.view("head"));
		assertEquals(NewsListActivity.class, app.follow().getClass());
		app.click("titleright");
		assertEquals(DynmReplyActivity.class, app.follow().getClass());
		assertTrue(app.waitFor(() -> app.texts().containsAll(List.of("带上我", "我也去"))));
		assertTrue(app.texts().contains("小明"));
		// A reply opens the post it was made on, and that post's menu still opens.
		app.tapText("带上我");
		assertEquals(NewsDetailActivity.class, app.follow().getClass());
		assertTrue(app.waitFor(() -> app.texts().contains("周末去爬山")));
		app.click("titleright");
		assertNotNull(app.popup());
	}

	@Test
	public void reportAPostAndItsAuthor() throws Exception {
		Store.News n = post(other, circle.id, "广告动态");
		openPost("广告动态");
		app.click("titleright");
		// Reporting and confirming records the reporter on the post and shows a success toast.
		app.tapInPopup("news_report");
		app.tapInPopup("oper_name");
		assertTrue(app.waitFor(() -> n.reports.contains(me.userId)));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

		// The author's avatar opens their profile, where showout reports the user.
		app.tap(app.view("head"));
		assertEquals(Friend_Cir_InfoActivity.class, app.follow().getClass());
		app.click("titleright");
		app.tapInPopup("showout");
		app.tapInPopup("oper_name");
		assertTrue(app.waitFor(() -> reported("user", other.userId)));
	}

	@Test
	public void reportACircleFromAForwardedPost() throws Exception {
		Store.Circle club = app.store.newCircle(other, "摄影社");
		Store.News orig = post(other, club.id, "摄影展");
		// The other member forwards a post from a circle the signed-in user is not in to the
		// shared circle.
		asOther("News/ZhuanFaNews", "news_id", orig.id, "circle_id", circle.id);
		openFeed(circle);
		// The forwarded item's text starts with the forward prefix; tapping it opens the source
		// circle's intro page.
		app.tapText(app.startingWith("转发："));
		assertEquals(CircleIntroActivity.class, app.follow().getClass());
		assertTrue(app.waitFor(() -> app.texts().contains("摄影社")));
		app.click("titleright");
		app.tapInPopup("lay_by_report");
		app.tapInPopup("r_b_yes");
		assertTrue(app.waitFor(() -> reported("circle", club.id)));
	}

	private boolean reported(String kind, String target) {
		// Looks for a report of this kind and target filed by the signed-in user; one match is
		// enough.
		for (Store.Report r : app.store.reports) {
			if (r.kind.equals(kind) && r.targetId.equals(target) && r.reporterId.equals(me.userId)) {
				return true;
			}
		}
		return false;
	}

	private Store.News post(Store.User by, String circleId, String text) {
		// Written straight into the store rather than through the app, so a feed sees it on its
		// next load.
		Store.News n = app.store.newPost(circleId, by.userId, "1");
		n.content = text;
		return n;
	}

	/** The other member's flower post in the circle: one flower to take. */
	private Store.Flower flowerPost() {
		// A flower with one to take, linked both ways to its post: the post carries the flower id
		// and type 3, the flower carries the post id, and the store indexes the flower by its id.
		Store.Flower f = new Store.Flower();
		f.id = app.store.nextId("flower");
		f.circleId = circle.id;
		f.userId = other.userId;
		f.count = 1;
		Store.News n = post(other, circle.id, "撒花啦，快来领");
		n.type = "3";
		n.flowerId = f.id;
		f.newsId = n.id;
		app.store.flowers.put(f.id, f);
		return f;
	}

	private void comment(Store.News n, Store.User by, String text) {
		// Appended straight to the post's list without the backend, addressed to the post's
		// author.
		Store.Comment c = new Store.Comment();
		c.id = app.store.nextId("comment");
		c.newsId = n.id;
		c.userId = by.userId;
		c.toUserId = n.userId;
		c.content = text;
		n.comments.add(c);
	}

	/** A post by this user: the signed-in user deletes it from its menu; it is gone from the feed under it. */
	private void assertDeletesThePost(Store.User by, String text) throws Exception {
		// Delete is confirmed through oper_name; success finishes the detail and removes the post
		// from the store.
		Store.News n = post(by, circle.id, text);
		openPost(text);
		app.click("titleright");
		app.tapInPopup("news_del");
		app.tapInPopup("oper_name");
		assertTrue(app.waitFor(() -> app.current.isFinishing()));
		assertNull(app.store.post(n.id));
		// Once the finished detail is taken off, the feed beneath must no longer list the post's
		// text.
		app.finished();
		assertTrue(app.waitFor(() -> !app.texts().contains(text)));
	}

	private String text(String idName) {
		return ((TextView) app.view(idName)).getText().toString();
	}

	private int id(String idName) {
		// Looks up an id by its name at runtime; getIdentifier returns 0 when no such id exists.
		return app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName());
	}

	/** From the start to a post's detail: the circles tab, the circle's feed, the post. */
	private Activity openPost(String text) throws Exception {
		return openPost(circle, text);
	}

	private Activity openPost(Store.Circle c, String text) throws Exception {
		openFeed(c);
		app.tapText(text);
		app.follow();
		// A short idle lets the detail's loads settle before the test checks the screen.
		app.idle(500);
		return app.current;
	}

	private Activity openFeed(Store.Circle c) throws Exception {
		return openFeed(c.name);
	}

	/** From the start to a feed: the circles tab, its frequent-circles group, the circle's row. */
	private Activity openFeed(String row) throws Exception {
		// Opens the feed through the circles tab's frequent-circles group and the row with this
		// name.
		app.openCircleFeed("常用圈子", row);
		app.idle(500);
		return app.current;
	}

	/** The other member does something through the backend, as their app would. */
	private void asOther(String endpoint, String... params) throws Exception {
		// Fails the test unless the backend answers with errcode 0.
		assertEquals(0, app.ask(other, endpoint, params).getInt("errcode"));
	}

	private static String page(String url) throws Exception {
		// Reads the whole page, as UTF-8, from the URL the web screen was given.
		return new String(new URL(url).openConnection().getInputStream().readAllBytes(), "UTF-8");
	}
}

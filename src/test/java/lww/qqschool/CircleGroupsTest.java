/*
 * Covers the circle app page (QR code, flowers, notices and the paid ad), the circle-group tree of
 * higher and lower circles, and relations between circles. Each test seeds the Store, signs one
 * user in and drives the screens through AppDriver. When a flow needs two users, the other user's
 * step is a direct backend call through app.call, and the test then opens the push notification
 * that call causes. For this reason startAndListen must run before such calls. groupOfTwoOwners
 * and twoOwnersCircles build the fixtures, and their flag chooses which owner is on the device.
 * The other helpers find WebViews and their URLs, fetch server pages, synthesize swipe gestures
 * and answer the gallery picker.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import backend.Store;
import elvoto.activity.AdvertisingLinkActivity;
import elvoto.activity.AppointListInformationActivity;
import elvoto.activity.NewsDetailActivity;
import elvoto.activity.CirGroupManagerActivity;
import elvoto.activity.CirGroupUpdateMarkActivity;
import elvoto.activity.CircleGroupActivity;
import elvoto.activity.CirNoticesActivity;
import elvoto.activity.CircleAppActivity;
import elvoto.activity.CircleNewsActivity;
import elvoto.activity.PMessageCenterActivity;
import elvoto.activity.RQCodeCircleActivity;
import elvoto.activity.RelativeCircleActivity;
import elvoto.activity.SelSendNewsCirActivity;
import elvoto.activity.SelUpCirActivity;
import elvoto.activity.mWebview;
import lww.elvoto.App.App;

/** Circle notices, the circle app page and its ad, circle groups, higher and related circles. */
@RunWith(RobolectricTestRunner.class)
public class CircleGroupsTest {
	private final AppDriver app = new AppDriver();

	@After
	public void tearDown() {
		app.close();
	}

	/** From the start: the circles tab, where a circle of a group opens the group's tree. */
	private void openGroupManager(String group, String name) throws Exception {
		// The tab, group header and circle are reached by their texts; tapping the group's circle
		// must open the group manager.
		app.launch();
		app.follow();
		app.click("my_circles_fl");
		app.tapText(group);
		app.tapText(name);
		assertEquals(CirGroupManagerActivity.class, app.follow().getClass());
	}

	/** The circle's feed, then its app page from the feed's header. */
	private void openCircleApp(String group, String name) throws Exception {
		app.openCircleFeed(group, name);
		app.tapText("圈子应用");
		assertEquals(CircleAppActivity.class, app.follow().getClass());
	}

	private static String loadedUrl(Activity web) {
		// Takes the first WebView found in the window and asks its Robolectric shadow for the last
		// URL it loaded; the screen must hold a WebView.
		return shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	/**
	 * Depth-first and pre-order: a matching view is returned before its children are searched, and
	 * null is returned when nothing in the subtree matches.
	 */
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
		// Makes a real HTTP request to the test server and reads the whole response as UTF-8.
		return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void circleAppPageOpensQrCodeAndFlowers() throws Exception {
		Store.User owner = app.signedIn("13800000001", "pw123456", "阿明");
		Store.Circle circle = app.store.newCircle(owner, "读书会");
		openCircleApp("我创建的(2)", "读书会");
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("圈子应用", "圈子二维码", "圈子通知", "领撒花", "广告链接")));

		app.tapText("领撒花");
		Activity web = app.follow();
		assertEquals(mWebview.class, web.getClass());
		// The flower page's URL carries the circle id as the circle_id query parameter.
		assertTrue(loadedUrl(web), loadedUrl(web).contains("circle_id=" + circle.id));
		assertEquals(CircleAppActivity.class, app.backThroughFinished().getClass());
		app.tapText("圈子二维码");
		RQCodeCircleActivity qr = (RQCodeCircleActivity) app.follow();
		// The QR screen receives the circle's key and name as intent extras.
		assertEquals(circle.key, qr.getIntent().getStringExtra("circle_key"));
		assertEquals("读书会", qr.getIntent().getStringExtra("circlename"));
	}

	@Test
	public void aMemberReadsAndPraisesTheCircleNotices() throws Exception {
		// user() only creates the owner in the store, and the member is the device user.
		Store.User owner = app.user("13800000001", "阿明");
		Store.User member = app.signedIn("13800000002", "pw123456", "小红");
		Store.Circle circle = app.store.newCircle(owner, "读书会");
		app.store.addMember(circle, member.userId, 3);
		// Type "2" posts are the ones the notice list shows; the type "1" post must be absent from
		// it.
		Store.News notice = app.store.newPost(circle.id, owner.userId, "2");
		notice.content = "周六下午三点读书会";
		app.store.newPost(circle.id, owner.userId, "1").content = "普通动态";
		openCircleApp("常用圈子(2)", "读书会");
		// A member gets no ad entry.
		assertFalse(app.texts().contains("广告链接"));
		app.tapText("圈子通知");
		assertEquals(CirNoticesActivity.class, app.follow().getClass());
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("圈子通知", "阿明", "周六下午三点读书会")));
		assertFalse(app.texts().contains("普通动态"));
		// The praise button of the notice's row.
		View row = app.withText("周六下午三点读书会");
		// The praise button belongs to the notice's row, so the loop climbs from the text until an
		// ancestor contains it.
		while (row.findViewById(lww.qqschool.R.id.praise) == null) {
			row = (View) row.getParent();
		}
		app.tap(row.findViewById(lww.qqschool.R.id.praise));
		// The praise is stored in zans keyed by user id, and the praiser's nickname then shows.
		assertTrue(notice.zans.containsKey(member.userId));
		assertTrue(app.texts().toString(), app.texts().contains("小红"));
	}

	@Test
	public void aNewCircleHasNoNotices() throws Exception {
		Store.User owner = app.signedIn("13800000001", "pw123456", "阿明");
		app.store.newCircle(owner, "读书会");
		openCircleApp("我创建的(2)", "读书会");
		app.tapText("圈子通知");
		assertEquals(CirNoticesActivity.class, app.follow().getClass());
		// With no notices, the screen answers with a toast.
		assertEquals("暂无圈子通知", app.toast());
	}

	@Test
	public void theOwnerAppliesForAnAdThatShowsOnlyOncePaidAndThenEditsIt() throws Exception {
		Store.User owner = app.signedIn("13800000001", "pw123456", "阿明");
		Store.Circle circle = app.store.newCircle(owner, "读书会");
		openCircleApp("我创建的(2)", "读书会");
		app.tapText("广告链接");
		assertEquals(AdvertisingLinkActivity.class, app.follow().getClass());
		assertTrue(app.texts().toString(), app.texts().contains("￥1.00"));
		app.scrollTap(app.view("determine_open"));
		// The checks run in a fixed order: the URL first, then completeness (no picture yet), then
		// the picture's shape.
		assertEquals("请输入正确的网址", app.toast());
		app.type("input_web", "http://shop.example/book");
		app.scrollTap(app.view("determine_open"));
		assertEquals("请填写完整的信息", app.toast());
		pickPicture("upload_picture_iv", 400, 100);
		// 400×100 is 4:1 and is rejected; 800×100 is the required 8:1 and is accepted.
		assertEquals("图片尺寸不符合要求，请选择宽高比为8:1的图片", app.toast());
		pickPicture("upload_picture_iv", 800, 100);
		app.scrollTap(app.view("determine_open"));

		// The billing page opens; it answers unpaid, and the banner does not show yet.
		Activity pay = app.follow();
		assertEquals(mWebview.class, pay.getClass());
		assertTrue(fetch(loadedUrl(pay)).contains("未支付"));
		// Submitting stores the ad at once, but unpaid.
		assertNotNull(circle.ad);
		assertFalse(circle.ad.paid);
		// The feed API is read directly; while unpaid, no ad_pic URL appears in it.
		JSONObject feed = new JSONObject(fetch(App.serverUrl + "/Api/News/CircleNewsListNew?token="
				+ owner.token + "&circle_id=" + circle.id + "&page=1&pagesize=10"));
		assertFalse(feed.toString(), feed.toString().contains("ad_pic\":\"http"));

		// Paid (the billing service's confirmation): the app page now edits the running ad.
		app.store.markAdPaid(circle.id);
		// The same billing URL now reports paid.
		assertTrue(fetch(loadedUrl(pay)).contains("已支付"));
		// Backs out through the finished screens to the circle list; the feed is then opened anew
		// so it reloads with the paid ad.
		app.backThroughFinished();
		app.backThroughFinished();
		app.backThroughFinished();
		app.tapText("读书会");
		app.follow();
		assertEquals(View.VISIBLE, app.view("link_image").getVisibility());
		app.tapText("圈子应用");
		app.follow();
		app.tapText("广告链接");
		assertEquals(AdvertisingLinkActivity.class, app.follow().getClass());
		// With a paid ad, the ad page opens in edit mode, with the saved link filled in; saving
		// updates circle.ad.link.
		assertTrue(app.texts().toString(), app.texts().contains("设置广告"));
		assertEquals("http://shop.example/book", ((android.widget.EditText) app.view("input_web")).getText().toString());
		app.type("input_web", "http://shop.example/new");
		app.scrollTap(app.view("save_revise_link"));
		assertEquals("修改成功", app.toast());
		assertEquals("http://shop.example/new", circle.ad.link);
	}

	/** 阿明 owns the group 总会 with its lower circle 分会一; 小红 owns 红圈, where 阿明 is a member. */
	private Store.Circle[] groupOfTwoOwners(boolean signInOwner) {
		// The flag chooses the device user; the other owner exists only in the store.
		Store.User owner = signInOwner ? app.signedIn("13800000001", "pw123456", "阿明") : app.user("13800000001", "阿明");
		Store.User other = signInOwner ? app.user("13800000002", "小红") : app.signedIn("13800000002", "pw123456", "小红");
		Store.Circle root = app.store.newCircle(owner, "总会");
		// The branch already has parentId and state 1, so the tree shows it as a lower circle with
		// no waiting suffix.
		root.root = true;
		Store.Circle branch = app.store.newCircle(owner, "分会一");
		branch.parentId = root.id;
		branch.parentState = 1;
		Store.Circle hers = app.store.newCircle(other, "红圈");
		app.store.addMember(hers, owner.userId, 3);
		return new Store.Circle[] {root, branch, hers};
	}

	/** The row of the circle list that shows this text (a list row, not the text itself). */
	private View row(String text) {
		View v = app.withText(text);
		while (!(v.getParent() instanceof android.widget.AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void theOwnerGrowsAndPrunesTheCircleGroupTree() throws Exception {
		Store.Circle[] c = groupOfTwoOwners(true);
		openGroupManager("我创建的(3)", "总会");
		// The root's label carries its lower-circle count, here (1).
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("管理圈组织", "总会(1)", "分会一")));

		// A new lower circle by name.
		app.tap(row("总会(1)").findViewById(lww.qqschool.R.id.add_cir));
		// The new name is typed into the popup's own field, which is looked up in the popup
		// content.
		app.type(app.popup().getContentView().findViewById(lww.qqschool.R.id.input_cirname_et), "分会二");
		app.tapText("确定");
		assertEquals("添加成功", app.toast());
		// waitFor polls until the refreshed tree shows the new circle and the count (2).
		assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().containsAll(List.of("总会(2)", "分会二"))));
		Store.Circle second = app.store.circles.values().stream().filter(x -> x.name.equals("分会二")).findFirst().get();
		assertEquals(c[0].id, second.parentId);

		// An existing circle of another owner: invited, it waits for her.
		app.tap(row("总会(2)").findViewById(lww.qqschool.R.id.add_cir));
		app.tapText("选择已有圈子");
		assertEquals(SelSendNewsCirActivity.class, app.follow().getClass());
		assertTrue(app.texts().toString(), app.texts().contains("红圈"));
		assertFalse(app.texts().contains("分会一"));
		app.tapText("红圈");
		// Picking finishes the picker and returns to the manager.
		assertEquals(CirGroupManagerActivity.class, app.finished().getClass());
		assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains("红圈（等待确认）")));
		// The other owner's circle is not linked at once: it is left at state 2, shown as waiting,
		// and a type 24 message is stored for it.
		assertEquals(2, c[2].parentState);
		assertTrue(app.store.messages.stream().anyMatch(m -> m.type == 24 && m.circleId.equals(c[2].id)));

		// Removing 分会一 from the group.
		app.tap(row("分会一").findViewById(lww.qqschool.R.id.remove_cir));
		assertEquals("确定移除分会一吗？", app.withText("确定移除分会一吗？").getText().toString());
		app.tapText("确定");
		assertFalse(app.texts().contains("分会一"));
		// Removing clears the branch's parentId.
		assertEquals(null, c[1].parentId);
	}

	@Test
	public void theOwnerOpensTheGroupAndHidesACircleFromTheHomeList() throws Exception {
		Store.Circle[] c = groupOfTwoOwners(true);
		openGroupManager("我创建的(3)", "总会");
		app.click("turn");
		// The "turn" switch sets the root's isOpen to "2".
		assertEquals("2", c[0].isOpen);
		// The menu of a circle: not on the home list any more.
		View branch = row("分会一");
		android.widget.ListView list = (android.widget.ListView) branch.getParent();
		// The item click is sent to the ListView directly to open the circle's menu.
		list.performItemClick(branch, list.getPositionForView(branch), 0);
		app.idle();
		app.tapText("在首页显示");
		// The option sets the owner's showIndex in that circle to 2.
		assertEquals(2, c[1].member(app.store.userByName("13800000001").userId).showIndex);
	}
	@Test
	public void anInvitedCirclesOwnerAgreesToJoinTheGroup() throws Exception {
		Store.Circle[] c = groupOfTwoOwners(false);
		startAndListen();
		// The owner's invitation is made as a backend call; the device user, the invited circle's
		// owner, sees it as a push.
		app.call(app.store.userByName("13800000001"), "CirclesInCircles/AddChildCircleFromMyCircle",
				"parent_circle_id", c[0].id, "circle_id", c[2].id);
		app.openNotification();
		assertEquals(PMessageCenterActivity.class, app.current.getClass());
		assertTrue(app.texts().toString(), app.texts().contains("邀请你的圈子红圈加入圈中圈组织."));
		app.tapText("查看");
		assertEquals(CirGroupManagerActivity.class, app.follow().getClass());
		assertTrue(app.texts().toString(), app.texts().contains("红圈（等待确认）"));
		app.tap(row("红圈（等待确认）").findViewById(lww.qqschool.R.id.agree));
		assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains("红圈")));
		// Agreeing moves the circle to state 1 under the root.
		assertEquals(1, c[2].parentState);
		assertEquals(c[0].id, c[2].parentId);
	}

	@Test
	public void aRefusedInvitationLeavesNoLink() throws Exception {
		Store.Circle[] c = groupOfTwoOwners(false);
		startAndListen();
		app.call(app.store.userByName("13800000001"), "CirclesInCircles/AddChildCircleFromMyCircle",
				"parent_circle_id", c[0].id, "circle_id", c[2].id);
		app.openNotification();
		app.tapText("查看");
		app.follow();
		app.tap(row("红圈（等待确认）").findViewById(lww.qqschool.R.id.refuse));
		assertTrue(app.texts().toString(), app.waitFor(() -> !app.texts().contains("红圈（等待确认）")));
		// Refusing leaves the circle with no parent and state 0.
		assertEquals(null, c[2].parentId);
		assertEquals(0, c[2].parentState);
	}

	@Test
	public void aLowerCircleAppliesAndTheHigherOwnerAgreesAndMarksIt() throws Exception {
		Store.Circle[] c = groupOfTwoOwners(true);
		startAndListen();
		// Here the lower circle's owner applies by backend call, and the signed-in root owner
		// receives the push.
		app.call(app.store.userByName("13800000002"), "CirclesInCircles/ApplyHigherCircles",
				"higher_circle_id", c[0].id, "my_circle_id", c[2].id);
		// The push opens the higher circle's page, with the request listed.
		app.openNotification();
		assertEquals(CircleGroupActivity.class, app.current.getClass());
		shown("圈组织", "总会", "收到的申请(1)", "红圈", "申请加入你的圈组织", "下级圈子(1)", "分会一");
		app.tapText("同意");
		shown("确定同意红圈成为下级圈子吗？");
		app.tapText("确定");
		assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains("下级圈子(2)")));
		shown("收到的申请(0)");
		// Agreeing sets state 1, and the lower-circle count rises from (1) to (2).
		assertEquals(1, c[2].parentState);

		// A mark for the new lower circle, and one for this circle.
		View row = row("红圈");
		// The row's do_circle button opens the mark editor; titleright saves, and the test waits
		// until the editor is finishing.
		app.tap(row.findViewById(lww.qqschool.R.id.do_circle));
		assertEquals(CirGroupUpdateMarkActivity.class, app.follow().getClass());
		app.type("new_name", "二班");
		app.click("titleright");
		app.waitFor(app.current::isFinishing);

		assertEquals(CircleGroupActivity.class, app.finished().getClass());
		// The mark is stored on the lower circle and shown on its row.
		assertEquals("二班", c[2].circleMark);
		shown("二班");
		// my_cir_sign_rl edits this circle's own mark, which then shows as "总会(总部)".
		app.click("my_cir_sign_rl");
		app.follow();
		app.type("new_name", "总部");
		app.click("titleright");
		app.waitFor(app.current::isFinishing);
		app.finished();
		assertEquals("总部", c[0].circleMark);
		shown("总会(总部)");
	}

	@Test
	public void aRefusedApplicationLeavesNoLink() throws Exception {
		Store.Circle[] c = groupOfTwoOwners(true);
		startAndListen();
		app.call(app.store.userByName("13800000002"), "CirclesInCircles/ApplyHigherCircles",
				"higher_circle_id", c[0].id, "my_circle_id", c[2].id);
		app.openNotification();
		app.tapText("拒绝");
		shown("确定拒绝红圈成为下级圈子吗？");
		app.tapText("确定");
		shown("收到的申请(0)", "下级圈子(1)");
		// A refused application leaves no parent link.
		assertEquals(null, c[2].parentId);
	}

	@Test
	public void aCirclesOwnerChoosesAHigherCircleAndLaterAsksToLeaveIt() throws Exception {
		Store.Circle[] c = groupOfTwoOwners(false);
		startAndListen();
		// Her circle's group page (the circle notices open it).
		app.open(new Intent(app.current, CircleGroupActivity.class).putExtra("circleid", c[2].id));
		shown("红圈", "加入上级圈子", "下级圈子(0)");
		app.tapText("加入上级圈子");
		assertEquals(SelUpCirActivity.class, app.follow().getClass());
		// Both the root and its branch are offered as higher circles.
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("选择上级圈子", "总会", "分会一")));
		app.tapText("总会");
		app.tapText("申请加入");
		assertTrue(app.current.isFinishing());
		// Applying sets state 3 and stores a type 15 message for the chosen root.
		assertEquals(3, c[2].parentState);
		assertTrue(app.store.messages.stream().anyMatch(m -> m.type == 15 && m.importCircleId.equals(c[0].id)));

		// Once the higher circle agreed, she asks to leave it.
		app.call(app.store.userByName("13800000001"), "CirclesInCircles/AgreeHigherCircles",
				"my_circle_id", c[0].id, "lower_circle_id", c[2].id);
		// The stacked screens are cleared and the page is reopened so that it loads the new link.
		app.finished();
		app.current.finish();
		app.finished();
		app.open(new Intent(app.current, CircleGroupActivity.class).putExtra("circleid", c[2].id));
		shown("上级圈子", "总会");
		// Once linked, the page shows the higher circle and no longer offers to join one.
		assertFalse(app.texts().contains("加入上级圈子"));
		app.tapText("退出");
		shown("确定退出上级圈子总会吗？");
		app.tapText("确定");
		// Leaving is only a request: a flag and a type 17 message for the root.
		assertTrue(c[2].quitRequested);
		assertTrue(app.store.messages.stream().anyMatch(m -> m.type == 17 && m.importCircleId.equals(c[0].id)));
	}

	@Test
	public void theHigherOwnerLetsALowerCircleGoAndRemovesAnother() throws Exception {
		Store.Circle[] c = groupOfTwoOwners(true);
		// 红圈 starts as a linked lower circle, so the root has two.
		c[2].parentId = c[0].id;
		c[2].parentState = 1;
		startAndListen();
		app.call(app.store.userByName("13800000002"), "CirclesInCircles/QuitHigherCircle",
				"my_circle_id", c[2].id, "higher_circle_id", c[0].id);
		app.openNotification();
		assertEquals(CircleGroupActivity.class, app.current.getClass());
		shown("收到的申请(1)", "申请退出你的圈组织", "下级圈子(2)");
		app.tapText("同意");
		shown("确定同意红圈退出圈组织吗？");
		app.tapText("确定");
		assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains("下级圈子(1)")));
		assertEquals(null, c[2].parentId);

		// The remove button shows only on a swiped-open row, and the row is looked up again before
		// the tap.
		swipeOpen(row("分会一"));
		app.tap(row("分会一").findViewById(lww.qqschool.R.id.remove));
		shown("确定移除下级圈子分会一吗？");
		app.tapText("确定");
		assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains("下级圈子(0)")));
		assertEquals(null, c[1].parentId);
	}

	/** 阿明 owns 读书会; 小红 owns 红圈, where 阿明 is a member. */
	private Store.Circle[] twoOwnersCircles(boolean signInOwner) {
		Store.User owner = signInOwner ? app.signedIn("13800000001", "pw123456", "阿明") : app.user("13800000001", "阿明");
		Store.User other = signInOwner ? app.user("13800000002", "小红") : app.signedIn("13800000002", "pw123456", "小红");
		Store.Circle mine = app.store.newCircle(owner, "读书会");
		Store.Circle hers = app.store.newCircle(other, "红圈");
		app.store.addMember(hers, owner.userId, 3);
		return new Store.Circle[] {mine, hers};
	}

	@Test
	public void anOwnerAsksToRelateHisCircleToAnother() throws Exception {
		Store.Circle[] c = twoOwnersCircles(true);
		app.openCircleFeed("我创建的(2)", "读书会");
		app.tapText("关联圈子");
		assertEquals(RelativeCircleActivity.class, app.follow().getClass());
		shown("关联圈子", "关联其他圈子", "已关联圈子(0)", "关联申请(0)");
		app.tapText("关联其他圈子");
		assertEquals(SelSendNewsCirActivity.class, app.follow().getClass());
		assertTrue(app.texts().toString(), app.texts().contains("红圈"));
		// The picker leaves out the owner's own circle.
		assertFalse(app.texts().contains("读书会"));
		app.tapText("申请关联");
		assertEquals(RelativeCircleActivity.class, app.finished().getClass());
		// The toast is polled because it may come after the picker closes.
		assertTrue(app.waitFor(() -> "关联申请已发送".equals(app.toast())));
		// The request is recorded on the applicant's circle, and a type 27 message is stored for
		// the target circle.
		assertTrue(c[0].relateApplied.contains(c[1].id));
		assertTrue(app.store.messages.stream().anyMatch(m -> m.type == 27 && m.importCircleId.equals(c[1].id)));
	}

	@Test
	public void theOtherOwnerAgreesToTheRelation() throws Exception {
		Store.Circle[] c = twoOwnersCircles(false);
		startAndListen();
		app.call(app.store.userByName("13800000001"), "CirclesInCircles/ApplyRelateCircle",
				"circle_id", c[0].id, "relate_circle_id", c[1].id);
		app.openNotification();
		assertEquals(PMessageCenterActivity.class, app.current.getClass());
		assertTrue(app.texts().toString(), app.texts().contains("申请圈子读书会关联到圈子红圈."));
		app.tapText("查看");
		assertEquals(RelativeCircleActivity.class, app.follow().getClass());
		shown("收到的申请(1)", "读书会");
		app.tapText("同意");
		shown("确定同意与读书会关联吗？");
		app.tapText("确定");
		// shown throws AssertionError while a text is missing; catching it turns each check into a
		// false, so waitFor keeps polling.
		assertTrue(app.waitFor(() -> {
			try {
				shown("已关联圈子(1)", "收到的申请(0)");
				return true;
			} catch (AssertionError notYet) {
				return false;
			}
		}));
		// An agreed relation is recorded on both circles.
		assertTrue(c[1].related.contains(c[0].id));
		assertTrue(c[0].related.contains(c[1].id));
	}

	@Test
	public void aRefusedRelationLeavesNone() throws Exception {
		Store.Circle[] c = twoOwnersCircles(false);
		startAndListen();
		app.call(app.store.userByName("13800000001"), "CirclesInCircles/ApplyRelateCircle",
				"circle_id", c[0].id, "relate_circle_id", c[1].id);
		app.openNotification();
		app.tapText("查看");
		app.follow();
		app.tapText("拒绝");
		shown("确定拒绝与读书会关联吗？");
		app.tapText("确定");
		// A refusal empties the applicant's pending list, and neither circle gains a relation.
		assertTrue(app.waitFor(() -> c[0].relateApplied.isEmpty()));
		shown("收到的申请(0)", "已关联圈子(0)");
		assertTrue(c[0].related.isEmpty());
		assertTrue(c[1].related.isEmpty());
	}

	@Test
	public void anOwnerRemovesARelation() throws Exception {
		Store.Circle[] c = twoOwnersCircles(true);
		// The relation is set on both sides, as an agreement leaves it.
		c[0].related.add(c[1].id);
		c[1].related.add(c[0].id);
		app.openCircleFeed("我创建的(2)", "读书会");
		app.tapText("关联圈子");
		app.follow();
		shown("已关联圈子(1)", "红圈");
		swipeOpen(row("红圈"));
		app.tap(row("红圈").findViewById(lww.qqschool.R.id.remove));
		shown("确定解除与红圈的关联吗？");
		app.tapText("确定");
		assertTrue(app.waitFor(() -> c[0].related.isEmpty()));
		assertTrue(c[1].related.isEmpty());
		shown("已关联圈子(0)");
	}

	@Test
	public void aPostsSourceCircleOpensThatCirclesFeed() throws Exception {
		Store.Circle[] c = twoOwnersCircles(true);
		// The post is written by the other owner into 读书会.
		app.store.newPost(c[0].id, app.store.userByName("13800000002").userId, "1").content = "读书会的动态";
		app.openCircleFeed("我创建的(2)", "读书会");
		app.tapText("读书会的动态");
		assertEquals(NewsDetailActivity.class, app.follow().getClass());
		app.tapText("来自：读书会");
		Activity appoint = app.follow();
		assertEquals(AppointListInformationActivity.class, appoint.getClass());
		// The source-circle screen finishes at once; the feed beneath is switched to that circle.
		assertTrue(appoint.isFinishing());
		// The feed screen under the post was told to show that circle (no second one opens).
		assertEquals(NewsDetailActivity.class, app.finished().getClass());
		// Back from the post detail lands on the feed, which then shows 读书会 and its post.
		assertEquals(CircleNewsActivity.class, app.backThroughFinished().getClass());
		assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().containsAll(List.of("读书会", "读书会的动态"))));
	}

	/** Drags a finger leftwards across a list row, which opens it to show its buttons. */
	private void swipeOpen(View row) {
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// The swipe runs along the row's vertical middle, from 90% to 10% of its width; for a row
		// at x=0 that is 360 wide, it runs from 324 to 36.
		float y = at[1] + row.getHeight() / 2f;
		float from = at[0] + row.getWidth() * 0.9f;
		float to = at[0] + row.getWidth() * 0.1f;
		long t = android.os.SystemClock.uptimeMillis();
		app.current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t,
				android.view.MotionEvent.ACTION_DOWN, from, y, 0));
		// There are ten moves 30 ms apart, each 28.8 px for that row, then the up at 330 ms;
		// idling lets the row finish opening.
		for (int i = 1; i <= 10; i++) {
			app.current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30,
					android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		app.current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 330,
				android.view.MotionEvent.ACTION_UP, to, y, 0));
		app.idle(500);
	}

	/** Each text is on the open screen or its popup (scrolled into sight or not). */
	private void shown(String... wanted) {
		for (String t : wanted) {
			// withText serves as the check: it must find each text, or the test fails.
			app.withText(t);
		}
	}

	/** The signed-in user's app is running, with its push alias set. */
	private void startAndListen() throws Exception {
		app.launch();
		app.follow();
		// Running the services sets the push alias, which later backend calls need in order to
		// deliver notifications.
		app.runServices();
	}

	/** Taps the picture button and answers the gallery with a new picture of this size. */
	private void pickPicture(String button, int width, int height) throws Exception {
		// A real PNG of the requested size is written, so the app's size check reads true
		// dimensions.
		File f = File.createTempFile("pick", ".png");
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(img, "png", f);
		// The file is registered with the test's media provider, which gives the URI the gallery
		// returns.
		Uri inGallery = MediaStoreProvider.holding(f.getAbsolutePath());
		app.click(button);
		// The click must start an ACTION_PICK for a result; the result is then answered with
		// RESULT_OK and the URI, and idling lets the app handle it.
		Intent pick = shadowOf(app.current).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(app.current).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(inGallery));
		app.idle();
	}
}

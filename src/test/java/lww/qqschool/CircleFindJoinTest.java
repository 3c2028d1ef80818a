/*
 * Drives the find-circle and my-circles screens through AppDriver under Robolectric, against an
 * in-memory Store backend. Each test seeds circles owned by another user, launches the app as the
 * signed-in user, taps through the screens, and then checks both the texts on screen and the
 * Store's members, applications and messages. setUp clears the static activity stack before it
 * creates the two users, and tearDown closes the driver. The helpers build on each other: row
 * climbs from a text to its list item, in finds a child of that item by resource name, and join
 * taps that item's join button and can answer the popup.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import elvoto.activity.CircleIntroActivity;
import elvoto.activity.CircleNewsActivity;
import elvoto.activity.CirclePlayActivity;
import elvoto.activity.Cir_signlistActivity;
import elvoto.activity.FindCircleActivity;
import elvoto.activity.MainTabActivity;

/**
 * Finding circles, joining them under each permission, the circle introduction, the
 * my-circles tab and the old find-circle screen. One user (the owner) made the circles on the
 * backend; the user on this device finds and joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CircleFindJoinTest {
	/**
	 * One driver per test instance, so each test gets a new store and screen stack; tearDown
	 * closes it.
	 */
	private final AppDriver app = new AppDriver();
	private Store.User owner;
	private Store.User me;

	@Before
	public void setUp() {
		// a fresh process: no screens of an earlier test in the app's static activity stack
		elvoto.activity.BaseActivity.activityStack.clear();
		// The owner exists only in the store; only me is signed in, so circles made through
		// circle() are not the device user's own.
		owner = app.store.newUser("13800000001");
		owner.nickName = "圈主老王";
		me = app.signedIn("13900000002", "pw123456", "小红");
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** A circle the owner made: permission 1 open, 2 approval, 3 passphrase, 4 closed. */
	private Store.Circle circle(String name, String permission) {
		// The circle is made for the owner, so me is not a member until a join succeeds; the
		// permission is kept as a string code.
		Store.Circle c = app.store.newCircle(owner, name);
		c.permission = permission;
		return c;
	}

	/** Starts the app with the saved login and opens a main tab. */
	private void openTab(String tab) throws Exception {
		app.launch();
		assertEquals(MainTabActivity.class, app.follow().getClass());
		app.click(tab);
		app.idle(500);
	}

	/** The list row showing this text. */
	private View row(String text) {
		View v = app.withText(text);
		// The text must sit inside a list; the loop stops when the parent is the AdapterView, so
		// the returned view is the list item itself.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private View in(View root, String idName) {
		// The id is looked up by name at run time, so tests can name views as strings that are
		// scoped to one row.
		return root.findViewById(app.current.getResources().getIdentifier(idName, "id",
				app.current.getPackageName()));
	}

	/** Taps 加入 on a find-tab row; with an answer, types it in the popup and confirms. */
	private void join(String circle, String answer) {
		app.scrollTap(in(row(circle), "tv_join"));
		// A null answer types nothing, which is the open and closed cases; an empty string is
		// still typed and confirmed, which lets a test check the empty-reason toast.
		if (answer != null) {
			app.type(app.popupView("text_et"), answer);
			app.tapInPopup("yes");
		}
		app.idle(500);
	}

	private String popupTitle() {
		return ((TextView) app.popupView("pop_tag")).getText().toString();
	}

	private void search(String keyword) {
		app.type("input_search_edittext", keyword);
		app.click("search_tv");
		app.idle(500);
	}

	@Test
	public void findTabShowsRecommendedCirclesAndSearchesByKeywordAndTag() throws Exception {
		circle("读书会", "1").tagInterest = "27";
		circle("登山队", "2").tagInterest = "22";
		circle("内部群", "4");
		openTab("usercenter_setting");
		// Permissions 1 and 2 are listed on the find tab and permission 4 is not.
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("读书会", "登山队", "加入")));
		assertFalse("a closed circle is not recommended", app.texts().contains("内部群"));

		search("内部");
		assertTrue(app.texts().contains("内部群"));
		assertFalse(app.texts().contains("读书会"));

		// The third field of the store's tag record is the label that is tapped on screen.
		String hotTag = app.store.tag("27")[2];
		app.scrollTap(app.withText(hotTag));
		app.idle(500);
		assertTrue(app.texts().contains("读书会"));
		assertFalse(app.texts().contains("内部群"));

		// The tag picker changes the filter only after titleright is tapped; back then returns to
		// the find tab with the 22 results.
		app.scrollTap(app.withText("更多"));
		assertEquals(Cir_signlistActivity.class, app.next().getClass());
		app.scrollTap(app.withText(app.store.tag("22")[2]));
		app.click("titleright");
		app.back();
		app.idle(500);
		assertTrue(app.texts().contains("登山队"));
		assertFalse(app.texts().contains("读书会"));
	}

	@Test
	public void joiningAnOpenCircleFromTheFindTabGoesIntoIt() throws Exception {
		Store.Circle c = circle("读书会", "1");
		openTab("usercenter_setting");
		join("读书会", null);
		assertEquals("成功加入圈子", popupTitle());
		// An open circle adds the member before the popup is confirmed.
		assertTrue(c.members.containsKey(me.userId));

		app.tapInPopup("yes");
		assertEquals(CircleNewsActivity.class, app.next().getClass());
		assertTrue(app.texts().contains("读书会"));
		app.back();
		assertTrue(app.texts().contains("已加入"));
	}

	@Test
	public void joiningFollowsTheCirclePermission() throws Exception {
		Store.Circle apply = circle("登山队", "2");
		Store.Circle secret = circle("棋社", "3");
		secret.anhao = "芝麻开门";
		circle("内部群", "4");
		openTab("usercenter_setting");

		// An empty reason gives a toast and records nothing; the popup stays open, so "no"
		// dismisses it.
		join("登山队", "");
		assertEquals("请输入申请理由", ShadowToast.getTextOfLatestToast());
		assertTrue(apply.applications.isEmpty());
		app.tapInPopup("no");
		join("登山队", "我也爱爬山");
		assertEquals("申请已提交，请等待审核", popupTitle());
		// The application is keyed by user id, and the owner is sent a message carrying the reason
		// text.
		assertEquals("我也爱爬山", apply.applications.get(me.userId));
		assertFalse(apply.members.containsKey(me.userId));
		assertTrue(app.store.messages.stream().anyMatch(m -> m.toUserId.equals(owner.userId)
				&& m.text.equals("我也爱爬山")));
		app.tapInPopup("no");

		// The passphrase must match in full: the partial "芝麻" is rejected.
		join("棋社", "芝麻");
		assertEquals("暗号不对", ShadowToast.getTextOfLatestToast());
		assertFalse(secret.members.containsKey(me.userId));
		app.tapInPopup("no");
		join("棋社", "芝麻开门");
		assertEquals("成功加入圈子", popupTitle());
		assertTrue(secret.members.containsKey(me.userId));
		app.tapInPopup("no");

		// Closed circles are not recommended, so a search is needed before the row exists.
		search("内部");
		join("内部群", null);
		assertEquals("抱歉，该圈子暂不开放加入", popupTitle());
		// For a closed circle the popup hides its confirm button.
		assertEquals(View.GONE, app.popupView("yes").getVisibility());
	}

	@Test
	public void introductionShowsTheCircleAndJoinsFromIt() throws Exception {
		Store.Circle c = circle("登山队", "2");
		c.description = "周末一起爬山";
		app.store.addMember(c, app.store.newUser("13700000003").userId, 3);
		circle("内部群", "4");
		openTab("usercenter_setting");

		app.scrollTap(row("登山队"));
		assertEquals(CircleIntroActivity.class, app.next().getClass());
		for (String shown : new String[] {"登山队", c.key, "需要验证", "圈主老王", "周末一起爬山", "2人"}) {
			app.reveal(app.withText(shown));
		}
		// On the introduction screen, dissolution_bt is the join button; there the result is a
		// toast, not a popup title.
		app.scrollTap(app.view("dissolution_bt"));
		app.type(app.popupView("text_et"), "带我一个");
		app.tapInPopup("yes");
		app.idle(500);
		assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals("带我一个", c.applications.get(me.userId));

		app.back();
		search("内部");
		app.scrollTap(row("内部群"));
		app.next();
		assertEquals("这是私密圈子，无法查看", ShadowToast.getTextOfLatestToast());
		// The introduction of a closed circle shows a toast and finishes itself.
		assertTrue(app.current.isFinishing());
	}

	@Test
	public void myCirclesTabGroupsSearchesTogglesAndQuitsBySwiping() throws Exception {
		Store.Circle mine = app.store.newCircle(me, "摄影社");
		Store.Circle joined = circle("读书会", "1");
		app.store.addMember(joined, me.userId, 3);
		Store.Circle other = circle("登山队", "1");
		app.store.addMember(other, me.userId, 3);
		openTab("my_circles_fl");
		// No assertion wraps withText; the lookup of the header itself is the check.
		app.withText("我创建的(2)");
		app.scrollTap(app.withText("我加入的(2)"));
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("读书会", "登山队")));
		// Typing alone filters the joined list; no search tap is needed.
		app.type("input_search_edittext", "读书");
		assertTrue(app.texts().contains("读书会"));
		assertFalse(app.texts().contains("登山队"));
		assertFalse(app.texts().contains("摄影社"));
		// Clearing the input restores the full list for the swipe steps.
		app.click("delete_input");

		View row = row("读书会");
		app.swipe(row, true);
		app.scrollTap(in(row, "index_show_or_hide"));
		// Toggling the index display sets the member's showDynm to 2.
		assertEquals(2, joined.member(me.userId).showDynm);
		// The row is looked up again before the second swipe.
		row = row("读书会");
		app.swipe(row, true);
		app.scrollTap(in(row, "des_or_exit"));
		assertEquals("退出圈子", popupTitle());
		app.tapInPopup("yes");
		app.idle(500);
		// Quitting removes only this membership: the header drops to (1) and the circle me owns
		// keeps me.
		assertFalse(joined.members.containsKey(me.userId));
		assertTrue(app.texts().contains("我加入的(1)"));
		assertFalse(app.texts().contains("读书会"));
		assertTrue(mine.members.containsKey(me.userId));
	}

	/** Searching my circles matches a bracket in the keyword as the text typed. */
	@Test
	public void myCirclesSearchFindsANameWithABracket() throws Exception {
		app.store.addMember(circle("读书会(高一)", "1"), me.userId, 3);
		app.store.addMember(circle("读书会(高二)", "1"), me.userId, 3);
		openTab("my_circles_fl");
		app.scrollTap(app.withText("我加入的(2)"));
		// For example, "(高一" must keep 读书会(高一) and drop 读书会(高二).
		app.type("input_search_edittext", "(高一");
		assertTrue(app.texts().toString(), app.texts().contains("读书会(高一)"));
		assertFalse(app.texts().contains("读书会(高二)"));
	}

	@Test
	public void oldFindCircleScreenJoinsAndOpensThePlayPage() throws Exception {
		circle("读书会", "1");
		Store.Circle secret = circle("棋社", "3");
		secret.anhao = "芝麻开门";
		app.launch();
		app.follow();
		// The old find screen is opened by an explicit intent on top of the main tab.
		app.open(new Intent(RuntimeEnvironment.getApplication(), FindCircleActivity.class));
		app.idle(500);
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("读书会", "棋社")));

		join("棋社", "芝麻开门");
		assertTrue(secret.members.containsKey(me.userId));
		assertEquals("成功加入圈子", popupTitle());
		app.tapInPopup("yes");
		// In this flow, confirming opens CirclePlayActivity first; btn_go then opens the feed.
		assertEquals(CirclePlayActivity.class, app.next().getClass());
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("成功加入圈子", "棋社")));
		app.click("btn_go");
		assertEquals(CircleNewsActivity.class, app.next().getClass());
		assertTrue(app.texts().contains("棋社"));
	}
}

package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import backend.Store;
import elvoto.activity.CircleDetailActivity;
import elvoto.activity.CircleNewsActivity;
import elvoto.activity.LoginActivity;
import elvoto.activity.MainTabActivity;
import elvoto.activity.MyCircleSetUpActivity;
import elvoto.activity.NewsDetailActivity;
import elvoto.activity.RegisterOrLoginActivity;
import elvoto.activity.UserInfoCenterActivity;
import lww.qqschool.wxapi.WXEntryActivity;

/**
 * QQ sign-in, WeChat sign-in and sharing to WeChat from the program's
 * start, through the QQ and WeChat stand-ins (the SDKs' and their web APIs') and the backend's
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
	/**
	 * JUnit 4 builds a new test instance for each test method, so every test gets its own driver
	 * and store.
	 */
	private final AppDriver app = new AppDriver();

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, so a test's driver is always closed.
		app.close();
	}

	// ---- QQ sign-in ----

	@Test
	public void qqSignInMakesAnAccountAndOpensTheMainTabs() throws Exception {
		Tencent.nickname = "小企鹅";
		toRegisterOrLogin();
		app.click("QQ_login");

		assertEquals(MainTabActivity.class, app.followTo(MainTabActivity.class).getClass());
		// Expects an account whose user name starts with "qq_" and whose sex is stored as the
		// string "1".
		assertSignedInAsNew("qq_", "小企鹅", "1");
	}

	@Test
	public void qqSignInAgainFromThePasswordScreenFindsTheSameAccount() throws Exception {
		assertSignInAgainFindsTheSameAccount("QQ_login");
	}

	@Test
	public void aCancelledOrFailedQqSignInSignsNobodyIn() throws Exception {
		toRegisterOrLogin();
		Tencent.answer = Tencent.ANSWER_CANCEL;
		app.click("QQ_login");
		assertEquals("取消授权", app.toast());

		Tencent.answer = Tencent.ANSWER_ERROR;
		app.click("QQ_login");
		assertEquals("授权失败", app.toast());
		// Neither the cancel nor the error may move the app off this screen or create an account
		// in the store.
		app.assertStays(RegisterOrLoginActivity.class);
		assertTrue(app.store.users.isEmpty());
	}

	// ---- WeChat sign-in ----

	@Test
	public void weChatSignInMakesAnAccountAndOpensTheMainTabs() throws Exception {
		WXAppStandIn.nickname = "小微";
		// Sex is set here as an int but checked later as the string "2" on the stored account.
		WXAppStandIn.sex = 2;
		toRegisterOrLogin();
		app.click("wechat_login");

		// WeChat answers through WXEntryActivity, which shows the login_session toast before the
		// main tabs open.
		assertEquals(WXEntryActivity.class, app.followTo(WXEntryActivity.class).getClass());
		assertEquals(app.string(R.string.login_session), app.toast());
		assertEquals(MainTabActivity.class, app.followTo(MainTabActivity.class).getClass());
		assertSignedInAsNew("wx_", "小微", "2");
	}

	@Test
	public void weChatSignInAgainFromThePasswordScreenFindsTheSameAccount() throws Exception {
		assertSignInAgainFindsTheSameAccount("wechat_login");
	}

	@Test
	public void aCancelledOrDeniedWeChatSignInSignsNobodyIn() throws Exception {
		toRegisterOrLogin();
		// Kept because WXEntryActivity opens on top, and backTo must return here before the second
		// attempt.
		Activity signIn = app.current;
		WXAppStandIn.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		app.click("wechat_login");
		assertEquals(WXEntryActivity.class, app.followTo(WXEntryActivity.class).getClass());
		assertEquals(app.string(R.string.errcode_cancel), app.toast());

		backTo(signIn);
		WXAppStandIn.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
		app.click("wechat_login");
		assertEquals(WXEntryActivity.class, app.followTo(WXEntryActivity.class).getClass());
		assertEquals(app.string(R.string.errcode_deny), app.toast());
		assertTrue(app.store.users.isEmpty());
	}

	// ---- sharing to WeChat ----

	@Test
	public void aPostIsSharedFromItsDetail() throws Exception {
		Store.User u = app.signedIn("13800004444", "secret12", "小李");
		Store.News n = app.store.newPost(app.store.newCircle(u, "读书会").id, u.userId, "1");
		n.content = "今天读完了一本好书";
		app.launch();
		app.followTo(MainTabActivity.class);
		ListView feed = (ListView) app.tab().findViewById(R.id.newslist);
		app.tap(feed.getChildAt(2));
		assertEquals(NewsDetailActivity.class, app.followTo(NewsDetailActivity.class).getClass());
		app.click("titleright");
		app.tapInPopup("news_sharetowechat");

		assertShared("今天读完了一本好书");
	}

	@Test
	public void aCircleIsSharedFromItsSettings() throws Exception {
		Store.User u = app.signedIn("13800004444", "secret12", "小王");
		app.store.newCircle(u, "摄影社");
		app.launch();
		app.followTo(MainTabActivity.class);
		app.click("my_circles_fl");
		// Lets the circles tab finish filling its list before circleRow reads the child rows.
		app.idle(500);
		View row = circleRow("摄影社");
		row.performClick();
		assertEquals(CircleNewsActivity.class, app.followTo(CircleNewsActivity.class).getClass());
		app.click("titleright_action2");
		assertEquals(CircleDetailActivity.class, app.followTo(CircleDetailActivity.class).getClass());
		app.scrollTap(app.view("iv_sharetowechat"));

		assertShared("摄影社");
	}

	@Test
	public void theFriendCircleIsSharedFromItsSettings() throws Exception {
		openFriendCircleSettings();
		app.click("my_iv_sharetowechat");

		assertShared("小张");
	}

	@Test
	public void aCancelledShareIsReportedAsCancelled() throws Exception {
		openFriendCircleSettings();
		WXAppStandIn.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		app.click("my_iv_sharetowechat");

		assertEquals(WXEntryActivity.class, app.followTo(WXEntryActivity.class).getClass());
		assertEquals(app.string(R.string.errcode_cancel), app.toast());
	}

	// ---- paths and helpers ----

	/** First run: the guide, then the register-or-login screen. */
	private void toRegisterOrLogin() throws Exception {
		app.launch();
		app.followTo(elvoto.activity.GuidesActivity.class);
		// Three swipes move through the guide pages to the one holding the end button.
		for (int page = 0; page < 3; page++) {
			app.swipe(true);
		}
		app.click("btn_user_guides_end");
		assertEquals(RegisterOrLoginActivity.class, app.followTo(RegisterOrLoginActivity.class).getClass());
	}

	/**
	 * Logs out in the user centre, opened as the home header's settings entry opens it, and lands on the password screen.
	 */
	private void logOut() throws Exception {
		// Opens the user centre by intent, with the main tabs as the caller, instead of tapping
		// through the header.
		app.open(new Intent(app.current, UserInfoCenterActivity.class));
		app.scrollTap(app.view("exit"));
		app.tapInPopup("exit_account");
		assertEquals(LoginActivity.class, app.followTo(LoginActivity.class).getClass());
	}

	/** WeChat was asked to share a web page, said it was shared, and the page shows what. */
	private void assertShared(String shows) throws Exception {
		assertEquals(WXEntryActivity.class, app.followTo(WXEntryActivity.class).getClass());
		assertEquals(app.string(R.string.errcode_success), app.toast());
		// The casts fail the test unless the last request was a SendMessageToWX.Req carrying a web
		// page object.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAppStandIn.lastReq;
		String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
		assertTrue(url.startsWith(lww.elvoto.App.App.serverUrl));
		// The shared URL must point at the app's server, and the fetched page must contain the
		// expected text.
		assertTrue(AppDriver.read(url).contains(shows));
	}

	/** Back out of the open screen to the one under it. */
	private void backTo(Activity under) {
		// Pressing back must finish the top screen. The driver's current is then set by hand to
		// the screen underneath, and idle lets it resume.
		app.current.onBackPressed();
		assertTrue(app.current.isFinishing());
		app.current = under;
		app.idle();
	}

	/** The row of the named circle in the circles tab's list, under 我创建的 opened. */
	private View circleRow(String name) {
		// Unwraps the pull-to-refresh wrapper to reach the ExpandableListView whose rows are
		// searched.
		android.widget.ExpandableListView list = ((PullToRefreshExpandableListView) app.tab()
				.findViewById(R.id.list)).getRefreshableView();
		// The first pass expands the group whose header starts with 我创建的. The second pass searches
		// the rows again, because expanding adds the circle rows.
		for (int i = 0; i < list.getChildCount(); i++) {
			View group = list.getChildAt(i).findViewById(R.id.group_title);
			if (group != null && ((android.widget.TextView) group).getText().toString().startsWith("我创建的")) {
				app.tap(list.getChildAt(i));
				break;
			}
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i).findViewById(R.id.circle_title);
			// Rows without a circle_title, such as group headers, are skipped by the null check.
			if (title != null && name.equals(((android.widget.TextView) title).getText().toString())) {
				// Returns the row's clickable mycir_fl view rather than the row itself, since the
				// caller clicks it.
				return list.getChildAt(i).findViewById(R.id.mycir_fl);
			}
		}
		// The test fails with this error if no visible row has the name.
		throw new AssertionError("no circle " + name);
	}

	/** The one account there is, made by the sign-in: its name, nickname, sex, avatar and saved login. */
	private void assertSignedInAsNew(String namePrefix, String nickName, String sex) throws Exception {
		Store.User u = onlyUser();
		assertTrue(u.userName.startsWith(namePrefix));
		assertEquals(nickName, u.nickName);
		assertEquals(sex, u.sex);
		// The avatar must be a readable address with a non-empty body.
		assertTrue(AppDriver.read(u.avatar).length() > 0);
		// The sign-in must have saved the account's token under local_token in the app's
		// preferences.
		assertEquals(u.token, app.prefs().getString("local_token", null));
	}

	/** Signs in with the button, logs out, signs in with it again from the password screen: the same account. */
	private void assertSignInAgainFindsTheSameAccount(String button) throws Exception {
		toRegisterOrLogin();
		app.click(button);
		app.followTo(MainTabActivity.class);
		// The id is remembered so the second sign-in can be shown to reuse the account rather than
		// make another.
		String userId = onlyUser().userId;
		logOut();

		// After log out the same button sits on the password screen, possibly below the fold,
		// hence scrollTap.
		app.scrollTap(app.view(button));
		assertEquals(MainTabActivity.class, app.followTo(MainTabActivity.class).getClass());
		assertEquals(userId, onlyUser().userId);
	}

	/** 小张 signed in; the friend-circle settings, opened as the feed header's entry opens them. */
	private void openFriendCircleSettings() throws Exception {
		app.signedIn("13800004444", "secret12", "小张");
		app.launch();
		app.followTo(MainTabActivity.class);
		Intent settings = new Intent(app.current, MyCircleSetUpActivity.class);
		// Supplies the two extras the friend-circle entry passes, with the circle id given as "1".
		settings.putExtra("signnature_image", "");
		settings.putExtra("circleId", "1");
		app.open(settings);
	}

	private Store.User onlyUser() {
		// Fails unless exactly one account exists, which catches a duplicate made by a repeated
		// sign-in.
		assertEquals(1, app.store.users.size());
		return app.store.users.values().iterator().next();
	}

}

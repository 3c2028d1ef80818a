/*
 * Robolectric tests that drive the app from its launch through the friend list, phone contacts,
 * account and people search, the message centre, push notifications and the boot broadcast. Each
 * test builds accounts in the driver's backend store, moves from screen to screen with next(),
 * which opens whatever the app started last, and checks visible texts, toasts and backend state.
 * Other users act by posting to the running backend with their own token through call() and
 * post(). The nested Contacts provider stands in for the phone book and keeps its rows in a static
 * list that freshPhone empties before every test.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.elvoto.utils.ContactUtil;
import backend.Store;
import elvoto.activity.ChatActivity;
import elvoto.activity.FindSpeFriendResultActivity;
import elvoto.activity.FriendInfoActivity;
import elvoto.activity.MyFCMembersActivity;
import elvoto.activity.NewsListActivity;
import elvoto.activity.OpenContactsActivity;
import elvoto.activity.PMessageCenterActivity;
import elvoto.activity.PersionInfoActivity;
import elvoto.activity.PhoneContactsActivity;
import elvoto.activity.RegisterOrLoginActivity;
import elvoto.activity.SpeFriendInfoActivity;
import lww.elvoto.datamodel.ContactSearchResult;
import lww.elvoto.db.ChatDatabase;

/**
 * Friends, phone contacts, finding people, the message centre, push, the service at boot
 * and the contact watch, each from the program's start, with a second user acting through the
 * backend as that user's own app would.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * Holds the backend store, the open screen in current and the wait helpers; JUnit creates a
	 * new test instance, and so a new driver, for each test method.
	 */
	private final AppDriver app = new AppDriver();
	/**
	 * The account signed in before each test; the other accounts come from user().
	 */
	private Store.User me;

	@Before
	public void freshPhone() {
		// The app's contact list is process-wide and outlives a test: a new phone has none.
		ContactUtil.getInstance().contacts.clear();
		// Contacts.rows is static, so rows added by an earlier test would otherwise appear in this
		// test's phone book.
		Contacts.rows.clear();
		// Routes the app's queries on the contacts authority to Contacts.query.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		// aLoginOnAnotherPhoneSignsThisOneOut logs in again with this same password.
		me = app.signedIn("13800000001", "secret1", "小明");
	}

	@After
	public void tearDown() {
		// JUnit runs this after each test, whether it passed or failed.
		app.close();
	}

	// ------------------------------------------------------------------ friend list

	@Test
	public void friendListShowsNicknamesUnderTheirLettersAndFilters() throws Exception {
		// Twelve nicknames, Latin and Chinese, so the list needs more letter groups than fit on
		// the screen; the title below counts the same 12.
		for (String nick : new String[] {"Jon", "Amy", "小红", "Bob", "Cat", "张伟", "Dan", "Eve", "Fay",
				"Gus", "Hal", "Ivy"}) {
			// users.size() grows with each new account, so every number differs: a size of 1 gives
			// "13900001001".
			app.store.makeFriends(me, user("1390000" + (1000 + app.store.users.size()), nick));
		}
		openFriendList();

		assertEquals("我的好友(12)", text("titletext"));
		// texts() keeps only views drawn on screen, so rows scrolled below the screen are missing
		// from this list.
		List<String> shown = texts(app.tabView("friendlist"));
		assertEquals("A", shown.get(0));
		assertEquals("Amy", shown.get(1));

		// the letter index: 小红 under X and 张伟 under Z, below the screen until Z is touched
		assertFalse(shown.contains("张伟"));
		View sideBar = app.tabView("sidrbar");
		// Places the touch halfway into the last of 27 equal bands of the bar, where the test
		// expects Z: for a 540 px bar, y is 530.
		float y = sideBar.getHeight() * 26.5f / 27;
		long t = SystemClock.uptimeMillis();
		// The down event alone must already show the touched letter in the dialog.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		assertEquals("Z", text("elvoto_friends_pinying_dialog"));
		// The up event 50 ms later ends the gesture, and idle() lets the list scroll before its
		// rows are read again.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		app.idle();
		shown = texts(app.tabView("friendlist"));
		assertTrue(shown.toString(), shown.containsAll(List.of("X", "小红", "Z", "张伟")));

		// search by nickname, or by the pinyin of one
		app.type("input_search_edittext", "红");
		assertEquals(List.of("X", "小红"), texts(app.tabView("friendlist")));
		app.type("input_search_edittext", "zh");
		assertEquals(List.of("Z", "张伟"), texts(app.tabView("friendlist")));
		// Clearing the field must bring back the whole list, Amy included.
		tapOn("delete_input");
		assertEquals("", text("input_search_edittext"));
		assertTrue(texts(app.tabView("friendlist")).contains("Amy"));
	}

	@Test
	public void noFriendsYetOffersThePhoneBook() throws Exception {
		// No friends were made, so the list is empty and offers the phone book instead.
		openFriendList();

		assertTrue(app.texts().contains("添加手机通讯录中的好友"));
		tapOn("b_add_friend_photo");
		assertEquals(OpenContactsActivity.class, next().getClass());
	}

	// ------------------------------------------------------------------ account search

	@Test
	public void accountSearchSendsARequestThatReachesTheOtherUser() throws Exception {
		// The signature set here is what the search row must show next to the add button.
		Store.User hong = user("13800000002", "小红");
		hong.signature = "你好";
		openAddFriend();
		tapOn("search_rl");
		next();

		app.type("input_search_edittext", "小红");
		// The title's right button runs the search typed above.
		tapOn("titleright");
		View row = row("account_list", "小红");
		assertTrue(texts(row).containsAll(List.of("你好", "添加")));
		// The add button opens a popup with a message field; popup() reads views from the latest
		// popup window.
		app.tap(row.findViewById(R.id.add));
		((TextView) popup(R.id.text_et)).setText("我是小明");
		press(popup(R.id.yes));

		toastSays("申请已发送");
		// The row is looked up again because the list may have been rebuilt after the request.
		assertTrue(texts(row("account_list", "小红")).contains("等待验证"));
		// Read back as the receiving user: the first message must be of type "1", from the
		// signed-in user, with the typed text.
		JSONObject msgs = call(hong, "Message/GetMyMessage");
		assertEquals("1", msgs.getJSONArray("data").getJSONObject(0).getString("type"));
		assertEquals(me.userId, msgs.getJSONArray("data").getJSONObject(0).getString("user_id"));
		assertEquals("我是小明", msgs.getJSONArray("data").getJSONObject(0).getString("message"));
	}

	@Test
	public void accountSearchMarksFriendsLeavesOutOneselfAndSaysWhatIsWrong() throws Exception {
		openAddFriend();
		tapOn("search_rl");
		next();

		// Searching with an empty field must only show the toast.
		tapOn("titleright");
		toastSays("请输入手机号或昵称");

		// This friend's nickname contains the signed-in user's nickname, so one search matches
		// both accounts.
		app.store.makeFriends(me, user("13800000007", "小明明"));
		app.type("input_search_edittext", "小明");
		tapOn("titleright");
		assertTrue(texts(row("account_list", "小明明")).contains("已是好友"));
		// List.contains compares whole strings, so "小明明" does not count and this checks only that
		// the searcher's own account is left out.
		assertFalse(texts(app.tabView("account_list")).contains("小明"));

		// A number no account has.
		app.type("input_search_edittext", "13999999999");
		tapOn("titleright");
		toastSays("没有找到该用户");
	}

	// ------------------------------------------------------------------ phone contacts

	@Test
	public void phoneContactsAreMatchedAddedAndInvited() throws Exception {
		Store.User hong = user("13800000002", "小红");
		app.store.makeFriends(me, user("13800000003", "Amy"));
		// The numbers come with spaces and a +86 prefix, yet the assertions below expect them to
		// match the accounts made above.
		Contacts.add("小红", "138 0000 0002", "XIAO 小 HONG 红");
		Contacts.add("Amy", "+8613800000003", "Amy");
		Contacts.add("李雷", "13900000009", "LI 李 LEI 雷");
		// The signed-in user's own number, which must not be offered as a friend.
		Contacts.add("我", "13800000001", "WO 我");
		openAddFriend();
		tapOn("phonecontact");
		next();

		tapOn("open_contact");
		assertEquals(PhoneContactsActivity.class, next().getClass());
		// Kept so that back() can return here from the profile.
		Activity contacts = app.current;
		// Three states: a registered stranger, an existing friend and a number with no account.
		assertEquals("添加", contactButton("小红"));
		assertEquals("已添加", contactButton("Amy"));
		assertEquals("邀请", contactButton("李雷"));
		// my own number: nothing to add, the row opens my profile
		assertEquals(View.GONE, contactRow("我").findViewById(R.id.con_tv).getVisibility());
		app.tap(contactRow("我"));
		assertEquals(PersionInfoActivity.class, next().getClass());
		back(contacts);

		// The row's button, not the row, opens the request popup.
		app.tap(contactRow("小红").findViewById(R.id.con_tv));
		((TextView) popup(R.id.text_et)).setText("我是小明");
		press(popup(R.id.yes));
		toastSays("申请已发送");
		assertEquals("等待验证", contactButton("小红"));
		// Exactly one request reached the other account.
		assertEquals(1, call(hong, "Message/GetMyMessage").getJSONArray("data").length());

		// An unregistered contact gets an SMS intent; the driver does not open it, so the intent
		// is read from the shadow.
		app.tap(contactRow("李雷").findViewById(R.id.con_tv));
		Intent sms = shadowOf(app.current).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000009", sms.getDataString());
		// The invitation text starts with the sender's own number.
		assertTrue(sms.getStringExtra("sms_body").startsWith("我是13800000001"));
	}

	/** Matched contacts still keep their groups: the one to invite above the one to add, whatever their letters. */
	@Test
	public void aContactToInviteComesBeforeAContactToAdd() throws Exception {
		user("13800000002", "小红");
		Contacts.add("小红", "13800000002", "XIAO 小 HONG 红");
		Contacts.add("张伟", "13900000009", "ZHANG 张 WEI 伟");
		openAddFriend();
		tapOn("phonecontact");
		next();

		tapOn("open_contact");
		assertEquals(PhoneContactsActivity.class, next().getClass());
		// Only rows laid out on screen are children of the list.
		ListView list = (ListView) app.tabView("contact_list");
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			// The name view's tag is a ContactSearchResult whose number field the test matches
			// against the contact's display name, as contactRow() also does.
			rows.add(((ContactSearchResult) r.findViewById(R.id.contact_name).getTag()).number + " " + texts(r));
		}
		// The invite group comes before the add group, even though Z sorts after X.
		assertEquals(List.of("张伟 [邀请]", "小红 [添加]"), rows);
	}

	@Test
	public void anEmptyPhoneBookIsSaidSo() throws Exception {
		// freshPhone left Contacts empty, so the phone book has no rows.
		openAddFriend();
		tapOn("phonecontact");
		next();

		tapOn("open_contact");
		toastSays("通讯录为空");
		// With nothing to show, the app stays on the opening screen.
		assertEquals(OpenContactsActivity.class, app.current.getClass());
	}

	// ------------------------------------------------------------------ contacts watched

	@Test
	public void contactsAreReadAgainOnceReadingIsOn() throws Exception {
		user("13800000002", "小红");
		Contacts.add("小红", "13800000002", "XIAO 小 HONG 红");
		openAddFriend();
		// Kept as the screen to go back to after the first visit.
		Activity addFriend = app.current;
		tapOn("phonecontact");
		next();
		// The first visit needs the open_contact tap before reading.
		tapOn("open_contact");
		next();
		back(addFriend);

		// a contact added on the phone meanwhile; the next visit reads and matches without asking
		user("13800000004", "张伟");
		Contacts.add("张伟", "13800000004", "ZHANG 张 WEI 伟");
		// This time two screens follow with no tap between them: reading is already on.
		tapOn("phonecontact");
		assertEquals(OpenContactsActivity.class, next().getClass());
		assertEquals(PhoneContactsActivity.class, next().getClass());
		assertEquals("添加", contactButton("张伟"));
		assertEquals("添加", contactButton("小红"));
	}

	// ------------------------------------------------------------------ a friend's profile

	@Test
	public void friendProfileOpensChatAndPostsAndDeletesTheFriend() throws Exception {
		Store.User amy = user("13800000003", "Amy");
		amy.signature = "早上好";
		app.store.makeFriends(me, amy);
		// A post owned by the friend; its content is set on the returned object.
		app.store.newPost("1", amy.userId, "1").content = "今天去爬山";
		openFriendList();
		Activity list = app.current;
		app.tap(row("friendlist", "Amy"));
		assertEquals(FriendInfoActivity.class, next().getClass());
		Activity info = app.current;
		// A friend's profile offers a message button instead of an add button.
		shows("Amy", "早上好", "发消息");

		tapOn("news_tag");
		assertEquals(NewsListActivity.class, next().getClass());
		shows("今天去爬山");
		back(info);

		tapOn("ll_go_to_chat");
		// The chat screen is not opened by the driver; its intent must carry the friend's id as
		// "userid".
		Intent chat = shadowOf(app.current).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(amy.userId, chat.getStringExtra("userid"));

		tapOn("titleright");
		// The first popup's yes opens a second popup, the confirmation, which popup() then finds
		// as the latest window.
		press(popup(R.id.yes));
		assertEquals("确定删除该好友吗？", ((TextView) popup(R.id.pop_tag)).getText().toString());
		press(popup(R.id.yes));
		toastSays("已删除好友");
		// Deleting closes the profile, and the friendship ends in the store.
		assertTrue(info.isFinishing());
		assertFalse(app.store.areFriends(me.userId, amy.userId));
		// The friend list, shown again, no longer lists the deleted friend.
		back(list);
		assertFalse(texts(app.tabView("friendlist")).contains("Amy"));
	}

	@Test
	public void strangersProfileAsksForAVerificationMessage() throws Exception {
		Store.User hong = user("13800000002", "小红");
		openAddFriend();
		tapOn("search_rl");
		next();
		app.type("input_search_edittext", "13800000002");
		tapOn("titleright");
		app.tap(row("account_list", "小红"));
		assertEquals(FriendInfoActivity.class, next().getClass());
		// A profile of someone who is not a friend offers adding instead of messaging.
		shows("小红", "加为好友");

		// For a stranger the same button asks for a verification message.
		tapOn("ll_go_to_chat");
		assertEquals("请输入验证信息", ((TextView) popup(R.id.pop_tag)).getText().toString());
		((TextView) popup(R.id.text_et)).setText("同学你好");
		press(popup(R.id.yes));
		toastSays("申请已发送");
		assertEquals("同学你好", call(hong, "Message/GetMyMessage").getJSONArray("data").getJSONObject(0)
				.getString("message"));
	}

	// ------------------------------------------------------------------ find people

	@Test
	public void findPeopleRecommendsFiltersAndSearches() throws Exception {
		// Only this account and Bob share major 5, and only Carl is at school "2".
		me.schoolId = "1";
		me.majorId = 5;
		Store.User hong = user("13800000002", "小红");
		hong.schoolId = "1";
		hong.sex = "2";
		Store.User bob = user("13800000005", "Bob");
		bob.schoolId = "1";
		bob.majorId = 5;
		Store.User carl = user("13800000006", "Carl");
		carl.schoolId = "2";
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.99);
		here.setLongitude(116.31);
		// Gives the app a last known network location; the test then expects the backend to hold
		// its latitude.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		start();
		app.click("my_app");
		tapOn("find_spe_friend");
		next();

		// The recommended list shows same-school users and leaves Carl out.
		see("flist", "小红", "Bob");
		assertFalse(texts(app.tabView("flist")).contains("Carl"));
		assertEquals("39.99", me.latitude);

		// The same-major filter keeps Bob and drops 小红.
		tapOn("same_major");
		see("flist", "Bob");
		assertFalse(texts(app.tabView("flist")).contains("小红"));

		tapOn("recomm");
		tapOn("titleright");
		// The women filter must drop Bob and keep 小红, whose sex is set to "2" above.
		press(popup(R.id.find_woman));
		assertTrue(app.waitFor(() -> !texts(app.tabView("flist")).contains("Bob")));
		assertTrue(texts(app.tabView("flist")).contains("小红"));

		// Carl is at another school, yet a keyword search still finds him on a result screen.
		app.type("input_search_edittext", "Carl");
		tapOn("search_tv");
		assertEquals(FindSpeFriendResultActivity.class, next().getClass());
		see("flist", "Carl");
		app.tap(row("flist", "Carl"));
		assertEquals(SpeFriendInfoActivity.class, next().getClass());
		shows("加为好友");
		tapOn("add_f");
		press(popup(R.id.yes));
		toastSays("申请已发送");
		// The add from this screen must also reach Carl as one message.
		assertEquals(1, call(carl, "Message/GetMyMessage").getJSONArray("data").length());
	}

	@Test
	public void findPeopleByConditions() throws Exception {
		user("13800000002", "小红").sex = "2";
		user("13800000005", "Bob");
		start();
		app.click("my_app");
		tapOn("find_spe_friend");
		next();

		// With no conditions chosen, the search returns both accounts.
		tapOn("fother");
		tapOn("find");
		assertEquals(FindSpeFriendResultActivity.class, next().getClass());
		see("flist", "小红", "Bob");
		tapOn("titleright");
		press(popup(R.id.find_woman));
		assertTrue(app.waitFor(() -> !texts(app.tabView("flist")).contains("Bob")));
		assertTrue(texts(app.tabView("flist")).contains("小红"));
	}

	@Test
	public void findPeopleWantsAKeywordAndForgetsTheLocation() throws Exception {
		// A city is set so that clearing it can be seen in the store.
		me.city = "北京";
		start();
		app.click("my_app");
		tapOn("find_spe_friend");
		next();

		// An empty keyword only shows a toast.
		tapOn("search_tv");
		toastSays("请输入搜索关键字");

		tapOn("titleright");
		press(popup(R.id.clear_location));
		toastSays("已清除你的位置信息");
		// Clearing the location empties the city stored on the backend.
		assertEquals("", me.city);
	}

	// ------------------------------------------------------------------ message centre, push

	@Test
	public void aFriendRequestIsPushedAndAgreedInTheMessageCentre() throws Exception {
		Store.User hong = user("13800000002", "小红");
		// start() runs the service, which must be running to receive the push.
		start();

		// The other user's app sends the request; the push it causes puts a notification in the
		// status bar.
		call(hong, "Contacts/AddFriend", "add_user_id", me.userId, "verift_message", "我是小红");
		tapNotification();
		assertEquals(PMessageCenterActivity.class, next().getClass());
		View request = row("msglist", "小红");
		assertTrue(texts(request).containsAll(List.of("验证信息：我是小红", "同意")));

		app.tap(request.findViewById(R.id.agree));
		// The row changes once the backend answers, so the test waits for it.
		assertTrue(app.waitFor(() -> texts(row("msglist", "小红")).contains("已同意")));
		toastSays("你和小红已经是好友了");
		assertTrue(app.store.areFriends(me.userId, hong.userId));
		// Agreeing also stores the friend, with its nickname, in the local chat database.
		assertEquals("小红", ChatDatabase.getInstance().getFriend(hong.userId).nickname);

		// After agreeing, the row opens a profile that shows the friend state.
		app.tap(row("msglist", "小红"));
		assertEquals(FriendInfoActivity.class, next().getClass());
		shows("小红", "发消息");
	}

	@Test
	public void aCircleInvitationIsPushedAndAcceptedInTheMessageCentre() throws Exception {
		Store.User hong = user("13800000002", "小红");
		// The circle belongs to the inviting user.
		Store.Circle hiking = app.store.newCircle(hong, "爬山社");
		start();

		call(hong, "Circles/InviteUser", "circle_id", hiking.id, "invite_user_id", me.userId);
		tapNotification();
		assertEquals(PMessageCenterActivity.class, next().getClass());
		View invitation = row("msglist", "小红");
		assertTrue(texts(invitation).containsAll(List.of("邀请你加入爬山社.", "同意")));

		app.tap(invitation.findViewById(R.id.agree));
		assertTrue(app.waitFor(() -> texts(row("msglist", "小红")).contains("已同意")));
		// Accepting adds this account to the circle's members in the store.
		assertTrue(hiking.members.containsKey(me.userId));
	}

	@Test
	public void aCommentOnMyPostIsPushedToTheRepliesTab() throws Exception {
		Store.User hong = user("13800000002", "小红");
		app.store.makeFriends(me, hong);
		Store.News post = app.store.newPost("1", me.userId, "1");
		post.content = "今天去爬山";
		start();

		call(hong, "News/CommentNews", "news_id", post.id, "content", "带上我");
		tapNotification();
		assertEquals(PMessageCenterActivity.class, next().getClass());
		// describe() gives the open screen's state when the reply is missing.
		assertTrue(app.describe(), texts(row("msglist", "小红")).contains("带上我"));
	}

	@Test
	public void anAcceptedRequestAddsTheFriendAndOpensTheFriendList() throws Exception {
		Store.User hong = user("13800000002", "小红");
		start();
		openAddFriend();
		tapOn("search_rl");
		next();
		app.type("input_search_edittext", "小红");
		tapOn("titleright");
		app.tap(row("account_list", "小红").findViewById(R.id.add));
		// The request is sent with the message field left empty.
		press(popup(R.id.yes));

		// The other user's confirmation is what the push reports, and tapping it opens the friend
		// list.
		call(hong, "Contacts/ConfirmAddFriend", "add_user_id", me.userId);
		tapNotification();
		assertEquals(MyFCMembersActivity.class, next().getClass());
		see("friendlist", "小红");
	}

	@Test
	public void aLoginOnAnotherPhoneSignsThisOneOut() throws Exception {
		// The backend and the app's preferences both record this phone as "phone-a".
		me.deviceId = "phone-a";
		RuntimeEnvironment.getApplication().getSharedPreferences("lww.elvoto.default", 0).edit()
				.putString("uuid", "phone-a").commit();
		start();

		// The same account logs in from "phone-b"; the backend must accept it with code "0", and
		// the running app must then sign out.
		JSONObject login = post("UserLogin/LocalLogin", "mobile", me.userName, "password", "secret1",
				"device_id", "phone-b");
		assertEquals("0", login.getString("code"));
		toastSays("你的账号已在其他设备登录");
		assertEquals(RegisterOrLoginActivity.class, next().getClass());
	}

	// ------------------------------------------------------------------ boot

	@Test
	public void afterBootTheServiceReceivesPushes() throws Exception {
		Store.User hong = user("13800000002", "小红");
		// the phone starts: no screen of the app is open
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.idle();
		// With no screen open, next() finds the screen started by the notification on the
		// application instead.
		app.runServices();

		call(hong, "Contacts/AddFriend", "add_user_id", me.userId, "verift_message", "我是小红");
		tapNotification();
		assertEquals(PMessageCenterActivity.class, next().getClass());
		assertTrue(texts(row("msglist", "小红")).contains("验证信息：我是小红"));
	}

	// ------------------------------------------------------------------ the way there

	/** Launches with the saved login, lands on the tabs, and lets the started service run. */
	private void start() throws Exception {
		app.launch();
		// Opens the tabs screen that the launch started.
		next();
		app.runServices();
	}

	/** Chat tab, then its title's left button: my friends. */
	private void openFriendList() throws Exception {
		start();
		app.click("chat");
		tapOn("titleleft");
		assertEquals(MyFCMembersActivity.class, next().getClass());
		// Lets the friend list load before it is read.
		app.idle();
	}

	/** Chat tab, then its title's right button: add a friend. */
	private void openAddFriend() throws Exception {
		// Tests that already called start() reuse the open screen instead of launching again.
		if (app.current == null) {
			start();
		}
		app.click("chat");
		tapOn("titleright");
		next();
	}

	/** Opens the screen the app started last (waiting for it), as the system would. */
	private Activity next() throws Exception {
		// An intent may be recorded on the open screen or, when started from a notification or
		// with no screen open, on the application.
		assertTrue("no screen started", app.waitFor(() ->
				(app.current != null && shadowOf(app.current).peekNextStartedActivity() != null)
						|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		// getNextStartedActivity consumes the intent, so each next() call opens a different
		// screen.
		Intent i = app.current == null ? null : shadowOf(app.current).getNextStartedActivity();
		return app.open(i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Waits until the open screen shows all the texts. */
	private void shows(String... shown) {
		// describe() shows what the screen held instead.
		if (!app.waitFor(() -> app.texts().containsAll(List.of(shown)))) {
			fail("not shown " + List.of(shown) + " on " + app.describe());
		}
	}

	/** Waits until the list shows all the texts. */
	private void see(String listId, String... shown) {
		if (!app.waitFor(() -> texts(app.tabView(listId)).containsAll(List.of(shown)))) {
			fail("not shown " + List.of(shown) + " in " + texts(app.tabView(listId)));
		}
	}

	// ------------------------------------------------------------------ what a person does and sees

	private void tapOn(String idName) {
		app.tap(app.tabView(idName));
	}

	private String text(String idName) {
		return ((TextView) app.tabView(idName)).getText().toString();
	}

	/** A view of the popup shown last (popups are windows of their own). */
	private View popup(int id) {
		// Only the latest popup is reachable, so after a popup opens another, views of the first
		// can't be found this way.
		View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id);
		assertNotNull("no popup view " + id, v);
		return v;
	}

	private void press(View v) {
		// idle() lets the work posted by the click run before the next check.
		v.performClick();
		app.idle();
	}

	/** Leaves the open screen with the back key, back to the screen under it. */
	private void back(Activity to) {
		// current is set by hand to the given screen, so the caller must pass the screen really
		// under this one; the second idle() runs work queued after the switch.
		app.current.onBackPressed();
		app.idle();
		app.current = to;
		app.idle();
	}

	/** The shown row of a list that holds the text. */
	private View row(String listId, String text) {
		ListView list = (ListView) app.tabView(listId);
		// Only rows laid out on screen are searched; a row scrolled away is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// fail throws, so the return below is never reached.
		fail("no row " + text + " in " + listId + ": " + texts(list));
		return null;
	}

	/** The row of a phone contact (its name field keeps the contact). */
	private View contactRow(String name) {
		ListView list = (ListView) app.tabView("contact_list");
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			if (name.equals(((ContactSearchResult) r.findViewById(R.id.contact_name).getTag()).number)) {
				return r;
			}
		}
		fail("no contact " + name);
		return null;
	}

	private String contactButton(String name) {
		return ((TextView) contactRow(name).findViewById(R.id.con_tv)).getText().toString();
	}

	/** The texts shown in a view, in order. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Views that are hidden or have no visible rectangle on screen are skipped, together with
		// all of their children.
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		// Texts are collected depth-first in layout order; empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText() != null && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private void toastSays(String text) {
		// If the wait ends without the text, assertEquals fails and shows the latest toast.
		if (!app.waitFor(() -> text.equals(toast()))) {
			assertEquals(text, toast());
		}
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the newest notification in the status bar, once the push has arrived. */
	private void tapNotification() throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for any notification, then idles 500 ms so later notifications can arrive; the
		// last in the list is taken as the newest.
		assertTrue("no notification", app.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
		app.idle(500);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Sends the notification's PendingIntent, and idle() lets the screen it starts be recorded
		// for next().
		all.get(all.size() - 1).contentIntent.send();
		app.idle();
	}

	// ------------------------------------------------------------------ the other users

	private Store.User user(String mobile, String nick) {
		// A new account with its own token, so call() can act as this user.
		Store.User u = app.store.newUser(mobile);
		u.nickName = nick;
		u.password = "secret";
		app.store.issueToken(u);
		return u;
	}

	/** Another user's request to the backend, as that user's app sends it. */
	private JSONObject call(Store.User as, String endpoint, String... params) throws Exception {
		// Puts the token pair first: call(u, "X", "a", "1") posts token=<u's token>&a=1.
		String[] all = new String[params.length + 2];
		all[0] = "token";
		all[1] = as.token;
		System.arraycopy(params, 0, all, 2, params.length);
		return post(endpoint, all);
	}

	private JSONObject post(String endpoint, String... params) throws Exception {
		StringBuilder q = new StringBuilder();
		// Reads the parameters as name/value pairs; a trailing name without a value is dropped,
		// and each value is URL-encoded as UTF-8.
		for (int i = 0; i + 1 < params.length; i += 2) {
			q.append(q.length() == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// The parameters go in the query string of a POST request with no body.
		HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + "/Api/" + endpoint + "?" + q)
				.openConnection();
		c.setRequestMethod("POST");
		// HttpURLConnection throws here on an error status, so the calling test fails; the reply
		// is parsed as UTF-8 JSON.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/**
	 * The phone's contacts provider holding the rows the test puts in, answered as
	 * content://com.android.contacts/data/phones answers (display_name, data1 = number,
	 * data2 = type, sort_key); "data2=2" asks for mobiles.
	 */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, because the provider is built by Robolectric yet filled by the test through
		 * add().
		 */
		static final List<Object[]> rows = new ArrayList<Object[]>();

		static void add(String name, String number, String sortKey) {
			// Every row gets type 2, so every row passes the "data2=2" selection.
			rows.add(new Object[] {name, number, 2, sortKey});
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[] {"display_name", "data1", "data2", "sort_key"});
			for (Object[] r : rows) {
				// Only the exact selection "data2=2" filters; any other, null included, returns
				// every row, and the projection, args and sort order are ignored, so rows come
				// back in the order they were added.
				if (!"data2=2".equals(selection) || Integer.valueOf(2).equals(r[2])) {
					c.addRow(r);
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are ignored; the rows change only through add() and freshPhone.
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

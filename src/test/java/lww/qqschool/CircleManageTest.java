/*
 * Drives the app under Robolectric through an AppDriver over an in-memory backend Store, and
 * checks both what the circle screens show and the Store fields they write. Each test builds
 * circles in the Store. It then walks from launch to the circles tab, a circle's feed and its
 * settings page with the helper methods, taps and types, and asserts on toasts and Store state.
 * JUnit makes a new instance for every test method, so each test gets its own driver and Store.
 * setUp empties the app's static activity stack and signs in the device user before any launch,
 * and tearDown closes the driver.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.elvoto.utils.AppConfig;
import backend.Store;
import elvoto.activity.CirGroupManagerActivity;
import elvoto.activity.Cir_signlistActivity;
import elvoto.activity.CircleAuthenticationActivity;
import elvoto.activity.CircleDetailActivity;
import elvoto.activity.CircleNewsActivity;
import elvoto.activity.CreateCirSelTypeActivity;
import elvoto.activity.CreateCircleActivity;
import elvoto.activity.CreateCircleFinishActivity;
import elvoto.activity.CreateCircleNextActivity;
import elvoto.activity.EditCircleCardActivity;
import elvoto.activity.EditCircleDescActivity;
import elvoto.activity.EditCircleLimitActivity;
import elvoto.activity.EditCircleNameActivity;
import elvoto.activity.EditCircleShareMarkActivity;
import elvoto.activity.InviteCircleMemberActivity;
import elvoto.activity.MainTabActivity;
import elvoto.activity.MakeOverCircleActivity;
import elvoto.activity.MakeOverCircleSafeValidateActivity;
import elvoto.activity.Mine_Cir_InfoActivity;
import elvoto.activity.RQCodeCircleActivity;
import elvoto.activity.SelCirGroupTypeActivity;
import elvoto.activity.SelSendNewsCirActivity;
import elvoto.activity.UserInfoUpdateNameActivity;

/**
 * Creating circles and circle groups, the circle's settings page and its edits,
 * certification, quitting and dissolving, handing a circle over, my card in a circle and the
 * circle's QR card. The user on this device owns or joined the circles; a second user is a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CircleManageTest {
	/**
	 * Its store field is the backend the screens call and the assertions read, and current is the
	 * activity in front.
	 */
	private final AppDriver app = new AppDriver();
	/**
	 * The account the device is signed in as; the friend below is a second account that only
	 * appears through the Store.
	 */
	private Store.User me;
	private Store.User friend;

	@Before
	public void setUp() {
		// a fresh process: no screens of an earlier test in the app's static activity stack
		elvoto.activity.BaseActivity.activityStack.clear();
		// Created before any test calls launch, so the app starts as this signed-in user rather
		// than on a login screen.
		me = app.signedIn("13900000002", "pw123456", "小红");
		friend = app.store.newUser("13800000001");
		// newUser takes only the phone number, so the nickname the screens show is set on the
		// Store object afterwards.
		friend.nickName = "小明";
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** A circle of `owner` that `member` (when not null) joined. */
	private Store.Circle circle(String name, Store.User owner, Store.User member) {
		// Every circle gets the same description, so the settings page test can look for that
		// text. The member is added at level 3, the level the member tests treat as a plain
		// member.
		Store.Circle c = app.store.newCircle(owner, name);
		c.description = "一起拍照";
		if (member != null) {
			app.store.addMember(c, member.userId, 3);
		}
		return c;
	}

	private Activity open(String idName) throws Exception {
		// scrollTap scrolls the view into reach before tapping, and next returns the activity the
		// tap started so the caller can assert its class.
		app.scrollTap(app.view(idName));
		return app.next();
	}

	/** From the start to the my-circles tab. */
	private void openCirclesTab() throws Exception {
		app.launch();
		// The launch screen forwards on its own; follow moves to the screen it started, which must
		// be the tab host.
		assertEquals(MainTabActivity.class, app.follow().getClass());
		app.click("my_circles_fl");
		// Runs the app for 500 ms so the circle list is on screen before rows are tapped by their
		// text.
		app.idle(500);
	}

	/** From the start: my-circles tab, the circle's row, its feed, then its settings page. */
	private void openSettings(Store.Circle c, String group) throws Exception {
		openCirclesTab();
		// The group label carries the count the tab shows, such as 我创建的(2), and must be tapped
		// before that group's circle rows can be found.
		app.tapText(group);
		app.tapText(c.name);
		assertEquals(CircleNewsActivity.class, app.next().getClass());
		// The second title action on the feed is the way into the circle's settings page.
		assertEquals(CircleDetailActivity.class, open("titleright_action2").getClass());
	}

	/** The camera (or crop) app the screen started writes a picture and answers OK. */
	private void answerWithPicture(String path) throws Exception {
		// Taking the pending request consumes it, so two calls in a row answer two requests in the
		// order the screen made them.
		Intent asked = shadowOf(app.current).getNextStartedActivityForResult().intent;
		File f = new File(path);
		// The image directory may not exist yet in the test file system, and FileOutputStream
		// fails without its parent.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 40×40 PNG gives the screen a real image it can decode at the path.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The data Intent is empty, so only the file written at path carries the picture back to
		// the screen.
		shadowOf(app.current).receiveResult(asked, Activity.RESULT_OK, new Intent());
		app.idle(500);
	}

	@Test
	public void createsACircleWithTagAndPassphraseThenInvitesFriends() throws Exception {
		openCirclesTab();
		assertEquals(CreateCirSelTypeActivity.class, open("titleright").getClass());
		assertEquals(CreateCircleActivity.class, open("normal_cir").getClass());
		// With no name typed, go is refused with a toast and the create screen stays in front.
		app.scrollTap(app.view("btn_go"));
		assertEquals("圈子名称只能包含中文、字母和数字", ShadowToast.getTextOfLatestToast());
		assertEquals(CreateCircleActivity.class, app.current.getClass());

		app.type("circlename", "篮球队");
		app.type("circledesc", "周三晚上打球");
		assertEquals(Cir_signlistActivity.class, open("selcirsign").getClass());
		// Picking a tag and confirming with titleright saves the choice; back then returns to the
		// create screen, which now shows the tag.
		app.tapText("篮球");
		app.click("titleright");
		app.back();
		assertTrue(app.texts().contains("篮球"));
		assertEquals(CreateCircleFinishActivity.class, open("btn_go").getClass());
		// These taps pick a join option and turn on the passphrase; go with an empty passphrase is
		// then refused with a toast.
		app.scrollTap(app.view("rl_limit2"));
		app.scrollTap(app.view("rl_anhao"));
		app.scrollTap(app.view("btn_go"));
		assertEquals("请输入暗号", ShadowToast.getTextOfLatestToast());
		app.type("et_anhao", "三分球");
		app.scrollTap(app.view("btn_go"));
		app.idle(500);
		Activity invite = app.next();
		assertEquals(InviteCircleMemberActivity.class, invite.getClass());
		assertEquals("圈子创建成功", ShadowToast.getTextOfLatestToast());

		Store.Circle c = app.store.circles.values().stream().filter(x -> x.name.equals("篮球队"))
				.findFirst().get();
		assertEquals(me.userId, c.creatorId);
		assertEquals("周三晚上打球", c.description);
		// The join option and the picked tag are saved as the Store codes "3" and "23"; the test
		// checks the codes, not their labels.
		assertEquals("3", c.permission);
		assertEquals("三分球", c.anhao);
		assertEquals("23", c.tagInterest);
		// Creating the circle also posts one feed entry that announces it by name.
		assertEquals(1, app.store.postsOf(c.id).size());
		assertEquals("我创建了圈子“篮球队”，欢迎大家加入！", app.store.postsOf(c.id).get(0).content);
		// The invite screen receives the circle's key, not its name, in the extra named
		// circlename.
		assertEquals(c.key, invite.getIntent().getStringExtra("circlename"));
	}

	@Test
	public void olderCreateStepAsksForTheDescription() throws Exception {
		app.launch();
		app.follow();
		// This step is opened straight from an Intent with the name already filled in, because the
		// tab flow never reaches it.
		app.open(new Intent(RuntimeEnvironment.getApplication(), CreateCircleNextActivity.class)
				.putExtra("circlename", "合唱团"));
		// Going on with an empty description is refused before any circle is made.
		app.click("titleright");
		assertEquals("请输入圈子简介", ShadowToast.getTextOfLatestToast());
		app.type("circledesc", "每周排练");
		assertEquals(CreateCircleFinishActivity.class, open("titleright").getClass());
		app.scrollTap(app.view("btn_go"));
		app.idle(500);
		assertEquals(InviteCircleMemberActivity.class, app.next().getClass());
		assertTrue(app.store.circles.values().stream()
				.anyMatch(x -> x.name.equals("合唱团") && x.description.equals("每周排练")));
	}

	@Test
	public void createsAnOpenCircleGroupUnderANewRootCircle() throws Exception {
		openCirclesTab();
		open("titleright");
		// cir_grounp opens a popup that asks for a root circle name; confirming it empty only
		// toasts.
		app.scrollTap(app.view("cir_grounp"));
		app.tapInPopup("confirm");
		assertEquals("请输入根圈名称", ShadowToast.getTextOfLatestToast());
		app.type(app.popupView("input_cirname_et"), "校友会");
		app.tapInPopup("confirm");
		assertEquals(SelCirGroupTypeActivity.class, app.next().getClass());
		assertTrue(app.texts().contains("校友会"));
		app.scrollTap(app.view("cirgroup_open"));
		app.idle(500);
		assertEquals(CirGroupManagerActivity.class, app.next().getClass());
		Store.Circle root = app.store.circles.values().stream().filter(x -> x.name.equals("校友会"))
				.findFirst().get();
		// The open group type marks the new circle as a root with isOpen "1"; the closed type in
		// the next test gives "2".
		assertTrue(root.root);
		assertEquals("1", root.isOpen);
		assertEquals(me.userId, root.creatorId);
	}

	@Test
	public void makesAnExistingCircleTheRootOfAClosedGroup() throws Exception {
		Store.Circle c = circle("摄影社", me, null);
		openCirclesTab();
		open("titleright");
		app.scrollTap(app.view("cir_grounp"));
		// add_byselcir picks an existing circle as the root instead of naming a new one. Back from
		// the picker hands the choice to the group type screen.
		app.tapInPopup("add_byselcir");
		assertEquals(SelSendNewsCirActivity.class, app.next().getClass());
		app.tapText("摄影社");
		app.back();
		assertEquals(SelCirGroupTypeActivity.class, app.next().getClass());
		assertTrue(app.texts().contains("摄影社"));
		app.scrollTap(app.view("cirgroup_close"));
		app.idle(500);
		assertEquals(CirGroupManagerActivity.class, app.next().getClass());
		assertTrue(c.root);
		assertEquals("2", c.isOpen);
	}

	@Test
	public void settingsPageShowsTheCircleAndSavesItsTags() throws Exception {
		Store.Circle c = circle("摄影社", me, friend);
		// Preset business tag, which the settings page must show as 媒体广告.
		c.tagBusiness = "7";
		openSettings(c, "我创建的(2)");
		// c.key is the circle number shown on the page, and 2人 counts the owner and the friend who
		// joined.
		for (String shown : new String[] {c.key, "摄影社", "一起拍照", "公开", "媒体广告", "小红", "2人"}) {
			app.reveal(app.withText(shown));
		}
		// The owner sees both dissolve and hand-over, unlike the member test further down.
		app.reveal(app.withText("解散圈子"));
		app.reveal(app.withText("转让圈子"));

		assertEquals(Cir_signlistActivity.class, open("selcirsign").getClass());
		app.tapText("摄影");
		app.click("titleright");
		app.back();
		app.idle(500);
		// After picking 摄影, the tag row joins the business tag and the new interest tag with 、.
		app.reveal(app.withText("媒体广告、摄影"));
		// Only the interest tag changes, to code "21"; the preset business tag stays "7".
		assertEquals("7", c.tagBusiness);
		assertEquals("21", c.tagInterest);
	}

	@Test
	public void editsNameDescriptionJoinLimitAndShareMark() throws Exception {
		Store.Circle c = circle("摄影社", me, null);
		openSettings(c, "我创建的(2)");

		assertEquals(EditCircleNameActivity.class, open("cname_rl").getClass());
		// Clearing the field first makes the next save a save with an empty name, which is
		// refused.
		app.click("cancle_inputcirclename");
		app.click("titleright");
		assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
		app.type("circlename", "光影社");
		app.click("titleright");
		app.back();
		assertEquals("光影社", c.name);
		app.reveal(app.withText("光影社"));

		assertEquals(EditCircleDescActivity.class, open("cdescription_rl").getClass());
		app.type("circledesc", "周末外拍");
		app.click("titleright");
		app.back();
		assertEquals("周末外拍", c.description);
		app.reveal(app.withText("周末外拍"));

		assertEquals(EditCircleLimitActivity.class, open("authority_rl").getClass());
		// A join option and two switches, then go; permission, sendNews and canTalk all become
		// "2", and the settings row then reads 需要验证.
		app.scrollTap(app.view("rl_limit2"));
		app.scrollTap(app.view("iv_justmanager_off"));
		app.scrollTap(app.view("iv_disable_off"));
		app.scrollTap(app.view("btn_go"));
		app.back();
		assertEquals("2", c.permission);
		assertEquals("2", c.sendNews);
		assertEquals("2", c.canTalk);
		app.reveal(app.withText("需要验证"));

		assertEquals(EditCircleShareMarkActivity.class, open("rl_sharemark").getClass());
		app.type("et_circlesharemark", "光影出品");
		app.click("titleright");
		app.back();
		assertEquals("光影出品", c.waterMark);
		app.reveal(app.withText("光影出品"));
	}

	@Test
	public void certificationPageIsForManagersAndCopiesTheAddress() throws Exception {
		Store.Circle c = circle("摄影社", me, null);
		openSettings(c, "我创建的(2)");
		assertEquals(CircleAuthenticationActivity.class, open("authentication_rl").getClass());
		// The address is read from the screen itself, so the test does not depend on its value.
		String email = ((TextView) app.view("circle_auth_email")).getText().toString();
		app.reveal(app.withText(email));
		// Tapping the address puts it on the system clipboard; the check reads the first item of
		// the primary clip.
		app.tap(app.view("circle_auth_email"));
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(email, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("邮箱地址已复制", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMemberCannotApplyForCertificationOrHandOverButQuits() throws Exception {
		Store.Circle c = circle("读书会", friend, me);
		openSettings(c, "我加入的(1)");
		app.scrollTap(app.view("authentication_rl"));
		// For a plain member, tapping the certification row starts no activity at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertEquals(View.GONE, app.view("make_over_circle_bt").getVisibility());

		// For a member the dissolve button means quitting, as the popup's question shows.
		app.scrollTap(app.view("dissolution_bt"));
		assertEquals("确定退出该圈子吗？", ((TextView) app.popupView("pop_tag")).getText().toString());
		app.tapInPopup("yes");
		app.idle(500);
		assertEquals("已退出圈子", ShadowToast.getTextOfLatestToast());
		// After quitting, the settings page finishes and the member entry is gone from the Store.
		assertTrue(app.current.isFinishing());
		assertFalse(c.members.containsKey(me.userId));
	}

	@Test
	public void ownerDissolvesTheCircleButNotOneHandedOverMeanwhile() throws Exception {
		Store.Circle gone = circle("摄影社", me, friend);
		Store.Circle handed = circle("读书会", me, friend);
		openCirclesTab();
		// meanwhile the circle was handed over to the friend from another device
		handed.creatorId = friend.userId;
		handed.member(friend.userId).level = 1;
		handed.member(me.userId).level = 2;
		app.tapText("我创建的(3)");
		View row = app.withText("读书会");
		// Climbs from the name text to the view whose parent is the list, which is the whole row.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		// The swipe uncovers the row's dissolve-or-quit button.
		app.swipe(row, true);
		// The id is looked up by name through the app's resources and searched only inside this
		// row, so the button of another row cannot be hit.
		app.scrollTap(row.findViewById(app.view("titleright").getResources().getIdentifier("des_or_exit", "id",
				app.current.getPackageName())));
		assertEquals("解散圈子", ((TextView) app.popupView("pop_tag")).getText().toString());
		app.tapInPopup("yes");
		app.idle(500);
		// The backend checks the current owner, so the dissolve is refused and the circle stays in
		// the Store.
		assertEquals("只有圈主可以这样做", ShadowToast.getTextOfLatestToast());
		assertNotNull(app.store.circle(handed.id));

		app.tapText("摄影社");
		app.next();
		assertEquals(CircleDetailActivity.class, open("titleright_action2").getClass());
		app.scrollTap(app.view("dissolution_bt"));
		assertEquals("确定解散该圈子吗？", ((TextView) app.popupView("pop_tag")).getText().toString());
		app.tapInPopup("yes");
		app.idle(500);
		assertEquals("圈子已解散", ShadowToast.getTextOfLatestToast());
		// Dissolving from the settings page removes the circle from the Store.
		assertNull(app.store.circle(gone.id));
	}

	@Test
	public void handsTheCircleOverAfterTheTextedCode() throws Exception {
		Store.Circle c = circle("摄影社", me, friend);
		openSettings(c, "我创建的(2)");
		assertEquals(MakeOverCircleActivity.class, open("make_over_circle_bt").getClass());
		app.click("titleright");
		// Going on with no friend picked is refused with a toast.
		assertEquals("请选择要转让的好友", ShadowToast.getTextOfLatestToast());
		app.tapText("小明");
		assertEquals(MakeOverCircleSafeValidateActivity.class, open("titleright").getClass());
		// Opening the validation screen texts a code, and the Store keeps it under the sender's
		// user name.
		String code = app.store.sentCodes.get(me.userName);
		assertNotNull(code);

		// Picks whichever of two fixed codes differs from the real one, so this attempt always
		// fails.
		app.type("mosv_passcode_et", code.equals("000000") ? "111111" : "000000");
		app.scrollTap(app.view("mosv_btn_next"));
		assertEquals("圈子转让失败", ShadowToast.getTextOfLatestToast());
		// A failed code leaves the ownership unchanged.
		assertEquals(me.userId, c.creatorId);
		app.type("mosv_passcode_et", code);
		app.scrollTap(app.view("mosv_btn_next"));
		app.idle(500);
		assertEquals("圈子转让成功", ShadowToast.getTextOfLatestToast());
		assertEquals(friend.userId, c.creatorId);
		// After the hand-over, the former owner stays in the circle at level 2.
		assertEquals(2, c.member(me.userId).level);
		// the code check, the member list and the settings page close one after the other
		while (app.current.isFinishing()) {
			app.back();
		}
		// Once the finishing screens are popped, the feed the settings page was opened from is in
		// front again.
		assertEquals(CircleNewsActivity.class, app.current.getClass());
	}

	@Test
	public void myCardInTheCircleChangesNameAvatarAndPrivacy() throws Exception {
		Store.Circle c = circle("摄影社", friend, me);
		// A post by the device user, which the card page must list.
		Store.News post = app.store.newPost(c.id, me.userId, "1");
		post.content = "今天的晚霞";
		openSettings(c, "我加入的(1)");
		assertEquals(Mine_Cir_InfoActivity.class, open("ccard_rl").getClass());
		app.idle(500);
		assertTrue(app.texts().containsAll(Arrays.asList("小红", "今天的晚霞")));

		assertEquals(UserInfoUpdateNameActivity.class, open("change_cname_rl").getClass());
		app.type("new_name", "红红");
		app.click("titleright");
		app.back();
		app.idle(500);
		assertEquals("红红", c.member(me.userId).cardName);

		// The privacy switch is saved at once, to value 2, with a 已保存 toast.
		app.scrollTap(app.view("m_turn_see"));
		app.idle(500);
		assertEquals(2, c.member(me.userId).privacy);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());

		app.scrollTap(app.view("change_head_rl"));
		// Taking a photo leads to two result requests, and each is answered with a picture at the
		// temp path.
		app.tapInPopup("lay_by_take_photo");
		answerWithPicture(AppConfig.tempImagePath);
		answerWithPicture(AppConfig.tempImagePath);
		// The uploaded picture comes back from the Store as a URL, which becomes the card avatar.
		assertTrue(c.member(me.userId).cardAvatar.startsWith("http"));
	}

	@Test
	public void qrCardShowsTheCodeAndSavesItOnce() throws Exception {
		Store.Circle c = circle("摄影社", me, null);
		openSettings(c, "我创建的(2)");
		assertEquals(RQCodeCircleActivity.class, open("rq_code_relativeLayout").getClass());
		assertTrue(app.texts().containsAll(Arrays.asList("圈名：摄影社", "圈号：" + c.key)));
		// The QR code is drawn as a bitmap in the image view.
		assertTrue(((ImageView) app.view("rq_code_image")).getDrawable() instanceof BitmapDrawable);

		app.scrollTap(app.view("re_code_buttom"));
		assertEquals("二维码已保存到相册", ShadowToast.getTextOfLatestToast());
		// The saved code goes to the erweima folder under the image directory, and exactly one
		// file is there after the first save.
		File[] saved = new File(AppConfig.imageDir, "erweima").listFiles();
		assertEquals(1, saved.length);
		app.scrollTap(app.view("re_code_buttom"));
		// A second save is answered with a toast instead of another save.
		assertEquals("二维码已保存过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cardEditorSavesTheCircleNickname() throws Exception {
		Store.Circle c = circle("摄影社", friend, me);
		app.launch();
		app.follow();
		// The editor is opened straight from an Intent with the circle and the current card values
		// as extras.
		app.open(new Intent(RuntimeEnvironment.getApplication(), EditCircleCardActivity.class)
				.putExtra("circleid", c.id).putExtra("circlename", c.name)
				.putExtra("nickname", "小红").putExtra("avatar", ""));
		app.type("nickname", "摄影小红");
		app.click("titleright");
		app.idle(500);
		// Saving writes the new name to the member's card in the Store and closes the editor.
		assertEquals("摄影小红", c.member(me.userId).cardName);
		assertTrue(app.current.isFinishing());
	}
}

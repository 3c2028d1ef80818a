/*
 * Each test drives the app through an AppDriver: typing into views by id name, clicking, and
 * following to the next screen. It checks the results both on screen (toasts, texts) and in
 * app.store, the in-process backend whose users, sent codes and tokens the tests read and edit
 * directly. The private helpers chain into paths, each one going through the previous one's
 * screens, so a test starts from the screen it needs. Shared preferences are read for local_token
 * and user_name to confirm what the app saved for a session.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.elvoto.utils.AppConfig;
import backend.Store;
import elvoto.activity.InputUserInfoActivity;
import elvoto.activity.LoginActivity;
import elvoto.activity.MainTabActivity;
import elvoto.activity.ModPhoneBindActivity;
import elvoto.activity.ModPhoneBindNextActivity;
import elvoto.activity.MySettingActivity;
import elvoto.activity.RegisterActivity;
import elvoto.activity.RegisterOrLoginActivity;
import elvoto.activity.SetOrResetPwdActivity;
import elvoto.activity.UserInfoCenterActivity;
import elvoto.activity.modpwdActivity;

/**
 * The account jobs from the program's start against the backend's replacement: phone
 * entry, registration with a code and the agreement, the profile form, password
 * login, password reset, password change, mobile change and binding and
 * the forced logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own driver and store.
	 */
	private final AppDriver app = new AppDriver();

	@After
	public void tearDown() {
		// Runs after each test, including failed ones.
		app.close();
	}

	// ---- phone entry ----

	@Test
	public void aNewNumberIsSentItsCode() throws Exception {
		toRegisterOrLogin();
		// An 11-digit number the store does not yet know.
		app.type("input_phone_or_pwd_et", "13800001111");
		app.click("reg_bt");

		// followTo returns the screen it reached; comparing classes checks the navigation itself.
		assertEquals(RegisterActivity.class, app.followTo(RegisterActivity.class).getClass());
		assertTrue(app.texts().contains("验证码将发送至手机：13800001111"));
		// The store keeps the last code per number in sentCodes; later tests type it back as the
		// user would.
		assertNotNull(app.store.sentCodes.get("13800001111"));
	}

	@Test
	public void phoneEntryRefusesABadNumberAndSendsAKnownOneToLogin() throws Exception {
		// Creating the user in the store beforehand makes the number count as already registered.
		app.store.newUser("13800002222").password = "secret12";
		toRegisterOrLogin();
		// A 7-digit number is refused with a toast before any request is made.
		app.type("input_phone_or_pwd_et", "1380000");
		app.click("reg_bt");
		assertEquals(app.string(R.string.input_phone_wrong), app.toast());

		app.type("input_phone_or_pwd_et", "13800002222");
		app.click("reg_bt");
		assertEquals(app.string(R.string.has_reg_and_goto), app.toast());
		// A known number is pointed to login and is not sent a code.
		assertNull(app.store.sentCodes.get("13800002222"));

		app.click("login_bt");
		assertEquals(LoginActivity.class, app.followTo(LoginActivity.class).getClass());
		// The login screen arrives with the number already filled in.
		assertEquals("13800002222", loginField("input_phone_et_rl").getText().toString());
	}

	// ---- code and agreement ----

	@Test
	public void theCodeAndTheAgreementLeadToTheProfileForm() throws Exception {
		toCodeScreen("13800001111");
		app.click("agreement");
		// The agreement opens as a VIEW intent; its page is fetched with AppDriver.read to check
		// its content.
		Intent page = shadowOf(app.current).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(AppDriver.read(page.getDataString()).contains("用户协议"));

		app.type("passcode_et", app.store.sentCodes.get("13800001111"));
		app.click("btn_next");
		// The agreement box is never touched here, so it must start ticked.
		assertEquals(InputUserInfoActivity.class, app.followTo(InputUserInfoActivity.class).getClass());
	}

	@Test
	public void theCodeScreenRefusesAWrongCodeAndAnUntickedAgreement() throws Exception {
		toCodeScreen("13800001111");
		// wrongCode picks a code guaranteed to differ from the one sent.
		app.type("passcode_et", wrongCode("13800001111"));
		app.click("btn_next");
		assertEquals("验证码错误", app.toast());

		// The box starts ticked, so this one click unticks it.
		app.click("chk_agree");
		app.type("passcode_et", app.store.sentCodes.get("13800001111"));
		app.click("btn_next");
		assertEquals(app.string(R.string.plase_agree_first), app.toast());
		// A right code alone is not enough without the agreement.
		app.assertStays(RegisterActivity.class);
	}

	// ---- profile form ----

	@Test
	public void aNewUserFillsInTheProfileAndIsSignedIn() throws Exception {
		toProfileForm("13800001111");
		// The profile form nests an input_phone_or_pwd_et inside each named container, so the
		// outer id picks which field is filled.
		app.type(app.view("input_name_et", "input_phone_or_pwd_et"), "小明");
		app.type(app.view("pwd_et", "input_phone_or_pwd_et"), "secret12");
		// Choosing "man" is stored as sex "1", checked below.
		app.click("man");
		// The school picker, from the schools.txt the launcher kept on the card: its first school.
		app.click("sel_school_tv");
		app.popupView("sch_wheel");
		assertEquals("北京大学", ((TextView) app.view("sel_school_tv")).getText().toString());
		// The camera and crop steps are answered by hand; the upload is checked through u.avatar
		// below.
		takeAvatarPhoto();
		app.click("btn_go");

		assertEquals(MainTabActivity.class, app.followTo(MainTabActivity.class).getClass());
		Store.User u = app.store.userByName("13800001111");
		assertEquals("小明", u.nickName);
		assertEquals("1", u.sex);
		assertEquals("secret12", u.password);
		assertEquals("北京大学", u.schoolName);
		assertTrue(u.avatar.endsWith("_head.jpg"));
		// The avatar path must point to something that can actually be read back and is not empty.
		assertTrue(AppDriver.read(u.avatar).length() > 0);
		// The token the app saved must be the one the store issued to this user.
		assertEquals(u.token, app.prefs().getString("local_token", null));
	}

	@Test
	public void theSchoolPickerLoadsTheListAgainAfterAFailedLoad() throws Exception {
		toProfileForm("13800001111");
		File schools = new File(AppConfig.baseDir, "schools.txt");
		File aside = new File(schools.getPath() + ".aside");
		// Moving the file aside makes the load fail for a known reason; asserting the rename makes
		// sure the failure is not caused by something else.
		assertTrue(schools.renameTo(aside));
		app.click("sel_school_tv");
		// waitFor polls because the list is loaded off the click's call path.
		assertTrue(app.waitFor(() -> "获取学校信息失败".equals(app.toast())));

		assertTrue(aside.renameTo(schools));
		// With the file back, a second click must load again rather than keep the earlier failure.
		app.click("sel_school_tv");
		app.popupView("sch_wheel");
		assertEquals("北京大学", ((TextView) app.view("sel_school_tv")).getText().toString());
	}

	@Test
	public void theProfileFormRefusesAnEmptyNicknameAndAShortPassword() throws Exception {
		toProfileForm("13800001111");
		// An empty nickname is checked before the password.
		app.type(app.view("input_name_et", "input_phone_or_pwd_et"), "");
		app.click("btn_go");
		assertEquals(app.string(R.string.name_not_null), app.toast());

		app.type(app.view("input_name_et", "input_phone_or_pwd_et"), "小明");
		// A 5-character password is refused, while the 8-character one above is accepted.
		app.type(app.view("pwd_et", "input_phone_or_pwd_et"), "12345");
		app.click("btn_go");
		assertEquals(app.string(R.string.pwdwrong), app.toast());
		// Neither refusal creates the user in the store.
		assertNull(app.store.userByName("13800001111"));
	}

	// ---- password login ----

	@Test
	public void aNewUserLogsOutAndLogsInAgainWithThePassword() throws Exception {
		register("13800001111", "小明", "secret12");
		openUserCentre();
		app.scrollTap(app.view("exit"));
		// Logging out is confirmed through a popup entry.
		app.tapInPopup("exit_account");

		assertEquals(LoginActivity.class, app.followTo(LoginActivity.class).getClass());
		// The returning user is greeted by nickname.
		assertTrue(app.texts().contains(String.format(app.string(R.string.welcome_back), "小明")));
		// Logging out removes the saved token.
		assertNull(app.prefs().getString("local_token", null));
		app.type(loginField("input_pwd_et_rl"), "secret12");
		app.click("login_bt");

		assertEquals(MainTabActivity.class, app.followTo(MainTabActivity.class).getClass());
		assertEquals(app.store.userByName("13800001111").token, app.prefs().getString("local_token", null));
	}

	@Test
	public void screensClosedAtLogoutNoLongerHearBroadcasts() throws Exception {
		register("13800001111", "小明", "secret12");
		// Opening the circles screen registers its receiver, so there is something for logout to
		// remove.
		app.click("my_circles_fl");
		assertTrue(receivers().contains("MyCirclesReceiver"));
		openUserCentre();
		app.scrollTap(app.view("exit"));
		app.tapInPopup("exit_account");
		app.finished();
		// Receivers are compared by class simple name, as collected by receivers().
		assertFalse(receivers().contains("MyCirclesReceiver"));
		assertFalse(receivers().contains("RegisterOrLoginWeixinReceiver"));
	}

	@Test
	public void loginRefusesAnEmptyAndAWrongPassword() throws Exception {
		app.store.newUser("13800002222").password = "secret12";
		toLogin("13800002222");
		// An empty password is refused before any request is made.
		app.type(loginField("input_pwd_et_rl"), "");
		app.click("login_bt");
		assertEquals(app.string(R.string.input_pwd), app.toast());

		app.type(loginField("input_pwd_et_rl"), "secret13");
		app.click("login_bt");
		assertEquals("帐号或密码错误", app.toast());
		app.assertStays(LoginActivity.class);
		// A failed login saves no token.
		assertNull(app.prefs().getString("local_token", null));
	}

	/** A number typed on the login screen is still there when the user comes back from another app. */
	@Test
	public void aTypedNumberOutlivesAVisitToAnotherApp() throws Exception {
		app.store.newUser("13800002222").password = "secret12";
		Activity login = toLogin("13800002222");
		app.type(loginField("input_phone_et_rl"), "13800003333");

		// The pause, stop, restart, start and resume calls reproduce leaving for another app and
		// coming back, without finishing the screen.
		Instrumentation system = ActivityThread.currentActivityThread().getInstrumentation();
		system.callActivityOnPause(login);
		system.callActivityOnStop(login);
		system.callActivityOnRestart(login);
		system.callActivityOnStart(login);
		system.callActivityOnResume(login);
		// idle runs the work the restart posted before the field is read.
		app.idle();
		// The typed number must survive instead of being replaced by the prefilled 13800002222.
		assertEquals("13800003333", loginField("input_phone_et_rl").getText().toString());
	}

	// ---- password reset ----

	@Test
	public void aForgottenPasswordIsResetWithACode() throws Exception {
		Store.User u = app.store.newUser("13800002222");
		u.password = "secret12";
		Activity login = toLogin("13800002222");
		forgotPassword();
		assertEquals(RegisterActivity.class, app.followTo(RegisterActivity.class).getClass());
		// On the reset path the agreement box is hidden.
		assertEquals(View.INVISIBLE, app.view("chk_agree").getVisibility());
		app.type("passcode_et", app.store.sentCodes.get("13800002222"));
		app.click("btn_next");

		assertEquals(SetOrResetPwdActivity.class, app.followTo(SetOrResetPwdActivity.class).getClass());
		app.type("pwd_et", "newpass1");
		app.type("pwd_et_again", "newpass1");
		app.click("btn_go");
		assertEquals(app.string(R.string.fogot_mod_pwd_suss), app.toast());
		// The reset screen closes itself after a successful reset.
		assertTrue(app.current.isFinishing());
		assertEquals("newpass1", u.password);

		// Back on the login screen under it, the new password signs in.
		app.current = login;
		// The driver is pointed back at the login screen by hand because the reset screen finished
		// on top of it.
		app.type(loginField("input_pwd_et_rl"), "newpass1");
		app.click("login_bt");
		assertEquals(MainTabActivity.class, app.followTo(MainTabActivity.class).getClass());
	}

	@Test
	public void passwordResetRefusesAnUnknownNumberAndDifferentPasswords() throws Exception {
		app.store.newUser("13800002222").password = "secret12";
		// 13800003333 is not in the store, so the reset is refused before any code is sent.
		toLogin("13800003333");
		forgotPassword();
		assertEquals("该手机号尚未注册", app.toast());

		// The retyped number is known, so the same path now reaches the code screen.
		app.type(loginField("input_phone_et_rl"), "13800002222");
		forgotPassword();
		app.followTo(RegisterActivity.class);
		app.type("passcode_et", app.store.sentCodes.get("13800002222"));
		app.click("btn_next");
		app.followTo(SetOrResetPwdActivity.class);
		app.type("pwd_et", "newpass1");
		app.type("pwd_et_again", "newpass2");
		app.click("btn_go");
		assertEquals(app.string(R.string.pwdnotthesame), app.toast());
		// Mismatched passwords leave the stored password as it was.
		assertEquals("secret12", app.store.userByName("13800002222").password);
	}

	// ---- password change ----

	@Test
	public void aSignedInUserChangesThePassword() throws Exception {
		// signedIn creates the user with a session so that launching goes straight to the main
		// tabs.
		Store.User u = app.signedIn("13800004444", "secret12", "小红");
		openSettings();
		app.click("btn_modpwd");
		assertEquals(modpwdActivity.class, app.followTo(modpwdActivity.class).getClass());
		app.type("et_oldpwd", "secret12");
		app.type("et_newpwd", "newpass1");
		app.type("et_newpwd_confirm", "newpass1");
		app.click("btn_go");

		assertEquals(app.string(R.string.modpwdsuss_usercenter), app.toast());
		assertTrue(app.current.isFinishing());
		// The change reaches the store's user record.
		assertEquals("newpass1", u.password);
	}

	@Test
	public void passwordChangeRefusesADifferentRepeatAndAWrongOldPassword() throws Exception {
		Store.User u = app.signedIn("13800004444", "secret12", "小红");
		openSettings();
		app.click("btn_modpwd");
		app.followTo(modpwdActivity.class);
		app.type("et_oldpwd", "secret12");
		app.type("et_newpwd", "newpass1");
		app.type("et_newpwd_confirm", "newpass2");
		app.click("btn_go");
		// The mismatch is caught before the old password is checked.
		assertEquals(app.string(R.string.pwdnotmatch_usercenter), app.toast());

		app.type("et_oldpwd", "secret13");
		// et_newpwd still holds newpass1, so now only the old password is wrong.
		app.type("et_newpwd_confirm", "newpass1");
		app.click("btn_go");
		assertEquals("原密码错误", app.toast());
		assertEquals("secret12", u.password);
	}

	// ---- mobile change and binding ----

	@Test
	public void aSignedInUserChangesTheMobileNumber() throws Exception {
		Store.User u = app.signedIn("13800004444", "secret12", "小红");
		openSettings();
		app.click("btn_modphonebind");
		assertEquals(ModPhoneBindActivity.class, app.followTo(ModPhoneBindActivity.class).getClass());
		// The bound number is shown masked: the first three and last four digits.
		assertTrue(app.texts().contains(String.format(app.string(R.string.login_account), "138****4444")));
		app.type("et_pwd_old", "secret12");
		// The title bar's right button moves on here and submits on the next screen.
		app.click("titleright");

		assertEquals(ModPhoneBindNextActivity.class, app.followTo(ModPhoneBindNextActivity.class).getClass());
		// Hidden for an account that already has a password; the next test's account without one
		// fills it in.
		assertEquals(View.GONE, app.view("et_bind_mobile_password").getVisibility());
		app.type("et_phone_new", "13900005555");
		app.click("bt_getcode");
		assertEquals(app.string(R.string.notice_getcodesuss_activity), app.toast());
		app.type("et_vilidatecode", app.store.sentCodes.get("13900005555"));
		app.click("titleright");

		assertEquals(MySettingActivity.class, app.followTo(MySettingActivity.class).getClass());
		assertEquals("13900005555", u.userName);
		// The app also updates the user name it saved, not only the store.
		assertEquals("13900005555", app.prefs().getString("user_name", null));
	}

	@Test
	public void anAccountWithoutAMobileBindsOneWithANumericPassword() throws Exception {
		Store.User u = app.signedIn("wx_o1234", "", "微信用户");
		// An account with no mobile number and no password at all.
		u.password = null;
		openSettings();
		// Without a mobile the button reads as binding and leads straight to the second screen,
		// with no password check.
		assertEquals(app.string(R.string.modphone_bind), ((TextView) app.view("btn_modphonebind")).getText());
		app.click("btn_modphonebind");
		assertEquals(ModPhoneBindNextActivity.class, app.followTo(ModPhoneBindNextActivity.class).getClass());
		app.type("et_phone_new", "13900006666");
		app.click("bt_getcode");
		app.type("et_vilidatecode", app.store.sentCodes.get("13900006666"));
		// A password containing letters is refused; the 6-digit 135790 below is accepted and
		// stored.
		app.type("et_bind_mobile_password", "abc123");
		app.click("titleright");
		assertEquals("请输入6-16位正确数字", app.toast());

		app.type("et_bind_mobile_password", "135790");
		app.click("titleright");
		assertEquals(MySettingActivity.class, app.followTo(MySettingActivity.class).getClass());
		assertEquals("13900006666", u.userName);
		assertEquals("135790", u.password);
	}

	@Test
	public void mobileChangeRefusesAWrongPasswordATakenNumberAndAWrongCode() throws Exception {
		Store.User u = app.signedIn("13800004444", "secret12", "小红");
		// Registering this number beforehand makes it count as taken.
		app.store.newUser("13900007777");
		openSettings();
		app.click("btn_modphonebind");
		app.followTo(ModPhoneBindActivity.class);
		app.type("et_pwd_old", "secret13");
		app.click("titleright");
		assertEquals("密码错误", app.toast());
		app.assertStays(ModPhoneBindActivity.class);

		app.type("et_pwd_old", "secret12");
		app.click("titleright");
		app.followTo(ModPhoneBindNextActivity.class);
		app.type("et_phone_new", "13900007777");
		app.click("bt_getcode");
		assertEquals("该手机号已被使用", app.toast());

		app.type("et_phone_new", "13900005555");
		app.click("bt_getcode");
		app.type("et_vilidatecode", wrongCode("13900005555"));
		app.click("titleright");
		assertEquals("验证码错误", app.toast());
		// None of the three refusals changes the account's number.
		assertEquals("13800004444", u.userName);
	}

	// ---- forced logout ----

	@Test
	public void anExpiredTokenEndsTheSessionAndReturnsToLogin() throws Exception {
		Store.User u = app.signedIn("13800004444", "secret12", "小红");
		// An expiry of 0 makes the stored session out of date before the relaunch.
		u.tokenExpiry = 0;
		app.launch();

		assertEquals(RegisterOrLoginActivity.class, app.followTo(RegisterOrLoginActivity.class).getClass());
		assertEquals("登录已过期，请重新登录", app.toast());
		assertNull(app.prefs().getString("local_token", null));
	}

	@Test
	public void aLoginOnAnotherDeviceEndsTheSessionHere() throws Exception {
		app.store.newUser("13800004444").password = "secret12";
		toLogin("13800004444");
		app.type(loginField("input_pwd_et_rl"), "secret12");
		app.click("login_bt");
		assertEquals(MainTabActivity.class, app.followTo(MainTabActivity.class).getClass());

		// A second login for the same account from another device id, made straight against the
		// server API.
		AppDriver.read(lww.elvoto.App.App.serverUrl
				+ "/Api/UserLogin/LocalLogin?mobile=13800004444&password=secret12&device_id=another-phone");
		// The app learns of the other login asynchronously, hence the polling.
		assertTrue(app.waitFor(() -> app.string(R.string.youraccounthasloginonotherdevice).equals(app.toast())));
		assertEquals(RegisterOrLoginActivity.class, app.followTo(RegisterOrLoginActivity.class).getClass());
		assertNull(app.prefs().getString("local_token", null));
	}

	// ---- paths through the screens ----

	/** First run: the guide, then the register-or-login screen. */
	private void toRegisterOrLogin() throws Exception {
		app.launch();
		app.followTo(elvoto.activity.GuidesActivity.class);
		// Three swipes pass the guide pages before the end button can be tapped.
		for (int page = 0; page < 3; page++) {
			app.swipe(true);
		}
		app.click("btn_user_guides_end");
		assertEquals(RegisterOrLoginActivity.class, app.followTo(RegisterOrLoginActivity.class).getClass());
	}

	private void toCodeScreen(String mobile) throws Exception {
		toRegisterOrLogin();
		app.type("input_phone_or_pwd_et", mobile);
		app.click("reg_bt");
		assertEquals(RegisterActivity.class, app.followTo(RegisterActivity.class).getClass());
	}

	private void toProfileForm(String mobile) throws Exception {
		toCodeScreen(mobile);
		app.type("passcode_et", app.store.sentCodes.get(mobile));
		app.click("btn_next");
		assertEquals(InputUserInfoActivity.class, app.followTo(InputUserInfoActivity.class).getClass());
	}

	/** A new user registers through the screens and lands on the main tabs. */
	private void register(String mobile, String nickName, String password) throws Exception {
		toProfileForm(mobile);
		app.type(app.view("input_name_et", "input_phone_or_pwd_et"), nickName);
		app.type(app.view("pwd_et", "input_phone_or_pwd_et"), password);
		app.click("btn_go");
		assertEquals(MainTabActivity.class, app.followTo(MainTabActivity.class).getClass());
	}

	private Activity toLogin(String mobile) throws Exception {
		toRegisterOrLogin();
		app.type("input_phone_or_pwd_et", mobile);
		app.click("login_bt");
		assertEquals(LoginActivity.class, app.followTo(LoginActivity.class).getClass());
		// Returned so that a test can switch back to this screen after one above it finishes.
		return app.current;
	}

	/** 忘记密码, and yes in the dialog that names the number. */
	private void forgotPassword() {
		app.click("forgetpwd");
		// Confirms with the latest alert dialog's yes button; idle then lets the request and any
		// navigation run.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
		app.idle();
	}

	/** The kinds of receiver registered now. */
	private static List<String> receivers() {
		List<String> kinds = new ArrayList<>();
		// The receivers registered with the application right now, by class name.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			kinds.add(w.getBroadcastReceiver().getClass().getSimpleName());
		}
		return kinds;
	}

	/**
	 * The user centre, as the home feed header's settings entry opens it (while the header hides
	 * it, the centre is opened the same way its listener does).
	 */
	private void openUserCentre() throws Exception {
		// Opened by intent from whichever screen is current.
		app.open(new Intent(app.current, UserInfoCenterActivity.class));
	}

	/** A signed-in user's settings: start, main tabs, user centre, 详细设置. */
	private void openSettings() throws Exception {
		app.launch();
		assertEquals(MainTabActivity.class, app.followTo(MainTabActivity.class).getClass());
		openUserCentre();
		app.click("detail_setting_rl");
		assertEquals(MySettingActivity.class, app.followTo(MySettingActivity.class).getClass());
	}

	/**
	 * The camera takes a photo and the crop screen keeps it square, as the avatar popup's 拍照
	 * asks: each answers the request the screen made, writing its picture where it was told to.
	 */
	private void takeAvatarPhoto() throws Exception {
		app.click("upload_head");
		app.tapInPopup("lay_by_take_photo");
		// The avatar screen's camera request; its output URI says where the photo must be written.
		Intent camera = shadowOf(app.current).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writeJpeg((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 640, 480);
		// The data intent is null because the photo is already in the file.
		shadowOf(app.current).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = shadowOf(app.current).getNextStartedActivityForResult().intent;
		// The crop request that follows the photo; its square 256 x 256 result stands for a
		// cropped avatar.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		writeJpeg((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 256, 256);
		shadowOf(app.current).receiveResult(crop, Activity.RESULT_OK, new Intent());
		app.idle();
	}

	private static void writeJpeg(Uri to, int width, int height) throws Exception {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid colour so that the JPEG has real content to upload.
		b.eraseColor(0xff3366cc);
		File f = new File(to.getPath());
		// The folder in the output URI may not exist yet.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	// ---- small helpers ----

	/** The phone or the password field of the login screen (both inner fields share one id). */
	private EditText loginField(String outer) {
		return (EditText) app.view(outer, "input_phone_or_pwd_et");
	}

	/** A code other than the one sent to the number. */
	private String wrongCode(String mobile) {
		// If the sent code happens to be 000000, 111111 is used instead, so the result always
		// differs.
		return "000000".equals(app.store.sentCodes.get(mobile)) ? "111111" : "000000";
	}

}

/*
 * Tests the signed-in user's own profile screens through AppDriver, reaching them from the user
 * centre with profile() or userCentre(). Each test sets a value in the UI, then checks the Store's
 * user or circle record and the texts on screen. For the avatar, it also checks UserSession and
 * the app's shared preferences. fillInTheSchoolEditor() and pickAndCrop() are shared step
 * sequences. pickAndCrop() must be called while a gallery pick is pending, and answers it and then
 * the crop request, in that order.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import backend.Store;
import elvoto.activity.CircleIntroActivity;
import elvoto.activity.CircleNewsActivity;
import elvoto.activity.CooperatePartnerActivity;
import elvoto.activity.EditSchoolInfoActivity;
import elvoto.activity.MainTabActivity;
import elvoto.activity.PersionInfo2Activity;
import elvoto.activity.PersionInfoActivity;
import elvoto.activity.ProfessionSelectActivity;
import elvoto.activity.SchoolInfoActivity;
import elvoto.activity.SelMajorActivity;
import elvoto.activity.UserInfoCenterActivity;
import elvoto.activity.UserInfoUpdateNameActivity;
import elvoto.activity.UserInfoUpdateSexActivity;
import elvoto.activity.UserInfoUpdateSignatureActivity;
import elvoto.activity.UserInterestTradeActivity;
import lww.elvoto.datamodel.UserSession;
import lww.qqschool.R;

/**
 * The user's own profile (open to strangers, name, sex, signature, interest tags,
 * avatar), school information, the profession tag, feed covers and the partners list, each from
 * the program's start (the user centre is behind the home feed's header).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * A new driver for each test method, closed in tearDown.
	 */
	private final AppDriver app = new AppDriver();
	private Store.User me;

	@Before
	public void signIn() {
		// The signed-in user whose store record each test reads after editing through the UI.
		me = app.signedIn("13800000001", "secret1", "小明");
	}

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void profileOpensAndClosesToStrangers() throws Exception {
		profile();
		// Two taps on the switch: the first stores "2" and shows the turnoff icon with a 修改成功
		// toast, the second stores "1" again.
		app.click("is_open_persion");
		assertEquals("2", me.isOpen);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// getCreatedFromResId names the drawable resource the ImageView was given, which
		// identifies the switch state.
		assertEquals(R.drawable.turnoff, shadowOf(((ImageView) app.view("is_open_persion"))
				.getDrawable()).getCreatedFromResId());
		app.click("is_open_persion");
		assertEquals("1", me.isOpen);
	}

	@Test
	public void editedNameSexSignatureAndTagsAreSavedAndShown() throws Exception {
		profile();
		app.click("go_to_persioninfo");
		assertEquals(PersionInfoActivity.class, app.follow().getClass());

		// Each sub-editor saves with its title-bar button and back returns to the info screen. The
		// store is checked only after the info screen's own save further down.
		app.click("persioninfo_name");
		assertEquals(UserInfoUpdateNameActivity.class, app.follow().getClass());
		app.type("new_name", "小明明");
		app.click("titleright");
		app.back();
		app.click("persioninfo_sex");
		assertEquals(UserInfoUpdateSexActivity.class, app.follow().getClass());
		app.click("updatesex_femal");
		app.click("titleright");
		app.back();
		app.click("persioninfo_signnature");
		assertEquals(UserInfoUpdateSignatureActivity.class, app.follow().getClass());
		app.type("new_signnature", "好好学习");
		app.click("titleright");
		app.back();
		app.click("interest_trade_rl");
		assertEquals(UserInterestTradeActivity.class, app.follow().getClass());
		app.tap(app.withText("读书"));
		app.tap(app.withText("旅行"));
		app.click("titleright");
		app.back();
		// The info screen joins the chosen tags with "/" (读书/旅行), while the store's tagNames()
		// joins them with a space (读书 旅行).
		assertTrue(app.texts().containsAll(Arrays.asList("小明明", "女", "好好学习", "读书/旅行")));

		app.click("titleright");
		// The boolean waitFor returns is not checked; the asserts that follow fail if the save
		// never reached the store.
		app.waitFor(() -> me.nickName.equals("小明明") && !me.tags.isEmpty());
		// Picking updatesex_femal stores sex as "2".
		assertEquals("2", me.sex);
		assertEquals("好好学习", me.signature);
		assertEquals("读书 旅行", me.tagNames());
		// Back from the info screen lands on the profile page, which must now show the saved name
		// and signature.
		assertEquals(PersionInfo2Activity.class, app.back().getClass());
		assertTrue(app.texts().containsAll(Arrays.asList("小明明", "好好学习")));
	}

	@Test
	public void anEmptyNicknameIsRefused() throws Exception {
		profile();
		app.click("go_to_persioninfo");
		app.follow();
		app.click("persioninfo_name");
		app.follow();
		// cancle_input clears the name field. Saving the empty name, and then the info screen,
		// leaves nickName at 小明 and keeps the info screen open.
		app.click("cancle_input");
		app.click("titleright");
		app.back();
		app.click("titleright");
		// Waits a full second so any request the save started could have finished before the
		// unchanged store is checked.
		app.idle(1000);
		assertEquals("小明", me.nickName);
		assertEquals(PersionInfoActivity.class, app.current.getClass());
		assertFalse(app.current.isFinishing());
	}

	@Test
	public void aNewAvatarIsUploadedAndKept() throws Exception {
		profile();
		app.click("go_to_persioninfo");
		app.follow();
		// The top row opens the picture popup, and lay_by_gallery starts the gallery pick that
		// pickAndCrop answers.
		app.click("persioninfo_top");
		app.tapInPopup("lay_by_gallery");
		pickAndCrop();
		app.click("titleright");
		app.waitFor(() -> !me.avatar.isEmpty());
		// The stored avatar is the backend's URL for the uploaded file under /files/.
		assertTrue(me.avatar.startsWith(app.backend.baseUrl() + "/files/"));
		// the app shows the server's medium-size copy of it
		String mid = me.avatar.replace("/files/", "/files/mid_");
		// For example, an avatar stored as base/files/x.jpg is kept by the session and by the
		// lww.elvoto.default preferences as base/files/mid_x.jpg.
		assertEquals(mid, UserSession.getInstance().avatar);
		assertEquals(mid, RuntimeEnvironment.getApplication()
				.getSharedPreferences("lww.elvoto.default", 0).getString("avatar", null));
	}

	@Test
	public void signatureEditedFromTheUserCentre() throws Exception {
		app.userCentre();
		app.click("signnature_rl");
		assertEquals(UserInfoUpdateSignatureActivity.class, app.follow().getClass());
		app.type("new_signnature", "天天向上");
		app.click("titleright");
		assertEquals(UserInfoCenterActivity.class, app.back().getClass());
		app.waitFor(() -> "天天向上".equals(me.signature));
		assertEquals("天天向上", me.signature);
		// The user centre's own signature row shows the new text after returning, and so does the
		// profile page opened from its top row.
		assertEquals("天天向上", text("signnature_content"));
		app.click("usercenter_top");
		app.follow();
		assertTrue(app.texts().contains("天天向上"));
	}

	@Test
	public void schoolDepartmentMajorGradeAndClassAreSaved() throws Exception {
		profile();
		// On the profile page, persioninfo_name opens the school editor. On PersionInfoActivity,
		// the same id opens the name editor.
		app.click("persioninfo_name");
		assertEquals(EditSchoolInfoActivity.class, app.follow().getClass());
		fillInTheSchoolEditor();
		app.type("class_et", "3班");
		app.click("titleright");

		assertEquals(PersionInfo2Activity.class, app.back().getClass());
		// The store keeps the grade as the bare year "2020", while the profile page shows it as
		// "2020级".
		assertEquals(Arrays.asList("武汉大学", "计算机学院", "软件工程", "2020", "3班"),
				Arrays.asList(me.schoolName, me.deptName, me.majorName, me.grade, me.className));
		assertEquals(Arrays.asList("武汉大学", "计算机学院", "软件工程", "2020级", "3班"),
				Arrays.asList(text("school_tv"), text("yuanxi_tv"), text("specialty_tv"),
						text("grade_tv"), text("banji_tv")));
	}

	@Test
	public void profileEditorsSchoolRowShowsTheSchoolInfoAndItsEditorsChoiceComesBack() throws Exception {
		// Seeded in the store before any screen opens, so the school screen has existing values to
		// show.
		me.schoolName = "北京大学";
		me.deptName = "物理学院";
		me.majorName = "物理学";
		me.grade = "2019";
		me.className = "1班";
		profile();
		app.click("go_to_persioninfo");
		assertEquals(PersionInfoActivity.class, app.follow().getClass());
		app.click("persioninfo_school");
		assertEquals(SchoolInfoActivity.class, app.follow().getClass());
		assertTrue(app.waitFor(() -> app.texts().containsAll(
				Arrays.asList("北京大学", "物理学院", "物理学", "2019", "1班"))));

		app.click("titleright");
		assertEquals(EditSchoolInfoActivity.class, app.follow().getClass());
		fillInTheSchoolEditor();
		app.click("titleright");
		assertEquals(SchoolInfoActivity.class, app.back().getClass());
		assertTrue(app.texts().containsAll(Arrays.asList("武汉大学", "计算机学院", "软件工程", "2020")));
		assertEquals(PersionInfoActivity.class, app.back().getClass());
		// Back on the info editor, its school row sch_tv shows the school chosen in the editor.
		assertEquals("武汉大学", text("sch_tv"));
	}

	/** In the school editor: 武汉大学 found by a keyword, its 计算机学院, 软件工程 from the majors the
	 * backend lists (kept in major.txt), the grade 2020. */
	private void fillInTheSchoolEditor() throws Exception {
		// Searching by the keyword fills a popup name list; the school and then its department are
		// picked from the popup for each field.
		app.type("input_search_edittext", "武汉");
		app.click("search_tv");
		app.tap(app.withTextIn(app.popupView("namelist"), "武汉大学"));
		app.click("dept_et");
		app.tap(app.withTextIn(app.popupView("namelist"), "计算机学院"));
		app.click("major_rl");
		assertEquals(SelMajorActivity.class, app.follow().getClass());
		// The majors list loads asynchronously, so the test waits until both expected majors are
		// on screen before tapping one.
		assertTrue(app.waitFor(() -> app.texts().containsAll(Arrays.asList("计算机科学与技术", "软件工程"))));
		app.tapText("软件工程");
		app.back();
		app.click("grade_rl");
		app.tap(app.withTextIn(app.popupView("namelist"), "2020"));
	}

	@Test
	public void schoolInfoIsNotSavedWithoutASchool() throws Exception {
		profile();
		app.click("persioninfo_name");
		app.follow();
		// Only the grade is chosen, with no school.
		app.click("grade_rl");
		app.tap(app.withTextIn(app.popupView("namelist"), "2020"));
		app.click("titleright");
		// The refusal uses the must_input_schinfo string; the editor stays open, and the store
		// keeps an empty school name and gradeId -1.
		assertEquals(app.current.getString(R.string.must_input_schinfo), ShadowToast.getTextOfLatestToast());
		assertEquals(EditSchoolInfoActivity.class, app.current.getClass());
		assertEquals("", me.schoolName);
		assertEquals(-1, me.gradeId);
	}

	@Test
	public void professionTagIsPickedAndReturned() throws Exception {
		app.start();
		// nothing in the app opens this screen: it runs when started with its (empty) intent
		app.open(new Intent(app.current, ProfessionSelectActivity.class));
		// The screen lists profession tags such as 互联网 and 教育, not interest tags like 读书.
		assertTrue(app.texts().containsAll(Arrays.asList("互联网", "教育")));
		assertFalse(app.texts().contains("读书"));
		// A second tap on the same tag clears the selection, so profession_text goes from 教育 back
		// to empty.
		app.tap(tag("教育"));
		assertEquals("教育", text("profession_text"));
		app.tap(tag("教育"));
		assertEquals("", text("profession_text"));
		app.tap(tag("金融"));
		app.click("titleright");
		// getResultIntent returns what the screen passed to setResult: the last tag picked, 金融,
		// with its pId "2".
		Intent result = shadowOf(app.current).getResultIntent();
		assertEquals("金融", result.getStringExtra("profession"));
		assertEquals("2", result.getStringExtra("pId"));
	}

	@Test
	public void ownFeedCoverIsChangedFromTheHomeFeed() throws Exception {
		app.start();
		// The home feed header's cover image opens the picture popup for the user's own cover.
		app.tap(app.tabView("signnature_image"));
		app.tapInPopup("lay_by_gallery");
		pickAndCrop();
		// The cover is stored as the backend's /files/ URL, and the session's personBgUrl holds
		// the same value.
		app.waitFor(() -> !me.frontCover.isEmpty());
		assertTrue(me.frontCover.startsWith(app.backend.baseUrl() + "/files/"));
		assertEquals(me.frontCover, UserSession.getInstance().personBgUrl);
		// once the feed is read again, the cover's menu offers the large picture
		app.drag(app.tabView("newslist"), true);
		app.tap(app.tabView("signnature_image"));
		assertTrue(app.popupView("look_largeimage").isShown());
	}

	@Test
	public void circleCoverIsChangedByItsCreator() throws Exception {
		// A circle created by me with one post of mine, so the home feed has a row whose from view
		// leads to that circle.
		Store.Circle c = app.store.newCircle(me, "读书会");
		app.store.newPost(c.id, me.userId, "1").content = "第一条";
		app.start();
		app.tap(app.tabView("from"));
		assertEquals(CircleNewsActivity.class, app.follow().getClass());
		app.click("signnature_image");
		app.tapInPopup("lay_by_gallery");
		pickAndCrop();
		// The circle's pic field receives the uploaded cover's /files/ URL.
		app.waitFor(() -> !c.pic.isEmpty());
		assertTrue(c.pic.startsWith(app.backend.baseUrl() + "/files/"));
	}

	@Test
	public void partnersOpenTheirFeedOrTheirIntroduction() throws Exception {
		// b creates two circles marked as partners. Only 读书会 has me added as a member, so the two
		// rows open different screens.
		Store.User b = app.store.newUser("13800000002");
		Store.Circle joined = app.store.newCircle(b, "读书会");
		joined.partner = true;
		app.store.addMember(joined, me.userId, 3);
		app.store.newCircle(b, "摄影社").partner = true;
		app.userCentre();
		// scrollTap is used because the partner row may lie below the visible part of the user
		// centre.
		app.scrollTap(app.view("cooperate_partner_rl"));
		assertEquals(CooperatePartnerActivity.class, app.follow().getClass());
		assertTrue(app.texts().containsAll(Arrays.asList("读书会", "摄影社")));
		app.tap(app.withText("读书会"));
		assertEquals(CircleNewsActivity.class, app.follow().getClass());
		app.back();
		app.tap(app.withText("摄影社"));
		assertEquals(CircleIntroActivity.class, app.follow().getClass());
	}

	// ---- shared steps ----

	/** The user centre's top row: the own profile. */
	private void profile() throws Exception {
		app.userCentre();
		app.click("usercenter_top");
		assertEquals(PersionInfo2Activity.class, app.follow().getClass());
	}

	/**
	 * Answers the gallery with a photo this test made, then the crop it asks for with the cropped
	 * picture written where the app wants it.
	 */
	private void pickAndCrop() throws IOException {
		// A 400x300 picture in one colour, saved as a JPEG in a temp file, serves as the gallery's
		// answer.
		File photo = File.createTempFile("photo", ".jpg");
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(400, 300,
				android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Answers the pending gallery request with the file Uri; answer returns the request it
		// answered, which must be ACTION_PICK.
		Intent pick = app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The crop request is only peeked at, so it stays pending for the following answer call.
		Intent crop = shadowOf(app.current).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop output's directory is created before the uncropped photo is copied there as the
		// cropped result.
		new File(output.getPath()).getParentFile().mkdirs();
		java.nio.file.Files.copy(photo.toPath(), new File(output.getPath()).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The crop is answered with an empty intent, since the app reads the picture from the
		// output file it named.
		app.answer(Activity.RESULT_OK, new Intent());
	}

	private android.view.View tag(String name) {
		// Searches only inside the profession tag container, so a same-named text elsewhere on
		// screen is not matched.
		return app.withTextIn(app.view("profession_hy_ll"), name);
	}

	private String text(String id) {
		// The text of the TextView with the given id on the current screen.
		return ((TextView) app.view(id)).getText().toString();
	}
}

/*
 * Tests QR scanning and QR cards, album picking, the large-image viewer, the in-app web page and
 * the update check, driving the app through AppDriver under Robolectric. Robolectric runs neither
 * a camera nor a web engine, so the test supplies both. scan() and feed() build an NV21 preview
 * frame from a bitmap with frame() and hand it to the camera's preview callback. The inner Engine
 * fetches pages over HTTP from the backend and calls the web view's clients in the order a browser
 * would. MediaStoreProvider supplies gallery pictures and served() uploads post pictures through
 * the backend. signedWith() and archive() set the signatures the package manager reports for the
 * installed app and for a downloaded APK.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.elvoto.utils.AppConfig;
import backend.Request;
import backend.Store;
import com.zxing.camera.CameraController;
import com.zxing.view.QrCodeEncoder;
import elvoto.activity.CaptureActivity;
import elvoto.activity.CircleIntroActivity;
import elvoto.activity.FriendInfoActivity;
import elvoto.activity.LookLargeImageActivity;
import elvoto.activity.PhotoAlbumActivity;
import elvoto.activity.RQCodeCircleActivity;
import elvoto.activity.UserInfoCenterActivity;
import elvoto.activity.mWebview;

/**
 * Scanning QR codes, the personal QR card, picking photos from albums, large images,
 * the in-app web page, the apps tab and the update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class QrPhotosWebTest {
	/**
	 * A new driver for each test method, closed in tearDown.
	 */
	private final AppDriver app = new AppDriver();
	private Store.User me;

	@Before
	public void setUp() {
		// The scanner beeps on a find: the device plays its sound file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		me = app.signedIn("13800000001", "secret1", "小明");
	}

	@After
	public void tearDown() {
		app.close();
	}

	// ---- QR codes ----

	@Test
	public void scanningACircleCardOpensTheCircleIntroduction() throws Exception {
		// The circle belongs to another user, and me is only a member, so its card must lead to
		// the introduction rather than the feed.
		Store.User owner = app.store.newUser("13800000002");
		Store.Circle circle = app.store.newCircle(owner, "摄影社");
		app.store.addMember(circle, me.userId, 3);
		start();

		openCircle("常用圈子", "摄影社");
		app.click("circle_app");
		app.follow();
		app.click("circle_rq_code");
		app.follow();
		// The card screen labels the circle name with the 圈名： prefix.
		assertTrue(app.texts().contains("圈名：摄影社"));
		Bitmap card = shownCode();

		// Three backs leave the card, the circle apps page and the circle feed, so the scan starts
		// from the main tabs.
		app.back();
		app.back();
		app.back();
		Activity scanner = scan(card);
		// A decoded code finishes the scanner. The screen it starts is reached after back, with
		// the circle's id in the circleId extra.
		assertTrue(scanner.isFinishing());
		app.back();
		app.follow();
		assertEquals(CircleIntroActivity.class, app.current.getClass());
		assertEquals(circle.id, app.current.getIntent().getStringExtra("circleId"));
		assertTrue(app.describe(), app.texts().contains("摄影社"));
	}

	@Test
	public void myCardShowsMyCodeWhichOpensMyProfileAndSavesOnce() throws Exception {
		start();
		openCircle("常用圈子", "好友圈");
		app.click("circle_app");
		app.follow();
		app.click("circle_rq_code");
		app.follow();
		assertEquals(RQCodeCircleActivity.class, app.current.getClass());
		assertTrue(app.texts().contains("好友圈"));

		// The first save writes the card to a file and shows its path after the 存放路径： prefix; a
		// second save only reports that the card was already saved.
		app.click("re_code_buttom");
		String shown = ((TextView) app.view("rq_code_image_path")).getText().toString();
		assertTrue(shown, shown.startsWith("存放路径："));
		// Strips the prefix to get the file path, which must hold a non-empty file.
		assertTrue(new File(shown.substring("存放路径：".length())).length() > 0);
		assertEquals("二维码已保存到相册", ShadowToast.getTextOfLatestToast());
		app.click("re_code_buttom");
		assertEquals("二维码已保存过了", ShadowToast.getTextOfLatestToast());

		Bitmap card = shownCode();
		app.back();
		app.back();
		app.back();
		scan(card);
		app.back();
		app.follow();
		assertEquals(FriendInfoActivity.class, app.current.getClass());
		// My own card decodes to my profile: FriendInfoActivity with my id in the user_id extra.
		assertEquals(me.userId, app.current.getIntent().getStringExtra("user_id"));
		assertTrue(app.describe(), app.texts().contains("小明"));
	}

	@Test
	public void anUnreadableFrameKeepsScanningAndPlainTextIsShownForCopying() throws Exception {
		start();
		// A blank bitmap holds no code, so the scanner stays open and keeps reading frames.
		Activity scanner = scan(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		assertFalse(scanner.isFinishing());
		assertEquals(CaptureActivity.class, app.current.getClass());

		// A code that holds plain text finishes the scanner. After back, the text is shown in a
		// dialog whose neutral button copies it to the clipboard.
		feed(QrCodeEncoder.encode("周五下午三点操场集合", 200, Color.BLACK));
		assertTrue(scanner.isFinishing());
		app.back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("周五下午三点操场集合", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		app.idle();
		ClipboardManager clip = (ClipboardManager) app.current.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("周五下午三点操场集合", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	// ---- the apps tab and the web page ----

	@Test
	public void appsTabOpensTheFlowerPageInTheWebView() throws Exception {
		Store.Circle circle = app.store.newCircle(app.store.newUser("13800000002"), "摄影社");
		app.store.addMember(circle, me.userId, 3);
		start();
		app.click("my_app");
		assertTrue(app.texts().containsAll(Arrays.asList("扫一扫", "撒花", "找同学")));
		// The 撒花 entry of the apps tab opens the web screen on the flower page.
		app.tap(app.tabView("my_app_sahua"));
		app.follow();
		assertEquals(mWebview.class, app.current.getClass());
		Engine web = new Engine().open();
		assertTrue(web.html, web.html.contains("摄影社"));
		assertTrue(app.describe(), app.texts().contains("鲜花"));
	}

	@Test
	public void theGiftPageTakesAPictureFromTheGallery() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.install();
		// One yellow picture in the Camera album; its bytes are compared later with the copy the
		// web page receives.
		String picture = media.add("Camera", "IMG_001.jpg", Color.YELLOW);
		Store.Circle circle = app.store.newCircle(me, "摄影社");
		Store.Flower flower = new Store.Flower();
		flower.id = app.store.nextId("flower");
		flower.circleId = circle.id;
		flower.userId = me.userId;
		// With count 3 and nothing received yet, the page's link text reads 摄影社：3 朵，已领 0.
		flower.count = 3;
		app.store.flowers.put(flower.id, flower);
		// This phone's web view can fill a page's picture field (a Meizu's: other new phones' web
		// views cannot, and the app hides the field there).
		ShadowBuild.setManufacturer("Meizu");
		start();
		app.click("my_app");
		app.tap(app.tabView("my_app_sahua"));
		app.follow();
		Engine web = new Engine().open().tapLink("摄影社：3 朵，已领 0").tapLink("设置礼物");
		assertTrue(app.texts().contains("设置礼物"));
		// On this manufacturer the screen does not load the javascript: call that hides the
		// picture field.
		assertFalse(shadowOf(web.view).getLastLoadedUrl().startsWith("javascript:"));

		// A finger on the picture field: the web view asks the screen's chrome client for a file
		// (openFileChooser, as the web views the app was written for do).
		AtomicReference<Object> chosen = new AtomicReference<>();
		Object chrome = shadowOf(web.view).getWebChromeClient();
		// Looked up by reflection on the client's runtime class, since openFileChooser is not
		// declared on the WebChromeClient type the test compiles against.
		Method ask = chrome.getClass().getMethod("openFileChooser",
				ValueCallback.class, String.class);
		ask.setAccessible(true);
		ask.invoke(chrome, (ValueCallback<Object>) chosen::set, "image/*");
		// Item 1 of the dialog is the gallery choice; item 0 is 拍照, as the camera test checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(app.current).getNextStartedActivityForResult().intent;
		// The gallery is opened through a chooser intent.
		assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
		// The gallery app answers with the picture the person picked.
		shadowOf(app.current).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
		// The value callback receives a file Uri for a copy made under AppConfig.imageDir whose
		// bytes equal the picked picture's.
		File copy = new File(((Uri) chosen.get()).getPath());
		assertTrue(copy.getPath().startsWith(AppConfig.imageDir));
		assertTrue(Arrays.equals(Files.readAllBytes(new File(picture).toPath()),
				Files.readAllBytes(copy.toPath())));

		// Sends the gift form with gift_name and the copied file as its image part; the flower
		// record must then hold the name and an uploaded picture URL the result page shows.
		web.submit(Collections.singletonMap("gift_name", "明信片"), copy);
		assertEquals("明信片", flower.giftName);
		assertTrue(web.html, flower.giftPic.length() > 0 && web.html.contains(flower.giftPic));
	}

	@Test
	public void theGiftPageTakesAPictureWithTheCamera() throws Exception {
		MediaStoreProvider.install();
		Store.Flower flower = new Store.Flower();
		flower.id = app.store.nextId("flower");
		flower.circleId = app.store.newCircle(me, "摄影社").id;
		flower.userId = me.userId;
		app.store.flowers.put(flower.id, flower);
		start();
		// Opens the web screen directly on the set_gifts page for this flower, with model 1 and
		// the user's token in the URL.
		app.open(new Intent(app.current, mWebview.class).putExtra("model", 1).putExtra("url",
				app.backend.baseUrl() + "/Api/Flower/set_gifts?flower_id=" + flower.id + "&token=" + me.token));
		AtomicReference<Object> chosen = new AtomicReference<>();
		Object chrome = shadowOf(webView()).getWebChromeClient();
		Method ask = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
		ask.setAccessible(true);
		ask.invoke(chrome, (ValueCallback<Object>) chosen::set, "image/*");
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拍照", shadowOf(choice).getItems()[0].toString());
		shadowOf(choice).clickOnItem(0);
		Intent camera = shadowOf(app.current).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera app writes the photo where the screen asked and answers.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Three bytes are enough here, since only the Uri handed back is checked, not the picture.
		Files.write(new File(photo.getPath()).toPath(), new byte[] {1, 2, 3});
		shadowOf(app.current).receiveResult(camera, Activity.RESULT_OK, null);
		// The value callback receives the same Uri the camera was told to write to.
		assertEquals(photo, chosen.get());
	}

	@Test
	public void onNewerPhonesTheGiftPageHidesItsPictureField() throws Exception {
		Store.Flower flower = new Store.Flower();
		flower.id = app.store.nextId("flower");
		flower.circleId = app.store.newCircle(me, "摄影社").id;
		flower.userId = me.userId;
		app.store.flowers.put(flower.id, flower);
		start();
		app.open(new Intent(app.current, mWebview.class).putExtra("model", 1).putExtra("url",
				app.backend.baseUrl() + "/Api/Flower/set_gifts?flower_id=" + flower.id + "&token=" + me.token));
		Engine web = new Engine().open();
		// With no manufacturer set, the served page defines hideUpload() and the screen calls it
		// by loading javascript:hideUpload().
		assertTrue(web.html.contains("function hideUpload()"));
		assertEquals("javascript:hideUpload()", shadowOf(web.view).getLastLoadedUrl());
	}

	@Test
	public void aPaymentReturnPageLocksBackAndTellsTheCircle() throws Exception {
		Store.Circle circle = app.store.newCircle(me, "摄影社");
		circle.ad = new Store.Ad();
		// The ad record gets its own id from the store's ad counter; the payment URL carries it
		// with the circle id.
		circle.ad.id = app.store.nextId("ad");
		circle.ad.link = "http://example.org/";
		start();
		// As the ad page opens the billing service's page it got from Apply_Circle_Ad.
		app.open(new Intent(app.current, mWebview.class).putExtra("model", 1).putExtra("url",
				app.backend.baseUrl() + "/Api/Pay/CircleAd?ad_id=" + circle.ad.id + "&circle_id=" + circle.id));
		Engine web = new Engine().open();
		assertTrue(app.texts().contains("广告支付"));
		// Before the payment result the back arrow in the title bar is visible.
		assertTrue(app.view("titleleft").getVisibility() == View.VISIBLE);

		// Sends the payment page's form with only its hidden fields and no file.
		web.submit(Collections.emptyMap(), null);
		assertTrue(app.texts().contains("支付结果"));
		assertFalse("the billing stand-in answers unpaid", circle.ad.paid);
		// The result page makes the app send an open.link.advertising broadcast, checked among all
		// intents broadcast by the application.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "open.link.advertising".equals(i.getAction())));
		// On the result page, the back arrow is hidden and the back key leaves the web screen
		// open.
		assertTrue(app.view("titleleft").getVisibility() != View.VISIBLE);
		app.back();
		assertEquals(mWebview.class, app.current.getClass());
		assertFalse(app.current.isFinishing());
	}

	// ---- photos ----

	@Test
	public void picksTwoPhotosFromAnAlbumIntoAPost() throws Exception {
		pickTwoPhotosForAPost();
		// The grid holds the two picked pictures plus the add-picture cell, so 3.
		assertEquals(3, ((GridView) app.view("grid_news_image")).getAdapter().getCount());
		app.type("edittext", "周末的照片");
		app.click("titleright");
		// The second of idling gives the post time to be sent before the store's last post is
		// read.
		app.idle(1000);
		Store.News post = lastPost();
		assertEquals("周末的照片", post.content);
		assertEquals(2, post.pics.size());
	}

	@Test
	public void aPickedPhotoIsDeletedFromItsLargeView() throws Exception {
		List<String> picked = pickTwoPhotosForAPost();
		// The first child is the first picked picture, which the viewer labels 1/2.
		app.tap(((GridView) app.view("grid_news_image")).getChildAt(0));
		app.follow();
		assertEquals(LookLargeImageActivity.class, app.current.getClass());
		assertTrue(app.describe(), app.texts().contains("1/2"));
		app.click("titleright");
		assertTrue(popupShows("确定删除这张图片吗？"));
		app.tapInPopup("yes");
		app.back();

		assertEquals(2, ((GridView) app.view("grid_news_image")).getAdapter().getCount());
		// After the delete, the grid holds the remaining picture and the add-picture cell, and the
		// remaining picture is the second one picked.
		assertEquals(picked.subList(1, 2), postPictures());
	}

	@Test
	public void theAlbumPageSaysWhenThereIsNoCardOrNoPicture() throws Exception {
		MediaStoreProvider.install();
		start();
		// With the card removed, the album page's toast asks for an SD card; with the card mounted
		// but no pictures in the provider, it reports none found.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		app.open(albumIntent(0));
		assertEquals("请先插入SD卡", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.open(albumIntent(0));
		assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void picksStopAtThePostsPictureLimit() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.install();
		for (int i = 1; i <= 3; i++) {
			media.add("Camera", "IMG_00" + i + ".jpg", Color.GRAY);
		}
		start();
		// Ten pictures are on the post already; a post takes twelve.
		app.open(albumIntent(10));
		app.tap(app.withText("Camera ( 3 )"));
		app.follow();
		GridView photos = (GridView) app.view("photo_gridview");
		app.tap(photos.getChildAt(0));
		app.tap(photos.getChildAt(1));
		app.tap(photos.getChildAt(2));
		assertEquals("已达到可选图片数量上限", ShadowToast.getTextOfLatestToast());
		assertEquals("确定(2)", ((TextView) app.view("btn_sure")).getText().toString());
	}

	/** The album page as the picture popup opens it (AppConfig.startAction), for a post with chosen pictures. */
	private Intent albumIntent(int chosen) {
		// imageMany carries how many pictures the post already has, which the album page takes off
		// its limit.
		return new Intent(app.current, PhotoAlbumActivity.class).putExtra("imageMany", chosen);
	}

	@Test
	public void aPostPictureOpensLargeZoomsAndSaves() throws Exception {
		// The post has circle id "1", so it shows in 好友圈, with two pictures uploaded through the
		// backend.
		Store.News post = app.store.newPost("1", me.userId, "1");
		post.content = "操场";
		post.pics.add(served(post, "a.jpg", Color.RED));
		post.pics.add(served(post, "b.jpg", Color.BLUE));
		start();
		openCircle("常用圈子", "好友圈");
		// image2 is the post's second picture, which the viewer opens on page 2/2.
		app.click("image2");
		app.follow();
		assertEquals(LookLargeImageActivity.class, app.current.getClass());
		assertTrue(app.describe(), app.texts().contains("2/2"));

		ImageView picture = shownPicture();
		// A double tap on the shown picture must scale its image matrix by 1.75, within 0.01.
		float before = scaleOf(picture);
		doubleTap(picture);
		assertEquals(1.75f, scaleOf(picture) / before, 0.01f);

		app.click("titleright");
		app.tapInPopup("yes");
		assertTrue(app.waitFor(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()), 5000));
		String url = post.pics.get(1).url;
		// The saved file is named after the URL's last path segment, for example .../files/abc.jpg
		// is saved as AppConfig.imageSaveDir + abc.jpg.
		File saved = new File(AppConfig.imageSaveDir + url.substring(url.lastIndexOf('/') + 1));
		assertTrue(saved.getPath(), saved.length() > 0);
	}

	/** The picture on the large-image viewer's current page. */
	private ImageView shownPicture() {
		ViewGroup pager = (ViewGroup) app.view("pager");
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The shown page is the child whose left edge equals the pager's scroll offset. For
			// example, with pages one pager-width wide, page 2 sits at left = width when scrollX =
			// width.
			if (page.getLeft() == pager.getScrollX()) {
				return (ImageView) page.findViewById(R.id.image);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static float scaleOf(ImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		// MSCALE_X is the horizontal scale entry of the 3x3 matrix values.
		return m[Matrix.MSCALE_X];
	}

	/** Two quick taps of a finger on the view's centre. */
	private void doubleTap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The centre is in window coordinates, which is what events dispatched to the activity
		// use.
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Two down/up pairs: the downs are 120 ms apart and each up comes 40 ms after its down,
		// close enough together to count as a double tap.
		for (long down : new long[] {t, t + 120}) {
			app.current.dispatchTouchEvent(MotionEvent.obtain(t, down, MotionEvent.ACTION_DOWN, x, y, 0));
			app.current.dispatchTouchEvent(MotionEvent.obtain(t, down + 40, MotionEvent.ACTION_UP, x, y, 0));
		}
		// The 500 ms idle lets the zoom animation settle before the matrix is read.
		app.idle(500);
	}

	/** A picture the server keeps (as an upload), for a post. */
	private Store.Pic served(Store.News post, String name, int color) throws Exception {
		// Uploads a 64x48 single-colour JPEG as an image part through the backend's saveFile. The
		// record's url is the address the backend serves it from.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		Request.Part part = new Request.Part();
		part.name = "image";
		part.filename = name;
		part.data = out.toByteArray();
		Store.Pic pic = new Store.Pic();
		pic.id = app.store.nextId("pic");
		pic.nid = post.id;
		pic.url = app.backend.saveFile(part);
		return pic;
	}

	// ---- the update ----

	@Test
	public void aNewReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
		byte[] apk = "an APK of version 1.1".getBytes(StandardCharsets.UTF_8);
		// Releases version code 2, named 1.1, with a release note and the given APK bytes.
		app.store.releaseVersion(2, "1.1", "：修复了扫码", false, apk);
		Signature ours = new Signature(new byte[] {1, 2, 3, 4});
		signedWith(ours);
		start();
		openCircle("常用圈子", "好友圈");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// With a 21-byte APK, the size in the title reads 0.0MB. The message joins 圈圈大学生, the
		// version and the release note.
		assertEquals("检测到新版本:1.1[0.0MB]", shadowOf(offer).getTitle().toString());
		assertEquals("圈圈大学生1.1：修复了扫码", shadowOf(offer).getMessage().toString());

		File download = new File(Environment.getExternalStorageDirectory(), "download/updateversion.apk");
		// Tells the package manager what it reads from the downloaded file at that path, here an
		// APK signed with the same key as the installed app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(
				download.getPath(), archive(ours));
		// Accepting downloads the APK to download/updateversion.apk. The file must hold the
		// released bytes, the installer must be started on it, and the process killed.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> installer() != null, 5000));
		assertTrue(Arrays.equals(apk, Files.readAllBytes(download.toPath())));
		Intent install = installer();
		assertEquals(Uri.fromFile(download), install.getData());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void aFailedDownloadClosesTheProgressDialogAndSaysSo() throws Exception {
		Store.Release release = app.store.releaseVersion(2, "1.1", "", true, "an APK".getBytes(StandardCharsets.UTF_8));
		start();
		openCircle("常用圈子", "好友圈");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The APK is removed from the release only after the offer is shown, so the offer appears
		// but the download that follows fails.
		release.apk = null;
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在更新", shadowOf(progress).getTitle().toString());
		// A failed download closes the 正在更新 progress dialog and shows the requrlexception string
		// as a toast.
		assertTrue(app.waitFor(() -> app.string(R.string.requrlexception).equals(app.toast()), 5000));
		assertFalse(progress.isShowing());
	}

	@Test
	public void anApkSignedByOthersIsNotInstalledAndAnUpToDateAppIsToldSo() throws Exception {
		app.store.releaseVersion(2, "1.1", "", true, "not ours".getBytes(StandardCharsets.UTF_8));
		signedWith(new Signature(new byte[] {1, 2, 3, 4}));
		start();
		openCircle("常用圈子", "好友圈");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// This offer cannot be dismissed by cancelling.
		assertFalse(shadowOf(offer).isCancelable());
		File download = new File(Environment.getExternalStorageDirectory(), "download/updateversion.apk");
		// The downloaded file is reported as signed with a different key, so after the download
		// toast no installer starts and the process stays alive.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(
				download.getPath(), archive(new Signature(new byte[] {9, 9, 9})));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> "文件下载完成,正在安装更新".equals(ShadowToast.getTextOfLatestToast()), 5000));
		app.idle();
		assertNull(installer());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Checking by hand in the user centre when the app has the released version.
		app.store.releaseVersion(1, "1.0", "", false, null);
		app.open(new Intent(app.current, UserInfoCenterActivity.class));
		app.click("check_version_rl");
		assertTrue(app.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** The installed app is signed with this key (the package manager knows it). */
	private void signedWith(Signature key) {
		PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("lww.qqschool");
		// Replaces the signatures of the installed package lww.qqschool in the package manager's
		// own record.
		installed.signatures = new Signature[] {key};
	}

	/** What the package manager reads from a downloaded APK of this app signed with key. */
	private static PackageInfo archive(Signature key) {
		PackageInfo p = new PackageInfo();
		p.packageName = "lww.qqschool";
		// Version code 2 matches the release the tests offer.
		p.versionCode = 2;
		p.signatures = new Signature[] {key};
		return p;
	}

	/** The installer the app started with the downloaded APK, or null. */
	private static Intent installer() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// The installer is recognised by the APK MIME type. Peeking leaves the intent queued, so
		// waitFor can call this repeatedly.
		return i != null && "application/vnd.android.package-archive".equals(i.getType()) ? i : null;
	}

	// ---- helpers ----

	/**
	 * From the start: the friends' circle, a new post, its add-picture cell, "from the album",
	 * the Camera album (two pictures, and a Screenshots album beside it), both pictures, OK.
	 * Returns the paths the post screen got.
	 */
	private List<String> pickTwoPhotosForAPost() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.install();
		media.add("Camera", "IMG_001.jpg", Color.RED);
		media.add("Camera", "IMG_002.jpg", Color.GREEN);
		// A second album beside Camera, so the album list must show two groups with their counts.
		media.add("Screenshots", "Screen_001.jpg", Color.BLUE);
		start();
		openCircle("常用圈子", "好友圈");
		app.click("titleright");
		app.follow();
		// The grid has no pictures yet, so its only child, at index 0, is the add-picture cell.
		app.tap(((GridView) app.view("grid_news_image")).getChildAt(0));
		app.tapInPopup("lay_by_gallery");
		app.follow();
		assertTrue(app.describe(), app.texts().containsAll(Arrays.asList("Camera ( 2 )", "Screenshots ( 1 )")));

		app.tap(app.withText("Camera ( 2 )"));
		app.follow();
		GridView photos = (GridView) app.view("photo_gridview");
		app.tap(photos.getChildAt(0));
		app.tap(photos.getChildAt(1));
		assertEquals("确定(2)", ((TextView) app.view("btn_sure")).getText().toString());
		app.click("btn_sure");
		// Two backs leave the album page and then the album list, returning to the post writer.
		app.back();
		app.back();
		List<String> paths = postPictures();
		assertEquals(2, paths.size());
		for (String path : paths) {
			assertTrue(new File(path).length() > 0);
		}
		return paths;
	}

	/** The pictures the post screen shows (its grid ends with the add-picture cell). */
	private List<String> postPictures() {
		GridView grid = (GridView) app.view("grid_news_image");
		app.idle();
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each cell's image carries its picture path as a tag; the add-picture cell's tag is
			// TAKE_PHONE and is skipped.
			String path = (String) grid.getChildAt(i).findViewById(R.id.circlemember_image).getTag();
			if (!"TAKE_PHONE".equals(path)) {
				paths.add(path);
			}
		}
		return paths;
	}

	private boolean popupShows(String text) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// True only for a popup that is showing and contains a visible view with exactly this
		// text.
		return p != null && p.isShowing() && find(p.getContentView(), text, false) != null;
	}

	private Store.News lastPost() {
		Store.News post = null;
		// Takes the last value in the news map's iteration order.
		for (Store.News n : app.store.news.values()) {
			post = n;
		}
		assertNotNull(post);
		return post;
	}

	/** From the start (I signed in before) to the main tabs. */
	private void start() throws Exception {
		app.launch();
		app.follow();
	}

	/** From the main tabs: the circles tab, the group, then the circle's feed. */
	private void openCircle(String group, String name) throws Exception {
		app.click("my_circles_fl");
		app.idle(1000);
		// The group header is matched by prefix, since its text begins with the group name and may
		// carry more after it.
		app.tap(startsWith(group));
		// The row answers the tap (a finger on it; rows start a short scroll whenever they are
		// bound, which Robolectric, drawing no frames, never ends).
		View row = app.withText(name);
		// Climbs from the text view to the first ancestor that has a click listener, then clicks
		// it directly.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		app.follow();
	}

	/** The QR code the open card screen shows. */
	private Bitmap shownCode() {
		// The card's image must be a BitmapDrawable; its bitmap is what scan() and feed() show the
		// camera.
		return ((BitmapDrawable) ((ImageView) app.view("rq_code_image")).getDrawable()).getBitmap();
	}

	/**
	 * From the apps tab, scans code: the scanner opens the camera on the surface the system
	 * gives it, and the camera's next preview frame shows code. Returns the scanner.
	 */
	private Activity scan(Bitmap code) throws Exception {
		app.click("my_app");
		app.tap(app.tabView("my_app_saoyisao"));
		app.follow();
		Activity scanner = app.current;
		SurfaceView preview = (SurfaceView) app.view("preview_view");
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview))
				.getFakeSurfaceHolder();
		// Iterates over a copy, since a callback may add or remove holder callbacks while it runs.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		app.idle();
		feed(code);
		return scanner;
	}

	/** The camera's next preview frame shows code in the scan frame. */
	private void feed(Bitmap code) {
		// The camera is read from CameraController's private camera field. Its preview size gives
		// the frame dimensions, and the framing rectangle gives where the code must appear.
		Camera camera = ReflectionHelpers.getField(CameraController.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height,
				CameraController.get().getFramingRectInPreview()));
		// Waits up to 2 s for the scanner to finish without asserting it, since an unreadable
		// frame leaves it open.
		app.waitFor(() -> app.current.isFinishing(), 2000);
	}

	/**
	 * A preview frame as the back camera gives it (NV21, landscape width x height) that shows
	 * code upright in the scan frame (a rectangle of the frame turned a quarter to portrait).
	 */
	private static byte[] frame(Bitmap code, int width, int height, Rect frame) {
		// upright is a portrait luminance image, height pixels wide and width rows tall, indexed y
		// * height + x; it starts white (255) outside the code.
		byte[] upright = new byte[width * height];
		Arrays.fill(upright, (byte) 255);
		for (int y = frame.top; y < frame.bottom; y++) {
			for (int x = frame.left; x < frame.right; x++) {
				int c = code.getPixel((x - frame.left) * code.getWidth() / frame.width(),
						(y - frame.top) * code.getHeight() / frame.height());
				// The scan rectangle is filled by sampling code, scaled to the rectangle, and
				// storing the average of red, green and blue as luminance.
				upright[y * height + x] = (byte) ((Color.red(c) + Color.green(c) + Color.blue(c)) / 3);
			}
		}
		// NV21 holds width*height luminance bytes followed by half as many interleaved chroma
		// bytes; for example, 480x320 gives 153600 + 76800 = 230400.
		byte[] data = new byte[width * height * 3 / 2];
		// Chroma bytes of 128 mean no colour, so only the luminance plane carries the picture.
		Arrays.fill(data, width * height, data.length, (byte) 128);
		// Turns portrait into landscape: landscape pixel (x, y) takes portrait row x, column
		// height-1-y. With height 320, pixel (0, 0) takes portrait row 0, column 319.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				data[x + y * width] = upright[x * height + height - 1 - y];
			}
		}
		return data;
	}

	private View startsWith(String text) {
		// Searches the whole window of the current screen, matching by prefix.
		View v = find(app.current.getWindow().getDecorView(), text, true);
		assertNotNull("no " + text + " on " + app.describe(), v);
		return v;
	}

	private static View find(View v, String text, boolean prefix) {
		// Hidden views and their subtrees are skipped, so text in hidden layouts cannot match.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView) {
			String t = String.valueOf(((TextView) v).getText());
			if (prefix ? t.startsWith(text) : t.equals(text)) {
				return v;
			}
		}
		// A depth-first search in child order that returns the first match; views that are not
		// groups have no children to visit.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text, prefix);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The open screen's web view. */
	private WebView webView() {
		return find(app.current.getWindow().getDecorView(), WebView.class);
	}

	private static <T> T find(View v, Class<T> cls) {
		// Unlike the text search, this one does not check visibility.
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), cls);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Plays the web view's engine, which Robolectric leaves out: fetches the pages the screen's web
	 * view asks for from the server, follows a tapped link or a sent form as an engine does
	 * (asking the screen's client first) and tells the screen's clients what an engine tells them:
	 * progress, the page's title, the finished page.
	 */
	private class Engine {
		/**
		 * Taken from the current screen when the Engine is built, so an Engine must be made only
		 * after the web screen is open.
		 */
		final WebView view = webView();
		String url;
		String html;

		/** Loads what the screen last told its web view to load. */
		Engine open() throws Exception {
			// The URL the screen last passed to loadUrl is fetched and shown.
			return show(shadowOf(view).getLastLoadedUrl(), null, null);
		}

		/** A finger on the link with this text: the screen's client decides where it goes. */
		Engine tapLink(String text) throws Exception {
			// The link is found by exact anchor markup around the quoted text, and &amp; in its
			// href is turned back into &.
			Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
			assertTrue(text + " in " + html, m.find());
			String href = m.group(1).replace("&amp;", "&");
			// As a browser does, the WebViewClient is asked first. Only if it declines does the
			// view load the href itself, and then whatever the view last loaded is shown.
			if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, href)) {
				view.loadUrl(href);
			}
			return show(shadowOf(view).getLastLoadedUrl(), null, null);
		}

		/** Sends the page's form with its fields (and a file for its file field), as its button does. */
		Engine submit(Map<String, String> fields, File file) throws Exception {
			// The first POST form's action is the target. Its hidden inputs are gathered in page
			// order, and the given fields override any of the same name.
			Matcher form = Pattern.compile("<form method=\"post\"[^>]*action=\"([^\"]*)\"").matcher(html);
			assertTrue(html, form.find());
			Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(html);
			Map<String, String> all = new LinkedHashMap<>();
			while (hidden.find()) {
				all.put(hidden.group(1), hidden.group(2));
			}
			all.putAll(fields);
			// nanoTime makes the boundary differ between submits.
			String boundary = "----engine" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : all.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			if (file != null) {
				// The file goes in a part named image with type image/jpeg, after the text fields.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				body.write(Files.readAllBytes(file.toPath()));
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			// The closing boundary ends the multipart body.
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			// As with links, &amp; in the action is decoded before the request.
			return show(form.group(1).replace("&amp;", "&"), "multipart/form-data; boundary=" + boundary,
					body.toByteArray());
		}

		private Engine show(String address, String type, byte[] body) throws Exception {
			url = address;
			// With no body the request is a GET; writing the body after setDoOutput makes
			// HttpURLConnection send a POST.
			HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", type);
				c.getOutputStream().write(body);
			}
			// The response is read before the clients are told anything, so html holds the new
			// page when they run.
			try (InputStream in = c.getInputStream()) {
				html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// The calls follow a page load's order: started, progress 100, the title if the page
			// has one, then finished. The idle afterwards runs any UI work the clients posted.
			shadowOf(view).getWebViewClient().onPageStarted(view, address, null);
			shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
			Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
			if (m.find()) {
				shadowOf(view).getWebChromeClient().onReceivedTitle(view, m.group(1));
			}
			shadowOf(view).getWebViewClient().onPageFinished(view, address);
			app.idle();
			return this;
		}
	}
}

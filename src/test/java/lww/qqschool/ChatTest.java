/*
 * Robolectric tests that drive the chat features of the app end to end: the conversation list,
 * one-to-one, circle and group chats, voice, picture and video messages, offline delivery,
 * reconnection and customer service. Each test signs a user in through AppDriver, starts the app's
 * screens and chat service against the in-process servers reached through app.chat and app.store,
 * and plays the other side with Peer, a raw socket client of the same framed JSON protocol.
 * Screens are driven by opening started intents one at a time with openNext, and the view-tree
 * helpers at the end find what is actually visible. The setup clears the database singleton before
 * each test, and teardown closes the peer and then the app.
 */
package lww.qqschool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorlalia.circe.ServerInfo;
import com.lorlalia.circe.activity.VideoRecorderActivity;
import com.lorlalia.circe.net.SessionEngine;
import elvoto.activity.ChatActivity;
import elvoto.activity.GroupChatActivity;
import elvoto.activity.KefuActivity;
import elvoto.activity.LookLargeImageActivity;
import elvoto.activity.MainTabActivity;
import lww.elvoto.datamodel.TimeoutTimer;
import lww.elvoto.db.ChatDatabase;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * One driver per test instance: the tests use its store to create users, friendships and
	 * circles, and its chat servers (session and room) to check what reached or waits for each
	 * user.
	 */
	private final AppDriver app = new AppDriver();
	/** The user signed in on this device (小明). */
	private Store.User me;
	/** His friend 小红, and 小刚, who shares a circle with him. */
	private Store.User her;
	/**
	 * Third user, set only by the tests that need someone outside the friend list; tearDown does
	 * not close a Peer made for this user, so each test closes its own.
	 */
	private Store.User stranger;
	/** The other user's chat client. */
	private Peer peer;

	@Before
	public void freshDatabase() {
		// The app's chat database is a process-wide singleton: let this test's app open its own.
		ChatDatabase old = ReflectionHelpers.getStaticField(ChatDatabase.class, "instance");
		if (old != null) {
			old.close();
		}
		// Nulling the field makes the next ChatDatabase.getInstance() build a fresh instance for
		// this test's app.
		ReflectionHelpers.setStaticField(ChatDatabase.class, "instance", null);
	}

	@After
	public void tearDown() {
		// Null when a test failed before signing in, or never made a peer.
		if (peer != null) {
			peer.close();
		}
		// Closed after the peer so the app does not see its peer vanish mid-test.
		app.close();
	}

	/** The conversation list: both tabs, search, and deleting a conversation. */
	@Test
	public void conversationListShowsSearchesAndDeletesChats() throws Exception {
		signIn();
		// A second sender, not a friend, whose message comes from a circle and so belongs on the
		// other tab.
		stranger = app.store.newUser("13800000003");
		stranger.nickName = "小刚";
		Store.Circle circle = app.store.newCircle(stranger, "摄影圈");
		Peer other = new Peer(app.chat.session.port(), stranger);
		try {
			peer.say(me, "你好小明", "1", null);
			other.say(me, "圈里见", circle.id, circle.name);
			// Waits until the server holds nothing undelivered for the signed-in user, so both
			// messages are in the app before the list is read; without it the assertions race the
			// socket.
			app.waitFor(() -> app.chat.session.waiting(me.userId) == 0);
			chats();
			assertTrue(app.texts().contains("你好小明"));
			// The unread badge of the friend's row counts her one message.
			assertEquals("1", ((TextView) rowOf("小红").findViewById(R.id.news_msg_num)).getText().toString());
			assertFalse(app.texts().contains("圈里见"));

			// The circle message appears only on the second tab, with the circle's name filled
			// into the localized "come from circle" format.
			app.tap(app.tabView("other"));
			assertTrue(app.texts().contains("圈里见"));
			assertTrue(app.texts().contains(String.format(app.current.getString(R.string.come_from_circle), "摄影圈")));
			assertFalse(app.texts().contains("你好小明"));

			// Tapping the title opens search; typing filters rows by nickname, and the clear
			// button restores the full list.
			app.tap(app.tabView("titletext"));
			app.type(app.tabView("input_search_edittext"), "小红");
			assertTrue(app.texts().contains("小红"));
			app.type(app.tabView("input_search_edittext"), "小刚");
			assertFalse(app.texts().contains("你好小明"));
			app.tap(app.tabView("delete_input"));
			assertTrue(app.texts().contains("你好小明"));

			// A long press asks for confirmation in a popup; confirming removes the conversation
			// and its last message from the list.
			app.longPress(rowOf("小红"));
			tapPopup(R.id.yes);
			assertFalse(app.texts().contains("你好小明"));
		} finally {
			other.close();
		}
	}

	/** 1:1 chat both ways, with a smiley, a copied message and a draft kept for later. */
	@Test
	public void chatsBothWaysCopiesAndKeepsADraft() throws Exception {
		signIn();
		peer.say(me, "你好小明", "1", null);
		// Ensures the friend's message arrived, so her conversation exists to open.
		app.waitFor(() -> app.chat.session.waiting(me.userId) == 0);
		chats();
		openChat("小红");
		assertTrue(app.texts().contains("你好小明"));

		// Opens the smiley panel; the first face in its first shown grid inserts a bracketed
		// token, which the regex checks precedes the typed words, for example "[smile]" followed
		// by the text.
		app.click("bq");
		GridView faces = firstGrid(app.view("ll_facechoose"));
		app.tap(faces.getChildAt(0));
		EditText input = (EditText) app.view("edittext");
		input.append("周末见");
		String typed = input.getText().toString();
		assertTrue(typed, typed.matches("\\[[^\\]]+\\]周末见"));
		app.click("message_send_btn");
		app.click("bq");
		// The peer receives exactly the text the input held, smiley token included, with the
		// sender's nickname attached.
		JSONObject got = peer.nextChat();
		assertEquals(typed, got.getString("body"));
		assertEquals("小明", got.getString("nickname"));
		// The progress spinner goes away once the send is settled, and the failure icon staying
		// gone shows it settled as delivered.
		assertTrue(app.waitFor(() -> app.current.findViewById(R.id.pb).getVisibility() != View.VISIBLE));
		assertEquals(View.GONE, app.view("sendfailiv").getVisibility());

		peer.say(me, "好的", "1", null);
		// The reply from the peer shows in the open chat without reopening it.
		assertTrue(app.waitFor(() -> onScreen("好的")));

		// A long press on the message offers a popup whose copy button puts the text on the
		// clipboard.
		app.withText("好的").performLongClick();
		tapPopup(R.id.copy);
		ClipboardManager clipboard = (ClipboardManager) app.current.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("好的", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Leaves with unsent text; reopening the same chat must restore it as a draft.
		app.type("edittext", "下次再说");
		app.click("titleleft");
		app.finished();
		openChat("小红");
		assertEquals("下次再说", ((EditText) app.view("edittext")).getText().toString());
	}

	/** A message to a user whose app is not connected waits on the server and arrives when it is. */
	@Test
	public void messageToAnOfflineUserArrivesWhenTheAppConnects() throws Exception {
		// Signed in but the app not launched, so no connection exists and the message can only
		// wait on the server.
		me = app.signedIn("13800000001", "secret1", "小明");
		her = friendOf(me);
		peer = new Peer(app.chat.session.port(), her);
		peer.say(me, "你上线了吗", "1", null);
		// The server still answers the sender with a receipt of type sendsuss, and counts one
		// undelivered message for the recipient.
		assertEquals("receipt", "sendsuss", peer.next().getString("type"));
		assertEquals(1, app.chat.session.waiting(me.userId));

		launchSignedIn();
		// Launching connects the app, and the server then hands over the waiting message.
		assertTrue(app.waitFor(() -> app.chat.session.waiting(me.userId) == 0));
		chats();
		assertTrue(app.texts().contains("你上线了吗"));
	}

	/** A message whose receipt never comes shows the failure icon; resending it clears it. */
	@Test
	public void missedReceiptShowsFailureAndResendClearsIt() throws Exception {
		signIn();
		// With receipts switched off on the server, the app's sent message never gets confirmed.
		app.chat.session.receipts = false;
		peer.say(me, "在吗", "1", null);
		app.waitFor(() -> app.chat.session.waiting(me.userId) == 0);
		chats();
		openChat("小红");
		app.type("edittext", "我在");
		app.click("message_send_btn");
		assertEquals("我在", peer.nextChat().getString("body"));
		// Right after sending, the spinner shows while the app waits for a receipt; waiting then
		// replaces it with the failure icon.
		assertEquals(View.VISIBLE, app.view("pb").getVisibility());
		assertTrue(app.waitFor(() -> app.current.findViewById(R.id.sendfailiv).getVisibility() == View.VISIBLE));

		app.chat.session.receipts = true;
		// Resends only once the app's connection is listed online again, so the resend reaches the
		// server.
		app.waitFor(() -> app.chat.session.onlineUsers().contains(me.userId));
		// The failure icon opens a popup; its resend button sends the same body again, and with
		// receipts back on the spinner clears without a failure icon.
		app.click("sendfailiv");
		tapPopup(R.id.resend);
		assertEquals("我在", peer.nextChat().getString("body"));
		assertTrue(app.waitFor(() -> app.current.findViewById(R.id.pb).getVisibility() == View.GONE));
		assertEquals(View.GONE, app.view("sendfailiv").getVisibility());
	}

	/** An incoming message lands in the database, lights the chat badge and posts a notification that opens the chat. */
	@Test
	public void incomingMessageIsStoredBadgedAndNotified() throws Exception {
		signIn();
		// Before any message the chat tab's badge is hidden.
		assertEquals(View.GONE, app.view("chat_tv_num").getVisibility());
		peer.say(me, "晚上吃饭吗", "1", null);
		assertTrue(app.waitFor(() -> app.view("chat_tv_num").getVisibility() == View.VISIBLE));
		// The message is read straight from the app's database for this pair of users; remark
		// holds its body.
		List<TimeoutTimer> stored = ChatDatabase.getInstance().getSingleChats(me.userId, her.userId, 10, "1");
		assertEquals("晚上吃饭吗", stored.get(0).remark);
		NotificationManager nm = (NotificationManager) app.current.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app posts its chat notification under id 1; the ticker joins nickname and body with
		// a colon.
		Notification n = Shadows.shadowOf(nm).getNotification(1);
		assertTrue("notification", n != null);
		assertEquals("小红:晚上吃饭吗", String.valueOf(n.tickerText));

		// Opens the intent the notification would fire, which must land in the chat with the
		// sender.
		app.open(Shadows.shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(ChatActivity.class, app.current.getClass());
		assertTrue(app.texts().contains("小红"));
		assertTrue(onScreen("晚上吃饭吗"));
		// Opening the chat took its notification away; her next message shows in the open chat
		// and posts none.
		peer.say(me, "七点", "1", null);
		assertTrue(app.waitFor(() -> onScreen("七点")));
		// Opening the chat cleared notification 1, and a message to an open chat posts no new one.
		assertEquals(null, Shadows.shadowOf(nm).getNotification(1));
	}

	/** A circle member who is no friend may be talked to only while the circle lets members talk. */
	@Test
	public void strangerInACircleCanChatOnlyWhileTheCircleAllows() throws Exception {
		// The peer here is the circle mate, not a friend, so chatting relies on the circle's
		// permission.
		Store.Circle circle = signInWithCircleMate();
		Activity members = circleMembers("摄影圈");
		app.tap(app.withText("小刚"));
		// Tapping a member opens a popup whose chat button starts the chat screen.
		tapPopup(R.id.chat);
		openNext();
		// The input bar shows only when talking is allowed.
		assertEquals(View.VISIBLE, app.view("im_buttom_bar_ll").getVisibility());
		app.type("edittext", "你好，我也拍照");
		app.click("message_send_btn");
		JSONObject got = peer.nextChat();
		assertEquals("你好，我也拍照", got.getString("body"));
		// A message sent from a circle carries the circle's id and name so the receiver files it
		// under that circle.
		assertEquals(circle.id, got.getString("circle_id"));
		assertEquals("摄影圈", got.getString("circle_name"));

		// Changes the circle in the server's store; the app sees it when the chat is opened again
		// from the member list.
		circle.canTalk = "2";
		app.click("titleleft");
		// Leaving the chat goes back to the same member list screen.
		assertEquals(members, app.finished());
		app.tap(app.withText("小刚"));
		tapPopup(R.id.chat);
		openNext();
		// Now the input bar is hidden and a toast explains the two users are not friends.
		assertEquals(View.GONE, app.view("im_buttom_bar_ll").getVisibility());
		assertEquals("你们还不是好友，不能聊天", ShadowToast.getTextOfLatestToast());
	}

	/** The circle's group chat: members' messages reach every member, the sender included. */
	@Test
	public void circleGroupChatReachesEveryMember() throws Exception {
		Store.Circle circle = signInWithCircleMate();
		// A room-server client: no sign-in and no acks, so it must enter the room explicitly
		// before it receives group messages.
		Peer room = new Peer(app.chat.room.port(), stranger, false);
		try {
			room.enterRoom(circle.id);
			circleMembers("摄影圈");
			app.click("titleright_action2");
			openNext();
			assertEquals(GroupChatActivity.class, app.current.getClass());
			assertTrue(app.texts().contains("摄影圈"));
			// The app joins the room on its own when the group chat opens; sending before it is
			// listed as a member could lose the message.
			assertTrue(app.waitFor(() -> app.chat.room.members(circle.id).contains(me.userId)));

			app.type("edittext", "周六去拍日出");
			app.click("message_send_btn");
			JSONObject got = room.nextChat();
			assertEquals("周六去拍日出", got.getString("body"));
			// The room relays the sender's address as userId@session001, and the sender's own
			// screen also shows the message.
			assertEquals(me.userId + "@session001", got.getString("from"));
			assertTrue(app.waitFor(() -> onScreen("周六去拍日出")));

			room.sayInRoom(circle.id, "好，五点集合");
			assertTrue(app.waitFor(() -> onScreen("好，五点集合")));
			// A message from another member shows with that member's nickname.
			assertTrue(onScreen("小刚"));
		} finally {
			room.close();
		}
	}

	/** A voice message is recorded by holding the talk button, sent both ways, and played. */
	@Test
	@Config(shadows = Recorder.class)
	public void voiceMessagesAreRecordedSentAndPlayed() throws Exception {
		// Every media source the fake player opens reports 2000 ms of audio and prepares at once,
		// so playback can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		signIn();
		peer.say(me, "你好小明", "1", null);
		app.waitFor(() -> app.chat.session.waiting(me.userId) == 0);
		chats();
		openChat("小红");

		// Switches the input to voice mode, which reveals the hold-to-talk button.
		app.click("chatting_voice_btn");
		View talk = app.view("voice_recode_btn");
		assertEquals(View.VISIBLE, talk.getVisibility());
		// Holding the button records; the sleep makes the hold last 1.5 s of real time before
		// release sends the clip.
		app.touch(talk, MotionEvent.ACTION_DOWN);
		Thread.sleep(1500);
		app.touch(talk, MotionEvent.ACTION_UP);
		app.idle(500);
		JSONObject got = peer.nextChat();
		assertEquals("audio", got.getJSONObject("attach").getString("type"));
		String url = got.getJSONObject("attach").getString("body");
		assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith(".mp3"));
		// The uploaded file holds the Recorder shadow's bytes, so a byte-for-byte match proves the
		// recording itself was uploaded.
		assertArrayEquals(Recorder.CLIP, Peer.download(url));

		// The peer uploads its own clip and sends its URL as an audio attachment.
		peer.sayAttached(me, "audio", peer.upload("hers.mp3", Recorder.CLIP));
		// Two voice bubbles in screen order: the sent one first, hers second.
		assertTrue(app.waitFor(() -> shownViews(R.id.message_body_voice).size() == 2));
		View hers = shownViews(R.id.message_body_voice).get(1);
		hers.performClick();
		assertTrue(app.waitFor(() -> {
			// Reads the chat screen's private player by reflection to see that tapping her bubble
			// starts playback.
			MediaPlayer player = ReflectionHelpers.getField(app.current, "mediaPlayer");
			return player != null && player.isPlaying();
		}));
	}

	/** Pictures from the camera and from the gallery are sent; hers shows and opens large. */
	@Test
	public void imageMessagesFromCameraAndGalleryAreSentAndShown() throws Exception {
		signIn();
		peer.say(me, "拍张照片看看", "1", null);
		app.waitFor(() -> app.chat.session.waiting(me.userId) == 0);
		chats();
		openChat("小红");

		// The attach button reveals the picture button, whose popup offers camera or gallery.
		app.click("chatting_attach_btn");
		app.click("chatting_pic_ibtn");
		tapPopup(R.id.lay_by_take_photo);
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(app.current).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app names the file it wants the camera to fill; the test writes a picture there and
		// returns RESULT_OK with no data, as a camera does.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(shot.getPath()).toPath(), jpeg());
		Shadows.shadowOf(app.current).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertImageReached(peer.nextChat());

		// A picture placed in app storage stands for one in the gallery; its URI is handed back as
		// the pick result's data.
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/beach.jpg");
		picked.getParentFile().mkdirs();
		Files.write(picked.toPath(), jpeg());
		Uri inGallery = MediaStoreProvider.holding(picked.getAbsolutePath());
		app.click("chatting_pic_ibtn");
		tapPopup(R.id.lay_by_gallery);
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(app.current).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Shadows.shadowOf(app.current).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(inGallery));
		assertImageReached(peer.nextChat());

		peer.sayAttached(me, "image", peer.upload("view.jpg", jpeg()));
		// Three picture bubbles: the two sent and hers last, at index 2, which opens the large
		// image screen when tapped.
		assertTrue(app.waitFor(() -> shownViews(R.id.message_body_img).size() == 3));
		app.tap(shownViews(R.id.message_body_img).get(2));
		assertEquals(LookLargeImageActivity.class, openNext().getClass());
	}

	/**
	 * Checks that a message carries an image attachment whose URL points at the local upload
	 * server, ends in .jpg and downloads as non-empty bytes.
	 */
	private static void assertImageReached(JSONObject m) throws IOException {
		assertEquals("image", m.getJSONObject("attach").getString("type"));
		String url = m.getJSONObject("attach").getString("body");
		assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith(".jpg"));
		assertTrue(Peer.download(url).length > 0);
	}

	/** A small picture, as a camera or the gallery would hold it. */
	private static byte[] jpeg() {
		// A 40 by 30 blue bitmap compressed as JPEG at quality 90, enough bytes to pass as a real
		// photo.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A clip is recorded in the video recorder and sent; hers plays in the chat. */
	@Test
	@Config(shadows = Recorder.class)
	public void videoMessagesAreRecordedSentAndPlayed() throws Exception {
		signIn();
		peer.say(me, "录个视频吧", "1", null);
		app.waitFor(() -> app.chat.session.waiting(me.userId) == 0);
		chats();
		openChat("小红");
		Activity chat = app.current;

		app.click("chatting_attach_btn");
		app.click("chatting_video_ibtn");
		// The chat starts the recorder for a result; the test opens that intent itself to play the
		// recorder screen.
		ShadowActivity.IntentForResult request = Shadows.shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(19800, request.requestCode);
		// A phone with its storage mounted, where the clip is saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity recorder = app.open(request.intent);
		assertEquals(VideoRecorderActivity.class, recorder.getClass());
		// The screen's surface comes up, as the display would make it.
		SurfaceView surface = (SurfaceView) app.view("camera_surface");
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
		// Iterates over a copy, so callbacks that register or unregister while running cannot
		// disturb the loop; created then changed at 320 by 240 is the order a real display
		// reports.
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 240);
		}
		// Start and stop record through the Recorder shadow, whose stop leaves CLIP in the output
		// file.
		app.click("camera_start_btn");
		app.click("camera_stop_btn");
		// Closing the recorder hands its result to the chat, which asked for it.
		assertEquals(chat, app.finished());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(recorder).getResultCode());
		JSONObject got = peer.nextChat();
		assertEquals("video", got.getJSONObject("attach").getString("type"));
		String url = got.getJSONObject("attach").getString("body");
		assertTrue(url, url.endsWith(".mp4"));
		// The video upload must match CLIP byte for byte, like the voice test.
		assertArrayEquals(Recorder.CLIP, Peer.download(url));

		String hers = peer.upload("clip.mp4", Recorder.CLIP);
		peer.sayAttached(me, "video", hers);
		assertTrue(app.waitFor(() -> shownViews(R.id.message_body_video).size() == 2));
		shownViews(R.id.message_body_video).get(1).performClick();
		// Tapping her video bubble shows the in-chat video view playing exactly the URL she sent.
		VideoView player = (VideoView) app.view("chatting_video_view");
		assertEquals(View.VISIBLE, player.getVisibility());
		assertEquals(hers, Shadows.shadowOf(player).getVideoURIString());
	}

	/** The service closes the chat connection when the network goes and opens it again when it returns. */
	@Test
	public void serviceReconnectsWhenTheNetworkReturns() throws Exception {
		signIn();
		// With Wi-Fi announced down, the service closes its connection, so the server stops
		// listing the user online and keeps the peer's message waiting.
		network(false);
		assertTrue(app.waitFor(() -> !app.chat.session.onlineUsers().contains(me.userId)));
		peer.say(me, "你掉线了吗", "1", null);
		app.idle(500);
		assertEquals(1, app.chat.session.waiting(me.userId));

		// Wi-Fi returning makes the service reconnect, and the waiting message is then delivered.
		network(true);
		assertTrue(app.waitFor(() -> app.chat.session.onlineUsers().contains(me.userId)));
		assertTrue(app.waitFor(() -> app.chat.session.waiting(me.userId) == 0));
		chats();
		assertTrue(app.texts().contains("你掉线了吗"));
	}

	/** When the server stops answering heartbeats the app signs in again on a new connection. */
	@Test
	public void unansweredHeartbeatsMakeTheAppConnectAgain() throws Exception {
		signIn();
		// One sign-in so far, from launching; a reconnect must make it two.
		assertEquals(1, app.chat.session.logins(me.userId));
		app.chat.session.heartbeats = false;
		// The engine is a static singleton; its heartbeat task is taken by reflection and run
		// directly instead of waiting out its timer.
		SessionEngine engine = ReflectionHelpers.getStaticField(SessionEngine.class, "instance");
		Runnable heartbeat = ReflectionHelpers.getField(engine, "heartbeatWorker");
		// The service's heartbeat fires every 180 s; four unanswered ones in a row.
		for (int i = 0; i < 4; i++) {
			heartbeat.run();
		}
		// With the server silent, four unanswered beats make the app sign in again on a new
		// connection.
		assertTrue(app.waitFor(() -> app.chat.session.logins(me.userId) == 2));
		app.chat.session.heartbeats = true;
		// Heartbeats answered again, a fresh message is delivered over the new connection.
		peer.say(me, "还在吗", "1", null);
		assertTrue(app.waitFor(() -> app.chat.session.waiting(me.userId) == 0));
	}

	/** Customer service, from the user centre: two questions, staff's answer, an empty one. */
	@Test
	public void customerServiceFromTheUserCentreKeepsTheConversation() throws Exception {
		me = app.signedIn("13800000001", "secret1", "小明");
		app.userCentre();
		app.click("kefu_rl");
		assertEquals(KefuActivity.class, openNext().getClass());
		// Each question shows in the conversation and clears the input field.
		for (String question : List.of("怎么创建圈子", "怎么加好友")) {
			app.type("message_input_txt", question);
			app.click("message_send_btn");
			assertTrue(app.waitFor(() -> app.texts().contains(question)));
			assertEquals("", ((EditText) app.view("message_input_txt")).getText().toString());
		}
		// The server's customer service store holds both questions for this user, in the order
		// sent.
		assertEquals(List.of("怎么创建圈子", "怎么加好友"), app.store.kefu.stream()
				.filter(m -> m.userId.equals(me.userId)).map(m -> m.content).collect(Collectors.toList()));

		// Sending an empty input shows a toast and stores nothing, so the store still holds two
		// entries.
		app.click("message_send_btn");
		assertTrue(app.waitFor(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, app.store.kefu.size());

		// A staff answer added on the server shows along with both questions after the screen is
		// left and opened again.
		app.store.kefuReply(me.userId, "点右上角的加号创建");
		app.back();
		app.click("kefu_rl");
		openNext();
		assertTrue(app.waitFor(() -> app.texts().containsAll(
				List.of("怎么创建圈子", "怎么加好友", "点右上角的加号创建"))));
	}

	/** Turns the phone's Wi-Fi off or on (mobile data stays off), as the system announces it. */
	private void network(boolean up) {
		// Wi-Fi is CONNECTED or DISCONNECTED by the flag; the shadow's arguments are detailed
		// state, type, subtype, availability and state.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		// Both networks are set before the broadcast, so a receiver querying the manager sees the
		// new state.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Lets the broadcast receivers and what they post run before the caller asserts.
		app.idle();
	}

	/** Stands for the microphone and the camera: a recording leaves these bytes in its output file. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		/**
		 * Fixed bytes every recording leaves in its output file; the voice and video tests compare
		 * downloads against them.
		 */
		static final byte[] CLIP = "ID3 a short recording".getBytes(StandardCharsets.UTF_8);

		@Implementation
		@Override
		protected void stop() {
			// The stock shadow writes nothing, so the bytes are written after it stops, into the
			// file the app set as output.
			super.stop();
			try {
				Files.write(new File(getOutputPath()).toPath(), CLIP);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** 小明 signed in on this device, his friend 小红 online on a bare chat client. */
	private void signIn() throws Exception {
		// Saves a login, makes the friend, then launches; the peer connects only once the app is
		// online, so its first message has a live recipient.
		me = app.signedIn("13800000001", "secret1", "小明");
		her = friendOf(me);
		launchSignedIn();
		assertTrue("the app's chat connection", app.waitFor(() -> app.chat.session.onlineUsers().contains(me.userId)));
		peer = new Peer(app.chat.session.port(), her);
	}

	/**
	 * 小明 signed in, in the circle 摄影圈 (created by 小李) with 小刚, who is no friend of his and is
	 * online on a bare chat client.
	 */
	private Store.Circle signInWithCircleMate() throws Exception {
		// The circle's creator is a third user, and both the signed-in user and the stranger are
		// added to it; the value 3 passed to addMember is not explained here.
		me = app.signedIn("13800000001", "secret1", "小明");
		Store.User owner = app.store.newUser("13800000004");
		owner.nickName = "小李";
		stranger = app.store.newUser("13800000003");
		stranger.nickName = "小刚";
		Store.Circle circle = app.store.newCircle(owner, "摄影圈");
		app.store.addMember(circle, me.userId, 3);
		app.store.addMember(circle, stranger.userId, 3);
		launchSignedIn();
		assertTrue("the app's chat connection", app.waitFor(() -> app.chat.session.onlineUsers().contains(me.userId)));
		// Here the peer signs in as the stranger, not as a friend.
		peer = new Peer(app.chat.session.port(), stranger);
		return circle;
	}

	/** From the circles tab: the circle's feed, then its member list. */
	private Activity circleMembers(String circleName) throws Exception {
		app.click("my_circles_fl");
		// Opens the frequently used circles entry found by its text prefix, then the named
		// circle's feed.
		app.tap(shownStartingWith("常用圈子"));
		app.withText(circleName).performClick();
		openNext();
		// the feed's header, with the member count, comes with the circle's news
		assertTrue(app.waitFor(() -> app.current.findViewById(R.id.members) != null));
		app.click("members");
		return openNext();
	}

	/** Starts the app with a saved login: the welcome screen goes on to the main tabs, which start the chat service. */
	private void launchSignedIn() throws Exception {
		app.launch();
		// The welcome screen starts the main tabs on its own after some delay, so this waits for
		// that intent before opening it.
		app.waitFor(() -> Shadows.shadowOf(app.current).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class, openNext().getClass());
		// The main tabs started the chat service; running it here is what opens the app's
		// connection.
		app.runServices();
	}

	/** Opens the screen the open one has just started. */
	private Activity openNext() throws Exception {
		// Lets the open screen finish what it posted, so the intent it starts is recorded first.
		app.idle();
		Intent next = Shadows.shadowOf(app.current).getNextStartedActivity();
		if (next == null) {
			// Falls back to the application, which records intents started outside an activity,
			// for example by the service.
			next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertTrue("no screen started from " + app.describe(), next != null);
		// Fails with a description of the open screen when nothing was started.
		return app.open(next);
	}

	/**
	 * Creates the friend user and links the two in the store; each call creates a new user with
	 * the same phone number.
	 */
	private Store.User friendOf(Store.User u) {
		Store.User f = app.store.newUser("13800000002");
		f.nickName = "小红";
		app.store.makeFriends(u, f);
		return f;
	}

	/** Taps the chat tab: the conversation list. */
	private void chats() throws Exception {
		app.click("chat");
	}

	private void openChat(String nick) throws Exception {
		// Taps the conversation row showing this nickname, then opens the chat it starts.
		app.tap(app.withText(nick));
		assertEquals(ChatActivity.class, openNext().getClass());
	}

	/** The list row showing this text. */
	private View rowOf(String text) {
		// Climbs from the text view to the list's direct child; the text must be inside a ListView
		// row, or the climb fails once it reaches the view root.
		View v = app.withText(text);
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Depth-first, returns the first GridView that is shown, or null when none is; hidden grids
	 * are skipped so the visible panel's page is picked.
	 */
	private static GridView firstGrid(View v) {
		if (v instanceof GridView && v.isShown()) {
			return (GridView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = firstGrid(((ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	/** The shown views of the open screen with this id, in screen order. */
	private List<View> shownViews(int id) {
		// Searches the whole window from its decor view.
		List<View> out = new ArrayList<View>();
		withId(app.current.getWindow().getDecorView(), id, out);
		return out;
	}

	private static void withId(View v, int id, List<View> out) {
		// A view that is not VISIBLE hides its whole subtree, so it is skipped with its children;
		// a depth-first pre-order walk gives top-to-bottom screen order for stacked messages.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				withId(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** Taps a button of the popup window that is showing. */
	private void tapPopup(int id) {
		// The application shadow records the latest popup window whichever screen showed it; it
		// must still be showing, so a dismissed popup fails the test.
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("popup showing", popup != null && popup.isShowing());
		View b = popup.getContentView().findViewById(id);
		assertTrue("popup button", b != null);
		b.performClick();
		// Idles so whatever the button starts or posts has run when the caller continues.
		app.idle();
	}

	/** Whether a text view with exactly this text is in the open screen (scrolled into view or not). */
	private boolean onScreen(String text) {
		List<View> found = new ArrayList<View>();
		// Matches whole text exactly: "好" would not match "好的".
		find(app.current.getWindow().getDecorView(), text, found);
		return !found.isEmpty();
	}

	private View shownStartingWith(String prefix) {
		List<View> found = new ArrayList<View>();
		// Gathers every visible text view in tree order and returns the first whose text begins
		// with the prefix.
		collectTexts(app.current.getWindow().getDecorView(), found);
		for (View v : found) {
			if (String.valueOf(((TextView) v).getText()).startsWith(prefix)) {
				return v;
			}
		}
		// Names the open screen in the failure so a wrong screen is easy to spot.
		throw new AssertionError("no " + prefix + "... on " + app.describe());
	}

	private static void collectTexts(View v, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Same visibility pruning as withId, comparing each text view's text with equals.
	 */
	private static void find(View v, String text, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), text, out);
			}
		}
	}

	/** The second user, played by a bare client of the chat protocol. */
	static class Peer {
		final String uid;
		final String nickname;
		/**
		 * True for session users, which echo each incoming non-receipt message back as the app's
		 * ack.
		 */
		private final boolean acks;
		private final Socket socket;
		private final OutputStream out;
		/**
		 * Sequence number written into each outgoing frame, starting at 0 and rising by one per
		 * send.
		 */
		private int seq;
		/**
		 * Filled by the reader thread; tests take from it with a 10 s timeout.
		 */
		final LinkedBlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();

		/** A user of the session server: signs in, and acks each message as the app does. */
		Peer(int port, Store.User user) throws IOException {
			this(port, user, true);
		}

		/** sessionUser false: a member of the room server, which has neither sign-in nor acks. */
		Peer(int port, Store.User user, boolean sessionUser) throws IOException {
			this.uid = user.userId;
			this.nickname = user.nickName;
			this.acks = sessionUser;
			socket = new Socket("127.0.0.1", port);
			out = socket.getOutputStream();
			// The reader starts before the sign-in is sent, so no reply can arrive unread; as a
			// daemon it does not keep the JVM alive.
			Thread t = new Thread(this::read);
			t.setDaemon(true);
			t.start();
			if (!sessionUser) {
				return;
			}
			// Sign-in request: an iq of type set in namespace user.auth carrying the uid.
			JSONObject args = new JSONObject();
			args.put("uid", uid);
			JSONObject iq = new JSONObject();
			iq.put("id", "IQ-1");
			iq.put("type", "set");
			iq.put("ns", "user.auth");
			iq.put("from", uid + "@session001");
			iq.put("args", args);
			send("iq", iq);
		}

		/**
		 * Sends a chat message and returns it; the tests pass "1" as circleId for a friend chat
		 * and a circle's id for a circle chat, where circleName labels it.
		 */
		JSONObject say(Store.User to, String body, String circleId, String circleName) throws IOException {
			JSONObject m = message(to, body, circleId, circleName);
			send("message", m);
			return m;
		}

		/** A friend chat message whose attachment (audio, image, video) is at url. */
		JSONObject sayAttached(Store.User to, String type, String url) throws IOException {
			// An attachment message has an empty body and a friend chat circle id; the attach
			// object holds the type and the uploaded URL.
			JSONObject m = message(to, "", "1", null);
			JSONObject attach = new JSONObject();
			attach.put("type", type);
			attach.put("body", url);
			m.put("attach", attach);
			send("message", m);
			return m;
		}

		private JSONObject message(Store.User to, String body, String circleId, String circleName) {
			JSONObject m = new JSONObject();
			// The id is the current time in milliseconds, so two messages built in the same
			// millisecond share an id.
			m.put("id", String.valueOf(System.currentTimeMillis()));
			m.put("type", "chat");
			m.put("from", uid + "@session001");
			m.put("to", to.userId + "@session001");
			m.put("body", body);
			m.put("circle_id", circleId);
			m.put("circle_name", circleName);
			m.put("nickname", nickname);
			// Avatar URLs are built from the user ids on the local host and are never fetched
			// here.
			m.put("avatar", "http://127.0.0.1/avatar/" + uid + ".jpg");
			m.put("to_nickname", to.nickName);
			m.put("to_avatar", "http://127.0.0.1/avatar/" + to.userId + ".jpg");
			return m;
		}


		/** Uploads a file as the app does (one multipart part named file); returns its URL. */
		String upload(String name, byte[] bytes) throws IOException {
			// Writes one part named file with the given file name and octet-stream type, framed by
			// the boundary, and closes with the boundary followed by two dashes.
			String boundary = "PeerBoundary7MA4YWxk";
			HttpURLConnection c = (HttpURLConnection) new URL(ServerInfo.SERVICE_FILE_UPLOAD_URL).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream o = c.getOutputStream()) {
				o.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				o.write(bytes);
				o.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			}
			// The server answers with JSON whose url field is where the file can be fetched.
			try (InputStream in = c.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("url");
			}
		}

		/**
		 * Reads the whole response body into memory.
		 */
		static byte[] download(String url) throws IOException {
			try (InputStream in = new URL(url).openStream()) {
				return in.readAllBytes();
			}
		}

		/**
		 * Joins a room on the room server, sending the member's nickname and avatar so others can
		 * show them; the room address is roomId@ROOM001.
		 */
		void enterRoom(String roomId) throws IOException {
			JSONObject args = new JSONObject();
			args.put("uid", uid);
			args.put("nickname", nickname);
			args.put("avatar", "http://127.0.0.1/avatar/" + uid + ".jpg");
			JSONObject iq = new JSONObject();
			iq.put("id", "IQ-1");
			iq.put("type", "set");
			iq.put("ns", "group.user.enter");
			iq.put("from", uid + "@session001");
			iq.put("to", roomId + "@ROOM001");
			iq.put("args", args);
			send("iq", iq);
		}

		/**
		 * A groupchat message addressed to the room, which relays it to every member including the
		 * sender.
		 */
		void sayInRoom(String roomId, String body) throws IOException {
			JSONObject m = new JSONObject();
			m.put("id", String.valueOf(System.currentTimeMillis()));
			m.put("type", "groupchat");
			m.put("from", uid + "@session001");
			m.put("to", roomId + "@ROOM001");
			m.put("body", body);
			m.put("circle_id", "1");
			m.put("nickname", nickname);
			m.put("avatar", "http://127.0.0.1/avatar/" + uid + ".jpg");
			send("message", m);
		}

		/** The next chat message (not a receipt) that reached this user; fails after 10 s. */
		JSONObject nextChat() throws InterruptedException {
			// Skips receipts of type sendsuss; fails when nothing arrives within 10 s.
			JSONObject m;
			do {
				m = next();
				assertTrue("no message reached " + nickname, m != null);
			} while ("sendsuss".equals(m.getString("type")));
			return m;
		}

		/** The next message that reached this user (receipts included), or null after 10 s. */
		JSONObject next() throws InterruptedException {
			// Returns null on timeout rather than failing, so callers can assert on the missing
			// message themselves.
			return received.poll(10, TimeUnit.SECONDS);
		}

		/**
		 * Synchronized because the test thread and the reader thread, when acking, both write to
		 * the socket.
		 */
		synchronized void send(String key, JSONObject packet) throws IOException {
			JSONObject e = new JSONObject();
			e.put(key, packet);
			byte[] body = e.toJSONString().getBytes(StandardCharsets.UTF_8);
			// Frame layout: 4-byte length, one zero byte, 4-byte sequence, then the UTF-8 JSON;
			// the length counts the 5 header bytes plus the body, so a 20-byte body gives 25 in a
			// 29-byte frame.
			ByteBuffer b = ByteBuffer.allocate(9 + body.length);
			b.putInt(5 + body.length).put((byte) 0).putInt(seq++).put(body);
			out.write(b.array());
			out.flush();
		}

		private void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int len = in.readInt();
					// A non-positive length carries no payload and is skipped.
					if (len <= 0) {
						continue;
					}
					byte[] f = new byte[len];
					in.readFully(f);
					// Drops the flag byte and sequence number, the first 5 bytes of the frame, and
					// parses the rest as JSON; only frames holding a message key are kept, so iq
					// replies are ignored.
					JSONObject e = JSON.parseObject(new String(f, 5, len - 5, StandardCharsets.UTF_8));
					JSONObject m = e.getJSONObject("message");
					if (m != null) {
						// Acks by sending the same message back, except for receipts; the message
						// is queued either way.
						if (acks && !"sendsuss".equals(m.getString("type"))) {
							send("message", m);
						}
						received.add(m);
					}
				}
			} catch (IOException e) {
				// closed
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}
	}
}

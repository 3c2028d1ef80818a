package lww.qqschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import chatserver.ChatServers;
import chatserver.StoreDirectory;
import com.lorlalia.circe.ServerInfo;
import com.lorlalia.circe.net.SessionEngine;
import lww.elvoto.App.App;

/**
 * Runs the app as a user would under Robolectric: starts the backend replacement and the chat
 * servers' replacement on 127.0.0.1, points App.serverUrl and ServerInfo at them, opens the
 * launcher from the manifest, follows each screen the app starts, and reads, clicks and types on
 * the screen that is open.
 */
public class AppDriver {
	public final Store store = new Store();
	public final BackendServer backend = new BackendServer(store);
	/** The chat servers (session, room, attachments); they read users from the backend's Store. */
	public final ChatServers chat = new ChatServers(new StoreDirectory(store));
	public Activity current;
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	public AppDriver() {
		// MainTabActivity hosts its tabs with LocalActivityManager, which launches through the
		// ActivityThread; Robolectric's has no system context, which that launch path reads.
		Object thread = org.robolectric.util.ReflectionHelpers.callStaticMethod(
				android.app.ActivityThread.class, "currentActivityThread");
		org.robolectric.util.ReflectionHelpers.setField(thread, "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
		final Object pm = org.robolectric.util.ReflectionHelpers.callStaticMethod(
				android.app.ActivityThread.class, "getPackageManager");
		Class<?> ipm = pm.getClass().getInterfaces()[0];
		org.robolectric.util.ReflectionHelpers.setField(
				RuntimeEnvironment.getApplication().getBaseContext().getPackageManager(),
				"mPM", java.lang.reflect.Proxy.newProxyInstance(ipm.getClassLoader(),
						new Class<?>[] {ipm}, (proxy, method, args) -> {
							if (method.getName().equals("getSdkSandboxPackageName")) {
								return "com.android.sdksandbox";
							}
							try {
								return method.invoke(pm, args);
							} catch (java.lang.reflect.InvocationTargetException e) {
								throw e.getCause();
							}
						}));
		// Each test starts the clock anew, but the animation clock keeps its last reading from the
		// test before on this thread: scrolls and animations would start in the future and never end.
		((ThreadLocal<?>) org.robolectric.util.ReflectionHelpers.getStaticField(
				android.view.animation.AnimationUtils.class, "sAnimationState")).remove();
		// A device has an ANDROID_ID; the app derives its device id from it.
		android.provider.Settings.Secure.putString(
				RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "5f1c2a9b8e7d6c40");
		try {
			App.serverUrl = backend.start(0);
			chat.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		ServerInfo.JSPP_SERVER_HOST = chat.session.host();
		ServerInfo.JSPP_SERVER_PORT = chat.session.port();
		ServerInfo.JSPP_ROOM_SERVER_HOST = chat.room.host();
		ServerInfo.JSPP_ROOM_SERVER_PORT = chat.room.port();
		ServerInfo.JSPP_ROOM_SERVER_DOMAIN = chat.room.domain();
		ServerInfo.SERVICE_FILE_UPLOAD_URL = chat.attach.uploadUrl();
	}

	/**
	 * A user who signed in on this device before: the account exists on the backend and the login
	 * the app saved (BaseActivity.saveLoginInfo's keys) is on disk, so the launcher goes straight in.
	 */
	public Store.User signedIn(String mobile, String password, String nickName) {
		Store.User u = store.newUser(mobile);
		u.password = password;
		u.nickName = nickName;
		store.issueToken(u);
		// The keys BaseActivity.saveLoginInfo writes after a login.
		RuntimeEnvironment.getApplication().getSharedPreferences("lww.elvoto.default", 0).edit()
				.putString("id", u.userId).putString("user_id", u.userId)
				.putString("user_name", u.userName).putString("nick_name", u.nickName)
				.putString("sex", u.sex).putString("avatar", u.avatar)
				.putString("school_id", u.schoolId).putString("schoolname", u.schoolName)
				.putString("local_token", u.token).putString("signa_ture", u.signature)
				.putString("persion_bg_url", u.frontCover).putString("is_open", u.isOpen)
				.putString("company", u.company).putString("job", u.job)
				.putString("business_id", u.businessId).putString("business_name", u.businessName)
				.putInt("school_info_dept_id", u.deptId).putInt("school_info_major_id", u.majorId)
				.putInt("school_info_grade_id", u.gradeId).putInt("school_info_class_id", u.classId)
				.commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("lww.elvoto.static.config", 0).edit()
				.putBoolean("flag_read_guid", true).commit();
		return u;
	}

	public void close() {
		// The app's chat connection is one per process and outlives a test: end it with the servers
		// (without the reconnect its packet error listener would start), so the next driver's app
		// connects to its own.
		SessionEngine engine = org.robolectric.util.ReflectionHelpers.getStaticField(
				SessionEngine.class, "instance");
		if (engine != null) {
			engine.setPacketErrorListener(null);
			engine.close();
		}
		chat.stop();
		backend.stop();
	}

	/** Opens the manifest's launcher activity and waits for the screen it routes to. */
	public Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(main);
		return current;
	}

	/** Creates, starts and resumes the activity an intent names, as the system would. */
	public Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		current = c.get();
		showOnTop(current);
		idle();
		return current;
	}

	/**
	 * Makes ActivityManager.getRunningTasks(1) name the open screen, as on a device: the app reads its
	 * top activity when a chat message comes in (CommonUtils.isActivityOnTop, isAppInForeground),
	 * and Robolectric's list is empty.
	 */
	private static void showOnTop(Activity a) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = a.getComponentName();
		task.baseActivity = a.getComponentName();
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Lets the main looper and background tasks run for the given time. */
	public void idle(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	public void idle() {
		idle(200);
	}

	/** Runs the looper, advancing the clock, until the condition holds or 10 s pass. */
	public boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return false;
	}

	/**
	 * Follows the screens the app starts: each time the open activity (or the application) has
	 * started another one, opens it. Returns the screen that is open at the end.
	 */
	public Activity follow() throws Exception {
		runServices();
		for (int i = 0; i < 10; i++) {
			Intent next = nextStarted();
			if (next == null) {
				waitFor(this::peekStarted);
				next = nextStarted();
			}
			if (next == null || next.getComponent() == null) {
				break;
			}
			open(next);
		}
		return current;
	}

	/** Runs the services the app asked to start (the chat connection, ...), as the system would. */
	public void runServices() throws Exception {
		Intent s;
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends android.app.Service> cls = Class.forName(s.getComponent().getClassName())
					.asSubclass(android.app.Service.class);
			Robolectric.buildService(cls, s).create().startCommand(0, 1);
		}
		idle();
	}

	private boolean peekStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| (current != null && shadowOf(current).peekNextStartedActivity() != null);
	}

	private Intent nextStarted() {
		Intent i = current == null ? null : shadowOf(current).getNextStartedActivity();
		if (i == null) {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return i;
	}

	public View view(String idName) {
		int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
		View v = current.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + idName + " on " + current.getClass().getSimpleName());
		}
		return v;
	}

	/** Taps the view as a finger would: a down and an up at its centre, through the activity. */
	public void click(String idName) {
		tap(view(idName));
	}

	public void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (v.getWidth() == 0 || v.getHeight() == 0) {
			v.performClick();
		} else {
			float x = at[0] + v.getWidth() / 2f;
			float y = at[1] + v.getHeight() / 2f;
			long now = android.os.SystemClock.uptimeMillis();
			android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now,
					android.view.MotionEvent.ACTION_DOWN, x, y, 0);
			android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50,
					android.view.MotionEvent.ACTION_UP, x, y, 0);
			current.dispatchTouchEvent(down);
			current.dispatchTouchEvent(up);
		}
		idle();
	}

	/** Drags a finger across the middle of the screen: to the left (next page) or to the right. */
	public void swipe(boolean toLeft) {
		View root = current.getWindow().getDecorView();
		float y = root.getHeight() / 2f;
		float from = root.getWidth() * (toLeft ? 0.8f : 0.2f);
		float to = root.getWidth() * (toLeft ? 0.2f : 0.8f);
		long t = android.os.SystemClock.uptimeMillis();
		current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t,
				android.view.MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30,
					android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 330,
				android.view.MotionEvent.ACTION_UP, to, y, 0));
		idle(1000);
	}

	public void type(String idName, String text) {
		EditText field = (EditText) view(idName);
		field.requestFocus();
		field.setText(text);
		idle();
	}

	/** The texts a person sees on the open screen: shown TextViews (and buttons, fields), in order. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(current.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t == null || t.length() == 0) {
				t = ((TextView) v).getHint();
				if (t != null && t.length() > 0) {
					t = "[" + t + "]";
				}
			}
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** One line for the open screen: its class and its texts. */
	public String describe() {
		return current.getClass().getSimpleName() + ": " + String.join(" | ", texts());
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- small generic helpers (posts) ----

	/**
	 * Lets the screen settle and draws it, as the device does every frame: scrolls started by the
	 * app (HorizontalScrollView.smoothScrollTo, ...) advance only on a draw, and a view whose
	 * scroll is still running takes the touches meant for its children. The last 300 ms pass
	 * without running the looper, so no new layout restarts a scroll before the draw.
	 */
	public void frame() {
		idle(300);
		org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		View root = current.getWindow().getDecorView();
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
					root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		}
	}

	/** The shown view on the open screen whose text is exactly text, or null. */
	public View withText(String text) {
		return withText(current.getWindow().getDecorView(), text);
	}

	public static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = withText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the shown text on the open screen once the screen has settled: frames are drawn until
	 * no scroll view around the text is still scrolling (a list that rebinds its rows restarts them).
	 */
	public void tapText(String text) {
		View v = null;
		for (int i = 0; i < 10; i++) {
			frame();
			v = withText(text);
			if (v != null && !scrolling(v)) {
				break;
			}
		}
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + describe());
		}
		tap(v);
	}

	private static boolean scrolling(View v) {
		for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
			if (p instanceof android.widget.AbsListView
					&& org.robolectric.util.ReflectionHelpers.<Integer>getField(p, "mTouchMode") != -1) {
				return true; // still flinging or scrolling: a touch only stops it
			}
			if (p instanceof android.widget.HorizontalScrollView || p instanceof android.widget.ScrollView) {
				android.widget.OverScroller s = org.robolectric.util.ReflectionHelpers.getField(p, "mScroller");
				if (!s.isFinished()) {
					return true;
				}
			}
		}
		return false;
	}

	/** The popup window the app showed last, if it is still showing (menus, confirmations). */
	public android.widget.PopupWindow popup() {
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	/** Taps the view with this id (or, failing that, this text) in the showing popup. */
	public void tapInPopup(String idOrText) {
		android.widget.PopupWindow p = popup();
		if (p == null) {
			throw new AssertionError("no popup on " + describe());
		}
		tapIn(p.getContentView().getRootView(), idOrText);
	}

	/** Taps the button or text of the showing dialog (an AlertDialog's buttons, ...). */
	public void tapInDialog(String idOrText) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			throw new AssertionError("no dialog on " + describe());
		}
		tapIn(d.getWindow().getDecorView(), idOrText);
	}

	/** Taps, as a finger would, the view with this id or text in another window (popup, dialog). */
	private void tapIn(View root, String idOrText) {
		int id = current.getResources().getIdentifier(idOrText, "id", current.getPackageName());
		View v = id == 0 ? null : root.findViewById(id);
		if (v == null) {
			v = withText(root, idOrText);
		}
		if (v == null) {
			throw new AssertionError("no " + idOrText + " in " + root);
		}
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (v.getWidth() == 0 || v.getHeight() == 0) {
			v.performClick();
		} else {
			float x = at[0] + v.getWidth() / 2f;
			float y = at[1] + v.getHeight() / 2f;
			long now = android.os.SystemClock.uptimeMillis();
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now,
					android.view.MotionEvent.ACTION_DOWN, x, y, 0));
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50,
					android.view.MotionEvent.ACTION_UP, x, y, 0));
		}
		idle();
	}

	/** Presses the back key on the open screen; if it finishes, returns to the one below. */
	public Activity back() {
		current.onBackPressed();
		idle();
		return current.isFinishing() ? returned() : current;
	}

	/**
	 * After the open screen finished: destroys it and goes back to the screen below, handing that
	 * screen the result when it had asked for one (startActivityForResult), as the system does.
	 */
	public Activity returned() {
		ActivityController<?> top = controllers.remove(controllers.size() - 1);
		Activity done = top.get();
		org.robolectric.shadows.ShadowActivity shadow = shadowOf(done);
		top.pause().stop().destroy();
		ActivityController<?> below = controllers.get(controllers.size() - 1);
		current = below.get();
		try {
			shadowOf(current).receiveResult(done.getIntent(), shadow.getResultCode(),
					shadow.getResultIntent());
		} catch (RuntimeException notForResult) {
			// started with startActivity: no result to hand back
		}
		showOnTop(current);
		idle();
		return current;
	}
}

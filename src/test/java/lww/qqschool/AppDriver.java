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
		if (v == null && current instanceof android.app.ActivityGroup) {
			// a tab's views sit in the tab's own window (a separate id namespace)
			v = ((android.app.ActivityGroup) current).getLocalActivityManager().getCurrentActivity()
					.findViewById(id);
		}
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

	/** Scrolls the view's scrolling parents until it is on screen, as a finger would, and returns it. */
	public View reveal(View v) {
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		idle();
		return v;
	}

	/** The shown view on the open screen whose text is this one; fails when there is none. */
	public View withText(String text) {
		View v = findText(current.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + describe());
		}
		return v;
	}

	private static View findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = findText(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** A view of the popup window shown last (the app's yes/no and menu popups). */
	public View popupView(String idName) {
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
		View v = p == null || !p.isShowing() ? null : p.getContentView().findViewById(id);
		if (v == null) {
			throw new AssertionError("no shown popup with " + idName + " on " + describe());
		}
		return v;
	}

	/**
	 * Presses Back on the open screen unless it already finished itself; once it is finishing,
	 * hands its result to the screen that asked for one and returns to the screen below it.
	 */
	public Activity back() {
		if (!current.isFinishing()) {
			current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
					android.view.KeyEvent.KEYCODE_BACK));
			current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP,
					android.view.KeyEvent.KEYCODE_BACK));
			idle();
		}
		if (!current.isFinishing()) {
			return current;
		}
		Activity done = current;
		ActivityController<?> c = controllers.remove(controllers.size() - 1);
		ActivityController<?> below = controllers.get(controllers.size() - 1);
		current = below.get();
		Object ins = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
				android.app.ActivityThread.currentActivityThread(), "getInstrumentation");
		// what the app asked for when it started this screen (nothing for a screen a test opened)
		java.util.Map<Intent.FilterComparison, Object> requests = org.robolectric.util.ReflectionHelpers
				.getField(org.robolectric.shadow.api.Shadow.extract(ins), "intentRequestCodeMap");
		Object asked = requests.get(new Intent.FilterComparison(done.getIntent()));
		int requestCode = asked == null ? -1
				: org.robolectric.util.ReflectionHelpers.<Integer>getField(asked, "requestCode");
		if (requestCode >= 0) {
			String who = org.robolectric.util.ReflectionHelpers.getField(asked, "target");
			if (who == null && current instanceof android.app.ActivityGroup) {
				// Robolectric keeps no target for a tab's request; the system names the tab that
				// asked, and ActivityGroup.dispatchActivityResult hands the result to it
				who = org.robolectric.util.ReflectionHelpers.getField(((android.app.ActivityGroup) current)
						.getLocalActivityManager().getCurrentActivity(), "mEmbeddedID");
			}
			try {
				org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, current,
						"dispatchActivityResult",
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, who),
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, requestCode),
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class,
								shadowOf(done).getResultCode()),
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class,
								shadowOf(done).getResultIntent()),
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(
								Class.forName("android.app.ComponentCaller"), null),
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "back"));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		c.pause().stop().destroy();
		below.pause().resume();
		showOnTop(current);
		idle();
		return current;
	}

	/**
	 * Lets 300 ms pass and brings running scroll animations (a list row's smooth scroll) to their
	 * end, as the display's frames would have by then: under Robolectric they are timed by a frame
	 * clock that may stand still, and a scroll view still animating takes a tap as a drag. Tap
	 * right after it.
	 */
	public void frame() {
		idle(300);
		endScrolls(current.getWindow().getDecorView());
	}

	private static void endScrolls(View v) {
		if (v instanceof android.widget.HorizontalScrollView || v instanceof android.widget.ScrollView) {
			android.widget.OverScroller s = org.robolectric.util.ReflectionHelpers.getField(v, "mScroller");
			if (!s.isFinished()) {
				s.abortAnimation();
				v.scrollTo(s.getFinalX(), s.getFinalY());
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			endScrolls(((ViewGroup) v).getChildAt(i));
		}
	}

	/** Drags a finger across the middle of a view (a list row): to the left or to the right. */
	public void swipe(View v, boolean toLeft) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float y = at[1] + v.getHeight() / 2f;
		float from = at[0] + v.getWidth() * (toLeft ? 0.9f : 0.1f);
		float to = at[0] + v.getWidth() * (toLeft ? 0.1f : 0.9f);
		long t = android.os.SystemClock.uptimeMillis();
		current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t,
				android.view.MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30,
					android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 330,
				android.view.MotionEvent.ACTION_UP, to, y, 0));
		frame();
		idle();
	}

	/**
	 * Opens the one screen the app started (waiting up to 10 s for it) and returns it; unlike
	 * follow, it does not then wait for more.
	 */
	public Activity next() throws Exception {
		runServices();
		Intent i = nextStarted();
		if (i == null) {
			waitFor(this::peekStarted);
			i = nextStarted();
		}
		if (i == null || i.getComponent() == null) {
			throw new AssertionError("no screen started from " + describe());
		}
		return open(i);
	}
}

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
		newProcess();
		try {
			App.serverUrl = backend.start(0);
			chat.start();
			startSignInWebs();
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
		wxWeb.stop();
		qqWeb.stop();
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
		return waitFor(condition, 10000);
	}

	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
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
				// The first screen may come after a request; later ones come at once or not at all.
				waitFor(this::peekStarted, i == 0 ? 10000 : 1000);
				next = nextStarted();
			}
			if (next == null || next.getComponent() == null) {
				break;
			}
			open(next);
			runServices();
		}
		return current;
	}

	/** Opens exactly the next screen the app starts, waiting for it; fails if none comes. */
	public Activity next() throws Exception {
		if (!waitFor(this::peekStarted)) {
			throw new AssertionError("no screen started from " + current.getClass().getSimpleName());
		}
		return open(nextStarted());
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
			v = tab().findViewById(id);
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

	/**
	 * Taps the view as a finger would: a down and an up at its centre, through the activity, or
	 * through the view's own window when it lies in another (a popup, a dialog). A view not laid out
	 * yet gets the click the tap would give: the nearest view around it that answers clicks, or else
	 * the list row that holds it.
	 */
	public void tap(View v) {
		if (v.getWidth() == 0 || v.getHeight() == 0) {
			clickNearest(v);
		} else {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			float x = at[0] + v.getWidth() / 2f;
			float y = at[1] + v.getHeight() / 2f;
			long now = android.os.SystemClock.uptimeMillis();
			touch(v, android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
			touch(v, android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		}
		idle();
	}

	/** Hands a touch to the window the view lies in: the activity's, or a popup's or dialog's. */
	private void touch(View in, android.view.MotionEvent e) {
		View root = in.getRootView();
		if (root == current.getWindow().getDecorView()) {
			current.dispatchTouchEvent(e);
		} else {
			root.dispatchTouchEvent(e);
		}
	}

	private static void clickNearest(View v) {
		for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
			if (x.hasOnClickListeners()) {
				x.performClick();
				return;
			}
			if (x.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) x.getParent();
				int pos = list.getPositionForView(x);
				list.performItemClick(x, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		v.performClick();
	}

	/** Drags a finger across the middle of the screen: to the left (next page) or to the right. */
	public void swipe(boolean toLeft) {
		View root = current.getWindow().getDecorView();
		float y = root.getHeight() / 2f;
		stroke(root.getWidth() * (toLeft ? 0.8f : 0.2f), y, root.getWidth() * (toLeft ? 0.2f : 0.8f), y);
		idle(1000);
	}

	/** Drags a finger across a view (a list row) at its middle: to the left or to the right. */
	public void swipe(View v, boolean toLeft) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float y = at[1] + v.getHeight() / 2f;
		stroke(at[0] + v.getWidth() * (toLeft ? 0.9f : 0.1f), y, at[0] + v.getWidth() * (toLeft ? 0.1f : 0.9f), y);
		frame();
		idle();
	}

	/**
	 * Drags a finger down (down = true: pulls a list's top down to refresh) or up (scrolls on; at
	 * a list's end pulls up to load more) across the middle of the view, over 60% of its height.
	 */
	public void drag(View v, boolean down) {
		drag(v, (down ? 0.6f : -0.6f) * v.getHeight());
	}

	/** Drags a finger down (dy > 0) or up by dy pixels across the middle of a settled view. */
	public void drag(View v, float dy) {
		frame();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y0 = at[1] + v.getHeight() / 2f - dy / 2;
		stroke(x, y0, x, y0 + dy);
		idle(1000);
	}

	/** A finger's stroke through the activity: down, ten moves over 300 ms, up. */
	private void stroke(float x0, float y0, float x1, float y1) {
		long t = android.os.SystemClock.uptimeMillis();
		current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t,
				android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30,
					android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		current.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 330,
				android.view.MotionEvent.ACTION_UP, x1, y1, 0));
	}

	public void type(String idName, String text) {
		type(view(idName), text);
	}

	/**
	 * Types into a field (of the screen, a popup or a list row), which becomes the screen's focus as
	 * under a finger: Robolectric's Activity.getCurrentFocus answers only what its shadow was told,
	 * and screens read it.
	 */
	public void type(View field, String text) {
		field.requestFocus();
		shadowOf(current).setCurrentFocus(field);
		((EditText) field).setText(text);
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

	/** The view with this id inside the view with the id outer (screens reuse inner ids). */
	public View view(String outer, String idName) {
		int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
		View v = view(outer).findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + idName + " in " + outer);
		}
		return v;
	}

	/** Stand-ins for WeChat's and QQ's web APIs, which sign-in calls (App.wxApiUrl, App.qqApiUrl). */
	public final com.tencent.mm.sdk.openapi.WXWebStandIn wxWeb = new com.tencent.mm.sdk.openapi.WXWebStandIn();
	public final com.tencent.tauth.QQWebStandIn qqWeb = new com.tencent.tauth.QQWebStandIn();

	/** Starts them and gives the WeChat and QQ stand-ins their default accounts and answers. */
	private void startSignInWebs() throws java.io.IOException {
		App.wxApiUrl = wxWeb.start();
		App.qqApiUrl = qqWeb.start();
		com.tencent.mm.sdk.openapi.WXAppStandIn.reset();
		com.tencent.tauth.Tencent.reset();
	}

	/** Each driver is a new process for the app: its process-wide singletons start empty. */
	private static void newProcess() {
		org.robolectric.util.ReflectionHelpers.setStaticField(
				lww.elvoto.datamodel.UserSession.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(
				lww.elvoto.db.ChatDatabase.class, "instance", null);
		lww.elvoto.App.AppConfig.guideShown = false;
		elvoto.activity.BaseActivity.activityStack.clear();
		org.robolectric.util.ReflectionHelpers.setStaticField(
				elvoto.activity.MainTabActivity.class, "sInitialized", Boolean.FALSE);
		org.robolectric.util.ReflectionHelpers.setStaticField(
				app.elvoto.utils.SchoolPicker.class, "instance", null);
	}

	/**
	 * Like follow, but stops as soon as the open screen is a cls (follow waits for more screens
	 * after the last one); then runs the services the app started.
	 */
	public Activity followTo(Class<? extends Activity> cls) throws Exception {
		for (int i = 0; i < 10 && !cls.isInstance(current); i++) {
			runServices();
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
		runServices();
		return current;
	}

	/**
	 * Presses Back on the open screen (as the key, so the screen's onKeyDown and onBackPressed both
	 * see it) unless it already finished itself; then closes it if it finished. Only that one: a
	 * screen under it that finished on its result is closed by the next back() (tests step back
	 * screen by screen), where finished() closes them all.
	 */
	public Activity back() {
		if (!current.isFinishing()) {
			touchMode();
			current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
					android.view.KeyEvent.KEYCODE_BACK));
			current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP,
					android.view.KeyEvent.KEYCODE_BACK));
			idle();
		}
		return closeFinished(false);
	}

	/**
	 * Presses Back as back() does, then closes every finished screen on top: also a screen under it
	 * that finished on its result (circle settings close with the page they opened).
	 */
	public Activity backThroughFinished() {
		back();
		return closeFinished(true);
	}

	/**
	 * The open screen has finished itself (Back, a close button, a result): fails if it has not;
	 * else closes every finished screen on top, handing results as back does.
	 */
	public Activity finished() {
		if (!current.isFinishing()) {
			throw new AssertionError(current.getClass().getSimpleName() + " has not finished");
		}
		return closeFinished(true);
	}

	/**
	 * While the open screen is finishing (once, or all: until one is not): pauses it, hands its result to the screen under it when
	 * that one asked for one (a tab's request goes to the tab, as ActivityGroup.dispatchActivityResult
	 * does), resumes the screen under it and destroys it, as the system does.
	 */
	private Activity closeFinished(boolean all) {
		while (controllers.size() > 1 && current.isFinishing()) {
			Activity done = current;
			ActivityController<?> c = controllers.remove(controllers.size() - 1);
			ActivityController<?> below = controllers.get(controllers.size() - 1);
			current = below.get();
			c.pause();
			below.pause();
			Object ins = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
					android.app.ActivityThread.currentActivityThread(), "getInstrumentation");
			java.util.Map<?, ?> asked = org.robolectric.util.ReflectionHelpers.getField(
					org.robolectric.shadow.api.Shadow.extract(ins), "intentRequestCodeMap");
			Object req = asked.get(new Intent.FilterComparison(done.getIntent()));
			if (req != null) {
				String who = org.robolectric.util.ReflectionHelpers.getField(req, "target");
				if (who == null && current instanceof android.app.ActivityGroup) {
					// Robolectric keeps no target for a tab's request; the system names the tab that asked
					who = org.robolectric.util.ReflectionHelpers.getField(((android.app.ActivityGroup) current)
							.getLocalActivityManager().getCurrentActivity(), "mEmbeddedID");
				}
				try {
					org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, current,
							"dispatchActivityResult",
							org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, who),
							org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class,
									org.robolectric.util.ReflectionHelpers.<Integer>getField(req, "requestCode")),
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
			below.resume();
			c.stop().destroy();
			showOnTop(current);
			idle();
			if (!all) {
				break;
			}
		}
		return current;
	}

	/**
	 * The open tab when the open screen hosts tabs (an ActivityGroup such as MainTabActivity), else
	 * the open screen.
	 */
	public Activity tab() {
		if (current instanceof android.app.ActivityGroup) {
			Activity child = ((android.app.ActivityGroup) current).getLocalActivityManager()
					.getCurrentActivity();
			if (child != null) {
				return child;
			}
		}
		return current;
	}

	/**
	 * A view of the open tab: a tab's views sit in the tab's own window, which the hosting screen's
	 * findViewById does not search. Tap it with tap(view).
	 */
	public View tabView(String idName) {
		Activity a = tab();
		View v = a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
		if (v == null) {
			throw new AssertionError("no view " + idName + " on " + a.getClass().getSimpleName());
		}
		return v;
	}

	/**
	 * Scrolls the view into sight, as a person scrolls a long screen to reach it, lets the screen
	 * settle (frame), then taps it.
	 */
	public void scrollTap(View v) {
		reveal(v);
		frame();
		tap(v);
	}

	/** Scrolls the view's scrolling parents until it is on screen, as a finger would, and returns it. */
	public View reveal(View v) {
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		idle();
		return v;
	}

	/**
	 * Answers the last request the open screen (or its open tab) made with startActivityForResult
	 * to an activity outside the app (a photo pick, a crop), as that activity would: the screen
	 * that asked gets resultCode and data; a tab gets it as its host passes it on. Returns the
	 * request's intent.
	 */
	public Intent answer(int resultCode, Intent data) {
		org.robolectric.shadows.ShadowActivity.IntentForResult r;
		do {
			r = shadowOf(current).getNextStartedActivityForResult();
			if (r == null) {
				throw new AssertionError("no request waits for a result on " + describe());
			}
		} while (r.requestCode < 0);
		if (current instanceof android.app.ActivityGroup) {
			// what ActivityGroup.dispatchActivityResult does with a result for its tab
			org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, tab(),
					"onActivityResult",
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, r.requestCode),
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, resultCode),
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data));
		} else {
			shadowOf(current).internalCallDispatchActivityResult(null, r.requestCode, resultCode, data);
		}
		idle();
		return r.intent;
	}

	/**
	 * The open screen's options menu, built as the window builds it when the menu key is pressed
	 * (Robolectric's window shows no panel). Tap an item with menuTap.
	 */
	public android.view.Menu optionsMenu() {
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(current);
		current.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		current.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** Taps an item of the options menu, as the window hands a tapped item to the screen. */
	public void menuTap(android.view.MenuItem item) {
		current.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
		idle();
	}

	/**
	 * Puts the open screen in touch mode, as a finger on a phone's screen does (taps here do not
	 * pass the window's input stage that switches it): buttons and lists then hold no focus, so
	 * keys such as back go to the screen itself rather than to a focused view.
	 */
	public void touchMode() {
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(
				current.getWindow().getDecorView().getViewRootImpl(), "ensureTouchMode",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
		idle();
	}

	/** The text of the last toast shown, or null. */
	public String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}


	/** One touch event at the view's centre, through the open screen. */
	public void touch(View v, int action) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long now = android.os.SystemClock.uptimeMillis();
		touch(v, android.view.MotionEvent.obtain(now, now, action,
				at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
	}

	/** Holds a finger on the view past the long-press time. */
	public void longPress(View v) {
		touch(v, android.view.MotionEvent.ACTION_DOWN);
		idle(1000);
		touch(v, android.view.MotionEvent.ACTION_UP);
		idle();
	}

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

	/** The popup window the app showed last, if it is still showing (menus, confirmations), or null. */
	public android.widget.PopupWindow popup() {
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	/**
	 * The view with this id (or, failing that, this shown text) in the showing popup. Robolectric
	 * gives every popup the whole window whatever its anchor, so a list the app refilled while its
	 * popup was closed is not measured again when the popup shows anew (on a device its new size
	 * lays it out): its lists are laid out as that would.
	 */
	public View popupView(String idOrText) {
		android.widget.PopupWindow p = popup();
		if (p == null) {
			throw new AssertionError("no popup shown on " + describe());
		}
		relayLists(p.getContentView());
		idle();
		int id = current.getResources().getIdentifier(idOrText, "id", current.getPackageName());
		View v = id == 0 ? null : p.getContentView().findViewById(id);
		if (v == null) {
			v = shownText(p.getContentView(), idOrText);
		}
		if (v == null) {
			throw new AssertionError("no " + idOrText + " in the popup");
		}
		return v;
	}

	private static void relayLists(View v) {
		if (v instanceof android.widget.AdapterView) {
			v.requestLayout();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				relayLists(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Taps, as a finger would, the shown view with this id (or this text) in the showing popup. */
	public void tapInPopup(String idOrText) {
		View v = popupView(idOrText);
		if (!v.isShown()) {
			throw new AssertionError(idOrText + " is not shown in the popup");
		}
		tap(v);
	}

	/** Taps the button or text of the showing dialog (an AlertDialog's buttons, ...). */
	public void tapInDialog(String idOrText) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			throw new AssertionError("no dialog on " + describe());
		}
		View root = d.getWindow().getDecorView();
		int id = current.getResources().getIdentifier(idOrText, "id", current.getPackageName());
		View v = id == 0 ? null : root.findViewById(id);
		if (v == null) {
			v = shownText(root, idOrText);
		}
		if (v == null) {
			throw new AssertionError("no " + idOrText + " in " + root);
		}
		tap(v);
	}

	/** The shown TextView (label, button, row) with exactly this text: in the showing popup, else on the open screen; or null. */
	public TextView shownText(String text) {
		android.widget.PopupWindow p = popup();
		TextView v = p == null ? null : shownText(p.getContentView(), text);
		return v != null ? v : shownText(current.getWindow().getDecorView(), text);
	}

	/** As shownText, but fails when there is none. */
	public TextView withText(String text) {
		TextView v = shownText(text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + describe());
		}
		return v;
	}

	/** The shown TextView with exactly this text inside a given view (a popup's list, a row); fails when there is none. */
	public TextView withTextIn(View in, String text) {
		TextView v = shownText(in, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + in);
		}
		return v;
	}

	private static TextView shownText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView f = shownText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the shown text (in the showing popup, else on the screen), scrolled into sight, once the
	 * screen has settled: frames are drawn until no scroll view around the text is still scrolling (a list that rebinds
	 * its rows restarts them).
	 */
	public void tapText(String text) {
		TextView v = null;
		for (int i = 0; i < 10; i++) {
			v = shownText(text);
			if (v != null) {
				reveal(v);
			}
			frame();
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

	/** Another user, who has an account on the backend (with a password) but not on this phone. */
	public Store.User user(String mobile, String nick) {
		Store.User u = store.newUser(mobile);
		u.nickName = nick;
		u.password = "pw123456";
		return u;
	}

	/** Launches the signed-in user's app and follows it to the main tabs. */
	public Activity start() throws Exception {
		launch();
		return expect(elvoto.activity.MainTabActivity.class, follow());
	}

	/** Start, then the home feed header's settings entry: the user centre. */
	public Activity userCentre() throws Exception {
		start();
		tap(tabView("my_setting"));
		return expect(elvoto.activity.UserInfoCenterActivity.class, follow());
	}

	/** From the start: the circles tab, the group holding the circle (its label starts so), its feed. */
	public Activity openCircleFeed(String group, String name) throws Exception {
		launch();
		follow();
		click("my_circles_fl");
		tapText(startingWith(group));
		tapText(name);
		return expect(elvoto.activity.CircleNewsActivity.class, follow());
	}

	/** The first text shown that starts with prefix (a label with a count after it). */
	public String startingWith(String prefix) {
		for (String t : texts()) {
			if (t.startsWith(prefix)) {
				return t;
			}
		}
		throw new AssertionError("no \"" + prefix + "...\" on " + describe());
	}

	private static Activity expect(Class<? extends Activity> cls, Activity shown) {
		if (shown.getClass() != cls) {
			throw new AssertionError("expected " + cls.getName() + " but " + shown.getClass().getName());
		}
		return shown;
	}

	/** A circle the owner made, with the members in it as plain members. */
	public Store.Circle circle(Store.User owner, String name, Store.User... members) {
		Store.Circle c = store.newCircle(owner, name);
		for (Store.User m : members) {
			store.addMember(c, m.userId, 3);
		}
		return c;
	}

	/** What another user's app would send: a call to the backend with that user's login. */
	public org.json.JSONObject call(Store.User as, String path, String... params) throws Exception {
		org.json.JSONObject reply = ask(as, path, params);
		idle(1000);
		return reply;
	}

	/** The same call, answered without letting this app run meanwhile. */
	public org.json.JSONObject ask(Store.User as, String path, String... params) throws Exception {
		if (as.token == null) {
			store.issueToken(as);
		}
		StringBuilder form = new StringBuilder("token=" + as.token);
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append('&').append(params[i]).append('=')
					.append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				App.serverUrl + "/Api/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Taps the newest notification in the shade and opens the screen it starts. */
	public void openNotification() throws Exception {
		android.app.NotificationManager nm = (android.app.NotificationManager) current
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (!waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty())) {
			throw new AssertionError("no notification on " + describe());
		}
		List<android.app.Notification> all = shadowOf(nm).getAllNotifications();
		all.get(all.size() - 1).contentIntent.send();
		idle();
		follow();
	}

	/** The screen is still cls, and it started no other. */
	public void assertStays(Class<? extends Activity> cls) {
		if (current.getClass() != cls) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but " + describe());
		}
		Intent started = shadowOf(current).peekNextStartedActivity();
		if (started != null) {
			throw new AssertionError(describe() + " started " + started);
		}
	}

	/** The app's string resource. */
	public String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The app's default preferences, where it saves the login. */
	public android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lww.elvoto.default", 0);
	}

	/** The body of a page or file the servers give at this address. */
	public static String read(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}
}

package lww.qqschool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CircleManageTest {
	private final AppDriver app = new AppDriver();

	@After
	public void tearDown() {
		app.close();
	}
	void step(String name, Runnable r) { try { r.run(); } catch (Throwable t) { System.out.println("STEPFAIL " + name + " " + t); t.printStackTrace(System.out);} }
	void follow() { try { app.follow(); } catch (Exception e) { throw new RuntimeException(e); } }
	void tapText(String t) { app.tap(app.reveal(app.withText(t))); }
	void click(String id) { app.tap(app.reveal(app.view(id))); }
	void p(String s) { System.out.println("== " + s + " :: " + app.describe() + " toast=" + ShadowToast.getTextOfLatestToast()); }

	@Test
	public void explore() throws Exception {
		Store.User me = app.signedIn("13900000002", "pw123456", "小红");
		Store.User other = app.store.newUser("13800000001");
		other.nickName = "小明";
		Store.Circle mine = app.store.newCircle(me, "摄影社");
		mine.description = "拍照"; 
		app.store.addMember(mine, other.userId, 3);
		app.launch();
		app.follow();
		app.click("my_circles_fl");
		app.idle(1000);
		p("tab");
		step("create", () -> { click("titleright"); follow(); p("seltype"); click("normal_cir"); follow(); p("create");
			click("btn_go"); p("emptyname");
			app.type("circlename", "篮球队"); app.type("circledesc", "打球"); click("btn_go"); follow(); p("finish");
			click("rl_limit2"); click("rl_anhao"); p("limit"); app.type("et_anhao", "口令"); click("btn_go"); app.idle(1000); follow(); p("after create");
			System.out.println("CIRCLES " + app.store.circles.size()); });
		step("back to tab", () -> { while (!(app.current instanceof elvoto.activity.MainTabActivity)) { android.app.Activity a = app.current; app.back(); if (app.current == a) break; } p("tab2"); });
		step("group", () -> { click("my_circles_fl"); app.idle(800); p("tab3"); tapText("我创建的(2)"); p("expanded"); View t = app.reveal(app.withText("摄影社")); int[] at = new int[2]; t.getLocationInWindow(at); System.out.println("AT " + at[0] + "," + at[1] + " " + t.getWidth() + "x" + t.getHeight() + " root " + app.current.getWindow().getDecorView().getHeight() + " clickable " + t.isClickable()); app.frame(); app.tap(t); follow(); p("news"); click("titleright_action2"); follow(); p("detail"); });
		step("name", () -> { click("cname_rl"); follow(); p("editname"); app.back(); });
		step("desc", () -> { click("cdescription_rl"); follow(); p("editdesc"); app.back(); });
		step("limit", () -> { click("authority_rl"); follow(); p("editlimit"); app.back(); });
		step("mark", () -> { click("rl_sharemark"); follow(); p("editmark"); app.back(); });
		step("auth", () -> { click("authentication_rl"); follow(); p("auth"); app.back(); });
		step("card", () -> { click("ccard_rl"); follow(); p("card"); app.back(); });
		step("qr", () -> { click("rq_code_relativeLayout"); follow(); p("qr"); app.back(); });
		step("makeover", () -> { click("make_over_circle_bt"); follow(); p("makeover"); app.back(); });
		step("dissolve", () -> { click("dissolution_bt"); app.popupView("yes").performClick(); app.idle(500); p("dissolved"); System.out.println("DISS " + mine.dissolved); });
	}
}

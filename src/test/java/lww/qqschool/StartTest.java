/*
 * Drives the app's first run under Robolectric through AppDriver: launching shows elvotoWelcome,
 * following leads to GuidesActivity, and after three left swipes a click on btn_user_guides_end
 * leads to RegisterOrLoginActivity.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elvoto.activity.GuidesActivity;
import elvoto.activity.RegisterOrLoginActivity;
import elvoto.activity.elvotoWelcome;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AppDriver app = new AppDriver();

	/**
	 * Runs after each test, even when an assertion fails, so the driver is always closed.
	 */
	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void firstRunShowsTheGuideThenRegisterOrLogin() throws Exception {
		assertEquals(elvotoWelcome.class, app.launch().getClass());
		assertEquals(GuidesActivity.class, app.follow().getClass());
		for (int page = 0; page < 3; page++) {
			app.swipe(true);
		}
		app.click("btn_user_guides_end");
		assertEquals(RegisterOrLoginActivity.class, app.follow().getClass());
	}
}

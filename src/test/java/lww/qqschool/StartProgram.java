package lww.qqschool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): runs the app under Robolectric against the replacement servers
 * on 127.0.0.1 and prints each screen a person would see. Optional steps, separated by ';':
 * click:ID, type:ID=TEXT, swipe:left, swipe:right, wait:MILLIS, back. Run with
 * mvn -q test -Dtest=StartProgram -Dsteps="swipe:left;swipe:left;swipe:left;click:btn_user_guides_end"
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
	@Test
	public void run() throws Exception {
		AppDriver app = new AppDriver();
		try {
			app.launch();
			show(app, "start");
			app.follow();
			show(app, "opens");
			String steps = System.getProperty("steps", "");
			for (String step : steps.split(";")) {
				step = step.trim();
				if (step.isEmpty()) {
					continue;
				}
				if (step.startsWith("click:")) {
					app.click(step.substring(6));
				} else if (step.startsWith("type:")) {
					String[] kv = step.substring(5).split("=", 2);
					app.type(kv[0], kv[1]);
				} else if (step.startsWith("swipe:")) {
					app.swipe(step.endsWith("left"));
				} else if (step.startsWith("wait:")) {
					app.idle(Long.parseLong(step.substring(5)));
				} else if (step.equals("back")) {
					app.current.onBackPressed();
					app.idle();
				}
				app.follow();
				show(app, step);
			}
		} finally {
			app.close();
		}
	}

	private static void show(AppDriver app, String what) {
		System.out.println("== " + what + " -> " + app.describe());
	}
}

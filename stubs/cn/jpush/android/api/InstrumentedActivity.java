package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the push SDK's activity base class (the SDK is not served). The app's
 * BaseActivity extends it; it adds nothing to Activity.
 */
public class InstrumentedActivity extends Activity {
}

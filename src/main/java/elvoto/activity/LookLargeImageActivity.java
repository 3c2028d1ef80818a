/*
 * Shows a list of images full-screen in a pager, starting at a given or saved page, with a title
 * bar that fades away after three seconds. The "model" extra picks the action: 1 offers delete, 2
 * save, 3 no action button. Delete hands the current path back to the caller and closes; save runs
 * SaveImageTask. The hide timer is restarted through scheduleHide and stopped in onDestroy, and
 * helper listeners and tasks bound to this activity drive the fades and page changes.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.view.HackyViewPager;

import app.elvoto.utils.CommonUtils;

public class LookLargeImageActivity extends FragmentActivity implements View.OnClickListener {

	private ArrayList imagePaths;
	private int startPosition;
	RelativeLayout titleBar;
	Animation fadeInAnim;
	Animation fadeOutAnim;
	HackyViewPager viewPager;
	private PopupWindow actionPopup;
	private TimerTask hideTask;
	private Timer hideTimer;
	String resolvedPaths[];
	private int mode = 1;
	TextView titleText;

	/**
	 * Cancels any pending timer first, so at most one hide is ever scheduled; the task runs on the
	 * Timer's background thread.
	 */
	final void scheduleHide() {
		cancelHideTimer();

		hideTimer = new Timer();
		hideTask = new HideTimerTask (this);
		hideTimer.schedule(hideTask, 3000); // 3秒后隐藏标题栏
	}

	final void animateTitleBar(boolean show) {
		if (show)
			titleBar.startAnimation(fadeInAnim);
		else
			titleBar.startAnimation(fadeOutAnim);
	}

	/**
	 * Null-safe and safe to call repeatedly.
	 */
	private void cancelHideTimer() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		if (hideTask != null) {
			hideTask.cancel();
			hideTask = null;
		}
	}

	/**
	 * Every exit, including back and the title button, plays the slide-out animation.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fling_in_left2right, R.anim.fling_out_left2right);
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	public void onClick(View v) {	
		switch (v.getId()) {		
			case R.id.pop_parent:
				if (actionPopup.isShowing()) {
					// The soft keyboard for text_et is hidden before the popup closes.
					CommonUtils.hideSoftInput(this, (EditText)actionPopup.getContentView().findViewById(R.id.text_et));
					actionPopup.dismiss();
				}
				break;
			case R.id.titleleft:
				finish();
				break;
			case R.id.titleright:
				if (actionPopup.isShowing()) {
					actionPopup.dismiss();
				} else if (mode == 1){
					actionPopup.showAtLocation((View) findViewById(R.id.large_image_ll), Gravity.BOTTOM, 0, 0);
				} else if (mode == 2) {
					actionPopup.showAtLocation((View) findViewById(R.id.large_image_ll), Gravity.BOTTOM, 0, 0);
				}

				break;
			case R.id.no:
				if (actionPopup.isShowing()) {
					actionPopup.dismiss();
				}
				break;

			case R.id.yes:
				if (mode == 1) {
					// 发送要删除的图片信息
					String path = resolvedPaths[viewPager.getCurrentItem()];
					Intent delete_intent = new Intent();
					delete_intent.putExtra("delete_image_path", path);
					// The result code is R.id.yes, not RESULT_OK, so the caller must test for that
					// id.
					setResult(R.id.yes, delete_intent);
					finish();
					
				} else if (mode == 2) { // 保存图片,异步保存
					new SaveImageTask (this).execute();
				}
				actionPopup.dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		BaseActivity.addActivity(this);
		Bundle bundle = getIntent().getExtras();
		imagePaths = getIntent().getExtras().getStringArrayList("imagepath");
		mode = getIntent().getExtras().getInt("model");
		resolvedPaths = new String[imagePaths.size()];
		for (int i = 0; i < imagePaths.size(); i++) {
			String path = ((String) imagePaths.get(i));
			// Removes every "mid_" in the path, so ".../mid_a.jpg" becomes ".../a.jpg".
			if (path.contains("mid_")) {
				path = path.replace("mid_", "");
			}
			resolvedPaths[i] = path;
		}
		startPosition = bundle.getInt("begin_show_id", 0);
		titleText = (TextView) findViewById(R.id.titletext);
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, getSupportFragmentManager(), resolvedPaths);
		viewPager.setAdapter(adapter);
	
		int pageMargin = (int) getResources().getDimensionPixelOffset(R.dimen.image_item_margin);
		viewPager.setPageMargin(pageMargin);

		String text1 = 	getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		titleText.setText(text1);
		
		viewPager.setOnPageChangeListener(new LargeImagePageListener (this));
		// A saved page position takes precedence over begin_show_id.
		if (savedInstanceState != null) {
			startPosition = savedInstanceState.getInt("STATE_POSITION");
		}

		viewPager.setCurrentItem(startPosition);

		ImageButton titleleft = (ImageButton) findViewById(R.id.titleleft);
		titleleft.setImageResource(R.drawable.title_back);
		titleleft.setVisibility(View.VISIBLE);
		titleleft.setOnClickListener(this);

		ImageButton titleright = (ImageButton) findViewById(R.id.titleright);

		// In mode 3 the right button stays hidden and has no listener.
		if (mode != 3) { 
			if (mode == 1) {
				titleright.setImageResource(R.drawable.delete_s);
			}else{
				titleright.setImageResource(R.drawable.save_s);
			}

			titleright.setVisibility(View.VISIBLE);
			titleright.setOnClickListener(this);
		}
		titleBar = (RelativeLayout) findViewById(R.id.title);
		fadeOutAnim = new AlphaAnimation(1f, 0f);
		fadeInAnim = new AlphaAnimation(0f, 1f);
		fadeOutAnim.setDuration(500);
		fadeInAnim.setDuration(500);
		fadeOutAnim.setAnimationListener(new FadeOutListener (this));
		fadeInAnim.setAnimationListener(new FadeInListener (this));
		// Starts the first three-second countdown to hide the title bar.
		scheduleHide();
		// The popup is built once, with delete text for mode 1 and save text otherwise.
		actionPopup = CommonUtils.showYesNoPopup(this, mode == 1 ? R.string.delete_image : R.string.savepath, false, this);
	}

	View.OnLongClickListener longClickListener = new LargeImageLongClickListener (this);

	@Override
	protected void onDestroy() {
		cancelHideTimer();
		
		// Paths containing head.jpg are evicted from both caches so a later view reloads them; the
		// memory key is path plus screen size, such as ".../head.jpg_1080x1920".
		for (String path : resolvedPaths) {
			if (path.contains("head.jpg")) {
				String key = path + "_" + App.screenWidth + "x" + App.screenHeight;
				com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(path, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().remove(key);
			}
		}
		
		
		CommonUtils.recycleView((RelativeLayout) findViewById(R.id.large_image_ll));
		if (actionPopup.isShowing()) {
			actionPopup.dismiss();
		}
		imagePaths.clear();
		imagePaths = null;
		BaseActivity.removeActivity(this);
		System.gc();
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the current page under STATE_POSITION, read back in onCreate.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}

	Handler handler = new LargeImageHandler (this);
}

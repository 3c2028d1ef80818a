/*
 * Shows a set of guide pages the user swipes through, with a row of point indicators, then leads
 * to the register or login screen. initViews sizes the four guide images to fit the screen.
 * onIndexChanged keeps the points and the isLastPage flag in step with the current page, and
 * dispatchTouchEvent uses that flag to finish the guide on a leftward swipe from the last page.
 * Tapping a point jumps to its page.
 */
package elvoto.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lww.qqschool.R;
import lww.elvoto.App.App;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.SmartBarChecker;
import lww.elvoto.view.OnIndexChangedListener;
import lww.elvoto.view.ScrollLayout;

public class GuidesActivity extends BaseActivity implements View.OnClickListener,
		OnIndexChangedListener {
	
	Handler handler = new GuidesHandler(this);

	private ScrollLayout scrollLayout;
	private ImageView[] pointViews;
	private boolean isLastPage;
	private float downX;
	
	private void initViews() {
		scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
		scrollLayout.setOnIndexChangedListener(this);

		LinearLayout layPoint = (LinearLayout) findViewById(R.id.layPoint);

		// Each indicator is tagged with its index, so onClick can parse the tag back into the page
		// number it passes to snapToScreen.
		pointViews = new ImageView[layPoint.getChildCount()];
		int count = layPoint.getChildCount();
		for (int i = 0; i < count; i++) {
			pointViews[i] = (ImageView) layPoint.getChildAt(i);
			pointViews[i].setOnClickListener(this);
			pointViews[i].setTag(Integer.valueOf(i));

		}

		findViewById(R.id.btn_user_guides_end).setOnClickListener(
				new GuidesClickListener(this));
		

		// 按图片宽高比设置各引导图的尺寸
		int [] WH1 = BitmapUtils.getDrawableSize(GuidesActivity.this, R.drawable.guides1);	
		int [] WH2 = BitmapUtils.getDrawableSize(GuidesActivity.this, R.drawable.guides2);
		int [] WH3 = BitmapUtils.getDrawableSize(GuidesActivity.this, R.drawable.guides3);
		int [] WH4 = BitmapUtils.getDrawableSize(GuidesActivity.this, R.drawable.guides4);
		ImageView iv1 = (ImageView) findViewById(R.id.guides11);
		ImageView iv2 = (ImageView) findViewById(R.id.guides22);
		ImageView iv3 = (ImageView) findViewById(R.id.guides33);
		ImageView iv4 = (ImageView) findViewById(R.id.user_guides_end);
		Resources r = getResources();
		// Height available to each image: the longer screen side minus the guidesmargin dimension,
		// with 96 more pixels taken off when SmartBarChecker reports a smart bar.
		int mgSize = r.getDimensionPixelSize(R.dimen.guidesmargin);
		if(SmartBarChecker.hasSmartBar())
			mgSize = mgSize + 96 ;
		int bottomSize = App.getMaxScreenSize()-mgSize;
		android.widget.FrameLayout.LayoutParams llp1 = (android.widget.FrameLayout.LayoutParams) iv1.getLayoutParams();
		android.widget.FrameLayout.LayoutParams llp2 = (android.widget.FrameLayout.LayoutParams) iv2.getLayoutParams();
		android.widget.FrameLayout.LayoutParams llp3 = (android.widget.FrameLayout.LayoutParams) iv3.getLayoutParams();
		android.widget.LinearLayout.LayoutParams llp4 = (android.widget.LinearLayout.LayoutParams) iv4.getLayoutParams();
		
		int widthCount = App.getMinScreenSize();
		
		// Each image first gets the full available height and a width from its own aspect ratio;
		// if that width exceeds the shorter screen side, the width is clamped and the height
		// recomputed. For example, bottomSize 1000 and a 1080x1280 image give width 843, which
		// against a 720 limit becomes width 720 and height 853.
		llp1.height = bottomSize;
		llp1.width = (int) ((float)(llp1.height)*((float)WH1[0]/(float)WH1[1]));
		if(llp1.width>widthCount){
			llp1.width = widthCount;
			llp1.height = (int) ((float)widthCount*((float)WH1[1]/(float)WH1[0]));
		}
		
		llp2.height = bottomSize;
		llp2.width = (int) ((float)(llp2.height)*((float)WH2[0]/(float)WH2[1]));
		if(llp2.width>widthCount){
			llp2.width = widthCount;
			llp2.height = (int) ((float)widthCount*((float)WH2[1]/(float)WH2[0]));
		}
		
		
		llp3.height = bottomSize;
		llp3.width = (int) ((float)(llp3.height)*((float)WH3[0]/(float)WH3[1]));
		if(llp3.width>widthCount){
			llp3.width = widthCount;
			llp3.height = (int) ((float)widthCount*((float)WH3[1]/(float)WH3[0]));
		}
		
		llp4.height= bottomSize;
		// Runs GuidesMeasureTask through handler 100 ms later, not during this method.
		handler.postDelayed(new GuidesMeasureTask(this), 100);
		llp4.width = (int) ((float)(llp4.height)*((float)WH4[0]/(float)WH4[1]));
		if(llp4.width>widthCount){
			llp4.width = widthCount;
			llp4.height= (int) ((float)widthCount*((float)WH4[1]/(float)WH4[0]));
		}
		
	
		LogUtils.info("GuidesActivity", "llp1.height="+llp1.height+" llp1.width="+llp1.width+" WH1[0]="+WH1[0]+" WH1[1]"+WH1[1]);
		LogUtils.info("GuidesActivity", "llp2.height="+llp2.height+" llp2.width="+llp2.width+" WH2[0]="+WH2[0]+" WH2[1]"+WH2[1]);
		LogUtils.info("GuidesActivity", "llp3.height="+llp3.height+" llp3.width="+llp3.width+" WH3[0]="+WH3[0]+" WH3[1]"+WH3[1]);
		LogUtils.info("GuidesActivity", "llp4.height="+llp4.height+" llp4.width="+llp4.width+" WH4[0]="+WH4[0]+" WH4[1]"+WH4[1]);
		// setLayoutParams also requests a new layout, so the sizes changed above take effect.
		iv1.setLayoutParams(llp1);
		iv2.setLayoutParams(llp2);
		iv3.setLayoutParams(llp3);
		iv4.setLayoutParams(llp4);
	}
	
	/**
	 * finishAll runs before the next screen opens, and the slide transition is set right after the
	 * start call so it applies to that launch.
	 */
	final void finishGuide() {
		finishAll();
		openActivity(RegisterOrLoginActivity.class);
		overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
	}

	@Override
	protected void clearResources() {
		removeActivity(this);	
	}

	/**
	 * scrollLayout滚动监听
	 */
	@Override
	public void onIndexChanged(int index) {
		// The last page is the last child of scrollLayout; the point at the new index turns white
		// and every other point turns black.
		isLastPage = (index == scrollLayout.getChildCount() - 1);
		for (int i = 0, length = pointViews.length; i < length; i++) {
			if (index == i) {
				pointViews[i].setImageResource(R.drawable.point_white);
			} else {
				pointViews[i].setImageResource(R.drawable.point_black);
			}
		}

	}

	/**
	 * 屏幕滑动监听
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only on the last page: a touch that ends more than 10 px left of where it began calls
		// finishGuide (down at 300 and up at 250 gives -50). A rightward release, or a move of up
		// to 10 px left, does nothing extra. Every event is still passed on to the normal
		// dispatch.
		if (isLastPage) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
				float upX = ev.getX();
				if (upX > downX) {
					return super.dispatchTouchEvent(ev);
				}
				if (upX - downX < -10) {
					finishGuide();
					return super.dispatchTouchEvent(ev);
				}
				break;

			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		int pos = Integer.parseInt(v.getTag().toString());
		scrollLayout.snapToScreen(pos);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guides);// 用户引导主页面显示
		initViews();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing menu, back or home closes all activities through finishAll and returns false,
		// so the key is reported as not handled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			finishAll();
			return false;

		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

}

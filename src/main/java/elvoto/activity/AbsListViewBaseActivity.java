package elvoto.activity;

import android.widget.GridView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Base for screens that show a grid of images. Subclasses set listView in onCreate; while the
 * grid is flung the image loader pauses, so scrolling stays smooth.
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {

	protected GridView listView;

	/** 滑动时是否暂停加载图片 */
	protected boolean pauseOnScroll = false;
	/** 快速滑动时是否暂停加载图片 */
	protected boolean pauseOnFling = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (listView != null) {
			listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll,
					pauseOnFling));
		}
	}
}

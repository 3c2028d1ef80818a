package elvoto.activity;

import android.support.v4.view.ViewPager;

import lww.qqschool.R;

class LargeImagePageListener implements ViewPager.OnPageChangeListener
{
	final LookLargeImageActivity activity;
	
	LargeImagePageListener(LookLargeImageActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		//do nothing
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		//do nothing
	}

	@Override
	public void onPageSelected(int pos) {
		// pos is zero-based and the indicator is one-based. For example, pos 1 with count 5 shows
		// page 2 of 5.
		String text = activity.getString(R.string.viewpager_indicator, pos + 1, activity.viewPager.getAdapter().getCount());
		activity.titleText.setText(text);
	}
}

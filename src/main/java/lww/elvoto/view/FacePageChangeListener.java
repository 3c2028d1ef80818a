/*
 * Keeps a FaceRelativeLayout's current page and indicator dots in step with its ViewPager, and
 * reacts only to page selection.
 */
package lww.elvoto.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import lww.qqschool.R;

class FacePageChangeListener implements ViewPager.OnPageChangeListener {
	final FaceRelativeLayout faceLayout;

	FacePageChangeListener(final FaceRelativeLayout faceLayout) {
		this.faceLayout = faceLayout;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {

		// currentPage is stored one below the pager index, so pager page 3 gives currentPage 2.
		faceLayout.currentPage = arg0 - 1;
		faceLayout.selectPoint(arg0);
		// Index 0 and the last index (pointViews.size() - 1) are edge pages: 0 moves on to 1 and
		// the last moves back one, and the dot it lands on gets d2.
		if (arg0 == faceLayout.pointViews.size() - 1 || arg0 == 0) {
			if (arg0 == 0) {
				faceLayout.facePager.setCurrentItem(arg0 + 1);
				((ImageView) faceLayout.pointViews.get(1))
						.setBackgroundResource(R.drawable.d2);
			} else {
				faceLayout.facePager.setCurrentItem(arg0 - 1);
				((ImageView) faceLayout.pointViews.get(arg0 - 1))
						.setBackgroundResource(R.drawable.d2);
			}
		}
	}
}

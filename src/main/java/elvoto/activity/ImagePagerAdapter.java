package elvoto.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import lww.elvoto.view.ImageDetailFragment;

class ImagePagerAdapter extends FragmentStatePagerAdapter
{
	private String[] urls;
	final LookLargeImageActivity activity;

	public ImagePagerAdapter(final LookLargeImageActivity activity_, FragmentManager fm, String[] urls) {
		super(fm);
		activity = activity_;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null array counts as zero pages, so getItem is never called for a position.
		return urls == null ? 0 : urls.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Every page gets the activity's shared long-click listener.
		return ImageDetailFragment.newInstance(urls[position], activity.longClickListener);
	}

}

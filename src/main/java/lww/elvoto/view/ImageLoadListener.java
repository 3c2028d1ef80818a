/*
 * Mirrors an ImageDetailFragment's image load on its progress bar: shown when loading starts,
 * hidden on completion or on any failure. After a successful load the zoom attacher is updated for
 * the new bitmap.
 */
package lww.elvoto.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {
	final ImageDetailFragment fragment;

	ImageLoadListener(ImageDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		fragment.loadingBar.setVisibility(ProgressBar.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		// A null bar means onDestroyView has already run, which also nulls attacher, so both are
		// skipped together.
		if(fragment.loadingBar != null){
			fragment.loadingBar.setVisibility(ProgressBar.GONE);
			fragment.attacher.update();
		}
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		// every failure type is handled the same way
		switch (arg2.getType()) {
		case IO_ERROR:
		case DECODING_ERROR:
		case NETWORK_DENIED:
		case OUT_OF_MEMORY:
		case UNKNOWN:
		default:
			if(fragment.loadingBar != null)
			fragment.loadingBar.setVisibility(ProgressBar.GONE);
		}
	}
}

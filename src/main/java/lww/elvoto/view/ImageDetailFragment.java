/*
 * Shows one image in a fragment. The factory stores the url in the arguments and onCreate reads it
 * back. onCreateView inflates the layout and wraps the image in a ZoomAttacher, whose photo tap
 * finishes the activity. onActivityCreated starts the load through ImageLoader, with an
 * ImageLoadListener driving the progress bar. Both teardown callbacks null the view references so
 * they can be collected.
 */
package lww.elvoto.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import lww.qqschool.R;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.LogUtils;
import lww.elvoto.view.zoom.ZoomAttacher;

public class ImageDetailFragment extends Fragment {
	private String imageUrl;
	private ImageView imageView;
	ZoomAttacher attacher;
	ProgressBar loadingBar;
	private View.OnLongClickListener longClickListener;

	public static ImageDetailFragment newInstance(String imageUrl,
			View.OnLongClickListener listener) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		// Unlike the url, the listener is not put into the arguments bundle and lives only on this
		// instance.
		f.longClickListener = listener;
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so imageView, loadingBar and attacher exist when the load and
		// its listener use them.
		ImageLoader.getInstance().displayImage(imageUrl, imageView, -1, new ImageLoadListener(this));
	}

	/**
	 * Read the image url from the arguments, use the convenience factory
	 * method {@link ImageDetailFragment#newInstance(String, View.OnLongClickListener)}
	 * to create this fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	/**
	 * Inflate the layout and attach the zoom handling to the image view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		imageView = (ImageView) v.findViewById(R.id.image);
		attacher = new ZoomAttacher(imageView);
		attacher.setOnPhotoTapListener(new FinishOnTapListener(this));
		attacher.setOnLongClickListener(longClickListener);
		loadingBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onDestroy() {
		LogUtils.log("ImageDetailFragment", "onDestroy = ");
		super.onDestroy();
		if(imageView != null) {
			imageView.destroyDrawingCache();
		}
		// onDestroy also clears the url and the long-click listener, which onDestroyView keeps
		// because the fragment may still get a new view.
		imageView = null;
		imageUrl = null;
		loadingBar = null;
		attacher = null;
		longClickListener = null;
		System.gc();
	}

	@Override
	public void onDestroyView() {
		LogUtils.log("ImageDetailFragment", "onDestroyView = ");
		super.onDestroyView();
		if(imageView != null) {
			imageView.destroyDrawingCache();
		}
		imageView = null;
		loadingBar = null;
		attacher = null;
		System.gc();
	}

}

/*
 * Finishes the activity hosting an ImageDetailFragment whenever a photo tap is reported, ignoring
 * the tap position.
 */
package lww.elvoto.view;

import android.view.View;

import lww.elvoto.view.zoom.OnPhotoTapListener;

class FinishOnTapListener implements OnPhotoTapListener {
	final ImageDetailFragment fragment;

	FinishOnTapListener(ImageDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTap(View arg0, float arg1, float arg2) {
		fragment.getActivity().finish();
	}
}

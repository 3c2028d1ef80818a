/*
 * Passes each possible result point that the decoder reports straight to the viewfinder view's
 * addPossibleResultPoint.
 */
package com.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

// 记录扫描时候的标记(方框中的网格)
public final class ViewfinderResultCallback implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	public ViewfinderResultCallback(ViewfinderView viewfinderView) {

		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}

}

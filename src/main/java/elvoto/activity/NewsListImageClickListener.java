/*
 * Handles taps on a list image. In mode 2, a non-empty URL opens LookLargeImageActivity directly
 * with a one-item list. In other modes, the URL is stored on the popup's look_largeimage button
 * and the popup is toggled at the bottom of drawer_layout.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

import lww.qqschool.R;

class NewsListImageClickListener implements View.OnClickListener {

	private final NewsListActivity activity;

	NewsListImageClickListener(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		String url = (String) v.getTag();

		if (activity.listMode == 2) {
			if (url != null && !url.equals("")) {
				ArrayList<String> imgUrls = new ArrayList<String>();
				imgUrls.add(url);

				Intent intent = new Intent(activity, LookLargeImageActivity.class);
				intent.putExtra("begin_show_id", 0);
				intent.putExtra("imagepath", imgUrls);
				intent.putExtra("model", 2);
				activity.startActivity(intent);
			}
		} else {
			// The tag is set before the toggle, so even a tap that dismisses the popup replaces
			// the stored URL.
			activity.popupWindow.getContentView().findViewById(R.id.look_largeimage).setTag(url);

			// Any exception from showing or dismissing is only printed.
			try {
				if (activity.popupWindow.isShowing()) {
					activity.popupWindow.dismiss();
				} else {
					// 显示PopopWindow
					activity.popupWindow.showAtLocation((View) activity.findViewById(R.id.drawer_layout), Gravity.BOTTOM, 0, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

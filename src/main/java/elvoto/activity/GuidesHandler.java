/*
 * Shrinks the guide's end image by a measured bar height: GuidesMeasureTask measures the end
 * button and posts code 0 with that height in obj, and this handler subtracts it from the image's
 * layout height.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lww.qqschool.R;

class GuidesHandler extends Handler {
	final GuidesActivity activity;

	GuidesHandler(GuidesActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			ImageView imageView = null;
			imageView = (ImageView) activity.findViewById(R.id.user_guides_end);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();

			int barHeight = (Integer) msg.obj;

			// The height is subtracted again on each code-0 message, so an image 300 high with a
			// 60 bar becomes 240 after one message and 180 after two.
			params.height -= barHeight;
			((ImageView) activity.findViewById(R.id.user_guides_end)).setLayoutParams(params);
			break;
		}
		super.handleMessage(msg);
	}

}

/*
 * Handles two message codes for the news detail screen. Code 1001 adds a network notice banner
 * that slides down under the title bar and calls the loading dialog with false. Code 1002 removes
 * the banner. Other codes go only to the base handler.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import lww.qqschool.R;
import lww.elvoto.App.App;
import app.elvoto.utils.CommonUtils;

class NewsDetailHandler extends Handler {

	private final NewsDetailActivity activity;

	NewsDetailHandler(final NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
			case 1001:
				final View networkNoticeLayout = CommonUtils.createNetworkNoticeView(activity);
				final RelativeLayout newsDetailLayout = (RelativeLayout) activity.findViewById(R.id.newsdetail_rl);
				// Any earlier banner is cleared before the new one is added.
				activity.removeNetworkNotice();
				final int height = CommonUtils.measureHeight(activity.findViewById(R.id.title));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(App.screenWidth, height);
				// Height and top margin are both the measured title height. A 48 px title gives a
				// 48 px banner starting at y = 48, directly under it.
				params.topMargin = height;
				networkNoticeLayout.setLayoutParams(params);
				newsDetailLayout.addView(networkNoticeLayout);

				// Starts one banner height above its place and moves down to 0 over 1000 ms.
				final Animation networkNoticeAnimation = new TranslateAnimation(0, 0, -height, 0);
				networkNoticeAnimation.setDuration(1000);
				networkNoticeLayout.startAnimation(networkNoticeAnimation);

				activity.showLoadingDialog(false, R.string.connecting);
				break;
			case 1002:
				activity.removeNetworkNotice();
				break;
		}

		super.handleMessage(msg);
	}
}

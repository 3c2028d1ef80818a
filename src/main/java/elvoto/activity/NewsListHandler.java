/*
 * Code 1001 marks that no more pages exist, ends loading and inserts a network notice that slides
 * down from above. Code 1002 removes the notice. Other codes go only to the base handler.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import lww.qqschool.R;
import lww.elvoto.App.App;
import app.elvoto.utils.CommonUtils;

class NewsListHandler extends Handler {

	private final NewsListActivity activity;

	NewsListHandler(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
			case 1001:
				activity.hasMore = false;
				activity.finishLoading();
				final View networkNoticeLayout = LayoutInflater.from(activity).inflate(R.layout.networknotice, null);
				// Taps on the notice are passed to the activity's own OnClickListener.
				networkNoticeLayout.findViewById(R.id.networknotice).setOnClickListener(activity);
				final LinearLayout topicLayout = (LinearLayout) activity.findViewById(R.id.allnewsll);
				// Any earlier notice is cleared before the new one is added.
				activity.removeNetworkNotice();
				final int height = CommonUtils.measureHeight(activity.findViewById(R.id.title));
				networkNoticeLayout.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth, height));
				// Index 1 puts the notice right after allnewsll's first child. Its height matches
				// the measured title height.
				topicLayout.addView(networkNoticeLayout, 1);

				// For a 48 px title, the notice starts at -48 and slides to 0 over 1000 ms.
				final Animation networkNoticeAnimation = new TranslateAnimation(0, 0, -height, 0);
				networkNoticeAnimation.setDuration(1000);
				networkNoticeLayout.startAnimation(networkNoticeAnimation);
				activity.finishLoading();
				break;
			case 1002:
				activity.removeNetworkNotice();
				break;
		}

		super.handleMessage(msg);
	}

}

/*
 * Handler for Friend_Cir_InfoActivity keyed on msg.what. Code 1001 adds an animated notice view to
 * the fcll layout, 1002 removes it, and every message is then passed on to the base Handler.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import lww.qqschool.R;
import lww.elvoto.App.App;

import app.elvoto.utils.CommonUtils;

class FriendCirInfoHandler extends Handler {
	final Friend_Cir_InfoActivity activity;

	FriendCirInfoHandler(Friend_Cir_InfoActivity friendCirInfoActivity) {
		super();
		activity = friendCirInfoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001: {
			// 网络异常：在标题栏下方滑入提示
			View notice = CommonUtils.createNetworkNoticeView(activity);
			LinearLayout line = (LinearLayout) activity.findViewById(R.id.fcll);
			// This runs before the new notice is added, so it cannot remove the one just created.
			activity.removeNetworkNotice();
			int height = CommonUtils.measureHeight(activity
					.findViewById(R.id.title));
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					App.screenWidth, height);
			notice.setLayoutParams(param);
			line.addView(notice, 1);

			// The notice starts one title height above its place, so with a 120 px title it moves
			// from -120 to 0 over 1000 ms.
			Animation anim = new TranslateAnimation(0, 0, -height, 0);
			anim.setDuration(1000);
			notice.startAnimation(anim);

			activity.showLoadingDialog(false, R.string.connecting);
		}
			break;
		case 1002: {

			activity.removeNetworkNotice();
		}
			break;
		}
		super.handleMessage(msg);
	}
}

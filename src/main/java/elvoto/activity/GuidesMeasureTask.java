/*
 * Measures the guide's end button with CommonUtils.measureHeight and sends the height as a code-0
 * message to the activity's handler, where GuidesHandler changes the image layout.
 */
package elvoto.activity;

import android.os.Message;
import android.view.View;

import app.elvoto.utils.CommonUtils;

import lww.qqschool.R;

class GuidesMeasureTask implements Runnable {

	final GuidesActivity activity;

	GuidesMeasureTask(GuidesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		View startbutton = null;
		startbutton = activity.findViewById(R.id.btn_user_guides_end);
		int barHeight = CommonUtils.measureHeight(startbutton);

		Message msg = new Message();
		msg.what = 0;
		msg.obj = barHeight;
		activity.handler.sendMessage(msg);
	}

}

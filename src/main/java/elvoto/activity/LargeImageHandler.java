package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class LargeImageHandler extends Handler
{
	final LookLargeImageActivity activity;
	
	LargeImageHandler(final LookLargeImageActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what)
		{
		// what 0 carries a Boolean in obj, which goes straight to animateTitleBar.
		case 0:
			activity.animateTitleBar((Boolean) msg.obj);
			break;
		}
	}
}

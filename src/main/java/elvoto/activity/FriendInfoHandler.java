/*
 * Handler for FriendInfoActivity whose switch has no cases, so every message it receives is
 * ignored.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class FriendInfoHandler extends Handler {

	final FriendInfoActivity activity;

	FriendInfoHandler(FriendInfoActivity friendInfoActivity) {
		super();
		activity = friendInfoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		}
	}
}

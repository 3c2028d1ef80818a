package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lww.qqschool.service.ElvotoService;

public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Starts ElvotoService for any broadcast this receiver gets; the action is not checked.
		Intent elvotoService = new Intent(ctx, ElvotoService.class);
		ctx.startService(elvotoService);
	}
}

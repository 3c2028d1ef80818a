/*
 * Handler for message 201 that returns the session's current signature to the caller under the
 * extra "signnature" and closes UserInfoUpdateSignatureActivity. Any other message is ignored.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserSession;

class UpdateSignatureHandler extends Handler {
    final UserInfoUpdateSignatureActivity activity;

    UpdateSignatureHandler(final UserInfoUpdateSignatureActivity userInfoUpdateSignatureActivity){
        activity = userInfoUpdateSignatureActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case 201: {
                Intent intent = new Intent();
                intent.putExtra("signnature",
                        UserSession.getInstance().signature);
                // The result code is the layout resource id userinfo_updatesignnature, so the
                // receiver must compare against that same id.
                activity.setResult(R.layout.userinfo_updatesignnature, intent);
                activity.finish();
            }
                break;
        }
    }
}

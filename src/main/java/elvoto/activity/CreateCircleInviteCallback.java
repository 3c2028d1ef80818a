/*
 * Ends the circle creation flow whatever the reply says. It dismisses the loading dialog, toasts
 * success, and opens InviteCircleMemberActivity for a result with the circle id, the name and type
 * 1.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CreateCircleInviteCallback implements HttpCallback {
    /**
     * Id and name come from the caller, because the reply is never read for them.
     */
    private final String circleId;
    private final String circleName;
    final CreateCircleFinishActivity activity;

    CreateCircleInviteCallback(CreateCircleFinishActivity activity, String circleId, String circleName) {
        this.activity = activity;
        this.circleId = circleId;
        this.circleName = circleName;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                if (code != null) {
                    // the result code is not used; the invite page opens either way
                    code.equals("0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs outside both the null check and the try, so a null or unparsable reply still
        // shows the success toast and opens the invite page.
        ToastUtil.showToast(activity, activity.getString(R.string.createcirclesuss), Toast.LENGTH_SHORT);
        Intent intent = new Intent(activity, InviteCircleMemberActivity.class);
        intent.putExtra("circleId", circleId);
        intent.putExtra("circlename", circleName);
        intent.putExtra("type", 1);
        // The activity's result handling must match request code 101 to pick up what the invite
        // screen returns.
        activity.startActivityForResult(intent, 101);
    }
}

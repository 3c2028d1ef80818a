/*
 * Finishes a profile edit on PersionInfoActivity once the server accepts it. On code "0" the
 * nickname, gender, region and signature held here are saved together with the avatar from the
 * reply's data, result 1 is set and the screen closes. Any other code, or a parse error, leaves
 * the screen open with no message.
 */
package elvoto.activity;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

final class SaveProfileCallback implements HttpCallback {
    final PersionInfoActivity activity;

    private final String gender;
    private final String signature;
    private final String nickname;
    private final String region;

    /**
     * The arguments come in the order nickname, gender, region, signature, which differs from the
     * order the fields are declared in.
     */
    SaveProfileCallback(PersionInfoActivity activity, String str, String str2, String str3, String str4) {
        this.activity = activity;
        this.nickname = str;
        this.gender = str2;
        this.region = str3;
        this.signature = str4;
    }

    @Override
    public void onResult(Object data) {
        this.activity.showLoadingDialog(false, R.string.connecting);
        if (data != null) {
            try {
                JSONObject result = new JSONObject((String) data);
                String code = result.getString("code");
                if (code != null && code.equals("0")) {
                    // data is itself a JSON string inside the reply, so it is parsed a second time
                    // to read avatar.
                    JSONObject jsonObject = new JSONObject(result.getString("data"));
                    this.activity.saveProfile(this.nickname, this.gender, this.region, this.signature, jsonObject.getString("avatar"));
                    this.activity.setResult(1);
                    this.activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

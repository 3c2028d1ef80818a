/*
 * Handles the server reply to uploading a personal background image from the news list screen. On
 * code 0 it writes the returned image address into three places: the first news item, the shared
 * user session and the saved preferences. It then pushes the list back to the adapter. On any
 * other code it shows the server's message.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class AllNewsBgUploadCallback  implements HttpCallback {
    final AllNewsActivity activity;

    AllNewsBgUploadCallback(AllNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The loading dialog is closed before anything else, so it closes even when the result is
        // null and nothing more happens.
        activity.showLoadingDialog(false, R.string.upload_person_imagebg);
        if (result != null) {
            try {
                JSONObject r = new JSONObject((String) result);
                String code = r.getString("code");
                if (code != null && code.equals("0")) {
                    ((AllNewsItem) activity.newsItems.get(0)).baseTitle = r
                            .getString("data");
                    UserSession.getInstance().personBgUrl =r
                            .getString("data");
                    activity.saveDefaultString("persion_bg_url", UserSession.getInstance().personBgUrl);
                    activity.newsAdapter.setItems(activity. newsItems);
                } else {
                    ToastUtil.showToast(activity, r
                            .getString("msg"), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
            }
        }
    }
}

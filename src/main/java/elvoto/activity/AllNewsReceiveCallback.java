/*
 * Handles the server reply after a receive button on a news item is tapped, and switches that
 * button to a received state when the code is 0.
 */
package elvoto.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class AllNewsReceiveCallback implements HttpCallback {
    final AllNewsActivity activity;
    private final View view;

    AllNewsReceiveCallback(AllNewsActivity activity, View v) {
        this.activity = activity;
        view =v;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject r =new JSONObject((String) result);
                String code=r.getString("code");
                // msg is read before the code is checked, so a reply without a msg field goes to
                // the catch even with code 0, and then only a stack trace is printed.
                String msg=r.getString("msg");
                if (code!=null&&code.equals("0")) {
                    ((AllNewsItem)view.getTag()).fileUrl="1";
                    view.setBackgroundResource(R.drawable.has_receive_bg);
                    ((TextView)view).setText("已收到");
                    ((TextView)view).setTextColor(activity.getResources().getColor(R.color.lightgrey));
                    // After this, taps on the view go to the activity's chat listener instead of
                    // the listener it had before.
                    view.setOnClickListener(activity.chatClickListener);
                }else{
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

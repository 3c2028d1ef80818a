/*
 * Processes the server reply to changing one setting of a circle. On code "0" it writes the new
 * value into the cached CircleSettings and refreshes the list adapter. The id of the control that
 * was toggled decides which field is written. Any other code toasts the server message.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleSettings;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleSettingHandler implements HttpCallback {

    final CirGroupManagerActivity activity;
    /**
     * View id of the control that triggered the change; it picks which field of circleItem is
     * updated.
     */
    private final int targetId;
    private final CircleSettings circleItem;
    /**
     * The new value as sent to the server, parsed as an int on success. A non-numeric string
     * throws before the adapter refresh, and the cache is left unchanged.
     */
    private final String newValue;

    CircleSettingHandler(CirGroupManagerActivity a, int id, CircleSettings circle, String v) {
        this.activity = a;
        this.targetId = id;;
        this.circleItem = circle;
        this.newValue = v;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        try {
            if (result != null) {
                JSONObject jobj = new JSONObject((String) result);
                String code = jobj.getString("code");
                if (code != null && code.equals("0")) {
                    //修改本地缓存内容
                    if (targetId == R.id.is_show_index) {
                        // is_show_index maps to priority, is_showdynm_index to quota and
                        // is_show_intro to used. Any other id updates no field but still refreshes
                        // the adapter.
                        circleItem.setPriority(Integer.parseInt(newValue));
                    } else if (targetId == R.id.is_showdynm_index) {
                        circleItem.setQuota(Integer.parseInt(newValue));
                    } else if (targetId == R.id.is_show_intro) {
                        circleItem.setUsed(Integer.parseInt(newValue));
                    }
                    activity.adapter.notifyDataSetChanged();
                } else {
                    String msg = jobj.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Applies the reply to switching the circle feature on or off. On code "0" it sets the turn icon
 * to on for state "1" and to off for any other state, then stores the state in the activity. Any
 * other code toasts the server message.
 */
package elvoto.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleTurnHandler implements HttpCallback {
    final CirGroupManagerActivity activity;
    /**
     * Requested state as a string, with "1" meaning on; it is applied only after the server
     * confirms.
     */
    private final String openState;

    CircleTurnHandler(CirGroupManagerActivity a, String s){
        this.activity = a;
        this.openState = s;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject jobj = new JSONObject((String) result);
                String code = jobj.getString("code");
                View view;
                if (code != null && code.equals("0")) {
                    view = activity.findViewById(R.id.turn);
                    ((ImageView) view)
                            .setImageResource(openState.equals("1") ? R.drawable.turnon
                                    : R.drawable.turnoff);
                    // Stores the numeric form, so turnState holds the same kind of value that
                    // CircleTreeLoader reads from is_open.
                    activity.turnState = Integer.parseInt(openState);
                } else {
                    String msg = jobj.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Applies the circle-tree reply. It resets the loading state, rebuilds the activity's full and
 * displayed circle lists from the nested circle_tree JSON, and updates the open-state switch icon
 * from is_open. It then filters and scrolls by the value given at construction. Both lists are
 * cleared before the code is checked, so a failure code leaves them empty.
 */
package elvoto.activity;

import android.widget.ImageView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleTreeLoader implements HttpCallback{
    final CirGroupManagerActivity activity;
    /**
     * Passed to both filterVisibleCircles and scrollToCircle, so it decides what is shown and
     * where the list lands.
     */
    private final String value;

    CircleTreeLoader(CirGroupManagerActivity activity, String value){
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        // The switch click listener is attached only once a reply arrives, and isLoading is
        // cleared even when the reply is null.
        activity.findViewById(R.id.turn).setOnClickListener(activity);
        activity.isLoading = false;
        if (result != null) {
            try {
                JSONObject jobj = new JSONObject((String) result);
                String code = jobj.getString("code");
                activity.displayCircles.clear();
                activity.allCircles.clear();
                if (code != null && code.equals("0")) {
                    String data = jobj.getString("data");
                    JSONObject jData = new JSONObject(data);
                    activity.turnState = jData.getInt("is_open");
                    ((ImageView) activity.findViewById(R.id.turn))
                            .setImageResource(activity.turnState == 1 ? R.drawable.turnon
                                    : R.drawable.turnoff);
                    String json = jData.getString("circle_tree");
                    JSONObject jobjCir = new JSONObject(json);
                    activity.parseCircleTree(jobjCir,
                            String.valueOf(-1), 0);
                    activity.filterVisibleCircles(value);
                } else {
                    String msg = jobj.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
                // The adapter is notified on failure codes too, so the cleared lists show as
                // empty.
                activity.adapter.notifyDataSetChanged();
                activity.scrollToCircle(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // finishLoading runs for every outcome, including a null result or a parse error.
        activity.finishLoading();
    }
}

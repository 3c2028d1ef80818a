/*
 * Turns the partner list reply into PartnerCircleInfo entries in the activity's shared partners
 * list, then shows the list view and hands the list to the adapter. Code "0" replaces the list and
 * code "2440" hides the list view. stopLoading runs after every reply that does not throw, null
 * included.
 */
package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.PartnerCircleInfo;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class CooperatePartnerLoadCallback implements HttpCallback {

    final CooperatePartnerActivity activity;

    CooperatePartnerLoadCallback(CooperatePartnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        try {
            if (result != null) {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                if (code != null && code.equals("0")) {
                    // Clearing first makes each successful load replace the earlier entries rather
                    // than add to them.
                    activity.partners.clear();
                    String data = json.getString("data");
                    JSONArray organizes = new JSONArray(data);
                    for (int i = 0; i < organizes.length(); i++) {
                        // Each element must carry circle_id, name, pic and is_in_circle. A missing
                        // key throws, which leaves the list partly filled and skips stopLoading.
                        PartnerCircleInfo c = new PartnerCircleInfo(organizes.getJSONObject(i)
                                .getString("circle_id"), organizes.getJSONObject(i)
                                .getString("name"), organizes.getJSONObject(i)
                                .getString("pic"), organizes.getJSONObject(i)
                                .getInt("is_in_circle"));
                        activity.partners.add(c);
                    }
                    activity.listView.setVisibility(View.VISIBLE);
                    activity.adapter.setItems(activity.partners);
                } else if (code != null && code.equals("2440")) {
                    // Code 2440 hides the list but does not clear partners or reset the adapter.
                    activity.listView.setVisibility(View.GONE);
                }
            }
            // Also reached when the result is null, but not after an exception, which jumps
            // straight to the catch.
            activity.stopLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

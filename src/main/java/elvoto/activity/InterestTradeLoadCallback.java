/*
 * Handles the reply that lists interest tags. On code "0" it keeps only entries whose tag_type is
 * "2" and appends them to allSigns. It then lays allSigns out three per row and marks the tags
 * already in selectedSignCodes. Other codes toast the server's msg, and any parse error is only
 * logged.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.InterestTag;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class InterestTradeLoadCallback implements HttpCallback {
    final UserInterestTradeActivity activity;

    InterestTradeLoadCallback(final UserInterestTradeActivity userInterestTradeActivity){
        activity = userInterestTradeActivity;
    }

    public void onResult(Object obj) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (obj != null) {
            try {
                JSONObject jObject = new JSONObject((String) obj);
                String code = jObject.getString("code");
                // msg is read before code is checked, so a reply with no msg throws to the catch
                // even when code is "0".
                String content = jObject.getString("msg");
                if (code != null && code.equals("0")) {
                    String data = jObject.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).getString("tag_type")
                                .equals("2")) {// 2是个人标签
                            // Each new tag starts unselected, with 0 as the last argument.
                            activity.allSigns.add(new InterestTag(Integer
                                    .parseInt(jsonArray.getJSONObject(i)
                                            .getString("tag_type")),
                                    jsonArray.getJSONObject(i).getInt("Id"),
                                    jsonArray.getJSONObject(i).getString(
                                            "tag_name"), 0));
                        }
                    }
                    // Each row gets indices i, i+1 and i+2. With 7 tags, rows start at 0, 3 and 6,
                    // so the last row is passed 7 and 8, which lie past the end of allSigns.
                    for (int i = 0; i < activity.allSigns.size(); i+=3) {
                        activity.addTagRow(activity.allSigns, i, i + 1, i + 2);
                    }
                    activity.markSelectedTags(activity.selectedSignCodes);
                } else {
                    ToastUtil.showToast(activity, content,
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

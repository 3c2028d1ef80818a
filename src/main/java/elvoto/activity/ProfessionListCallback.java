/*
 * Handles the reply for the profession tag list. It hides the loading dialog and keeps entries
 * whose tag_type is "1". It stores their names and Ids in the activity's parallel tagList and
 * tagIds lists, builds rows of three tags, and then selects the activity's selectedId. A non-zero
 * code shows a toast, and parse errors are only printed.
 */
package elvoto.activity;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfessionListCallback implements HttpCallback {
  final ProfessionSelectActivity activity;
  ProfessionListCallback(ProfessionSelectActivity activity){
    this.activity = activity;
  }
  @Override
  public void onResult(Object result) {
    activity.showLoadingDialog(false, R.string.connecting);
    if (result != null) {
      try {
        JSONObject json = new JSONObject((String) result);
        String code = json.getString("code");
        // The value is unused, but a reply with no msg makes getString throw, so no tags are
        // added.
        json.getString("msg");
        if (code != null && code.equals("0")) {
          String data = json.getString("data");
          JSONArray jsonArray = new JSONArray(data);
          for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.getJSONObject(i).getString("tag_type").equals("1")) {
              activity.tagList.add(jsonArray.getJSONObject(i).getString("tag_name"));
              activity.tagIds.add(jsonArray.getJSONObject(i).getInt("Id"));
            }
          }
          // Steps by three, so with 7 tags addTagRow gets the index triples (0,1,2), (3,4,5) and
          // (6,7,8).
          for (int i = 0; i < activity.tagList.size(); i += 3) {
            activity.addTagRow(activity.tagList, activity.tagIds, i, i + 1, i + 2);
          }
          // The second argument is 1 here, while tag clicks pass 2.
          activity.selectTag(activity.selectedId, 1);

        } else {
          ToastUtil.showToast(activity, "获取行业内容失败", 2000);
        }

      } catch (Exception e) {
        e.printStackTrace();

      }
    }

  }
}

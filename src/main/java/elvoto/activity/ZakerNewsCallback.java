/*
 * Parses a page of an external article feed and appends each entry as a type-3 AllNewsItem row to
 * CircleNewsActivity.newsItems, then hands the list to newsAdapter. It also stores the feed's
 * next_url in the activity's pendingKeyword, which CircleDetailCallback passes to loadCircleInfo
 * for later pages. Nothing is cleared here, so the articles follow whatever the list already
 * holds.
 */
package elvoto.activity;

import lww.elvoto.datamodel.AllNewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lww.elvoto.net.HttpCallback;

class ZakerNewsCallback implements HttpCallback {

    final CircleNewsActivity activity;

    ZakerNewsCallback(final CircleNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject((String) result);
                // Only stat "1" is processed; any other value leaves the list and pendingKeyword
                // unchanged.
                if (jsonObject.getString("stat").equals("1")) {
                    String data = jsonObject.getString("data");
                    JSONObject dataJsonObject = new JSONObject(data);
                    // A missing next_url becomes "", which adds no paging suffix; a non-empty URL
                    // gets "&num=10" appended.
                    activity.pendingKeyword = (dataJsonObject.has("next_url")) ? dataJsonObject.getString("next_url") : "";
                    if (activity.pendingKeyword.length() > 0) {
                        activity.pendingKeyword += "&num=10";
                    }
                    String list = dataJsonObject.getString("list");
                    JSONArray jsonArray = new JSONArray(list);
                    // thumbnail_pic_m and category default to "", and thumbnail_pic_h and
                    // thumbnail_pic_w default to "0"; pk, title, url, author_name, content and
                    // date are required.
                    for (int i = 0; i < jsonArray.length(); i++) try {
                        activity.newsItems.add(new AllNewsItem(3, jsonArray.getJSONObject(i).getString("pk"),
                                jsonArray.getJSONObject(i).getString("title"),
                                jsonArray.getJSONObject(i).getString("url"),
                                (jsonArray.getJSONObject(i).has("thumbnail_pic_m")) ? jsonArray.getJSONObject(i).getString("thumbnail_pic_m") : "",
                                (jsonArray.getJSONObject(i).has("thumbnail_pic_h")) ? jsonArray.getJSONObject(i).getString("thumbnail_pic_h") : "0",
                                (jsonArray.getJSONObject(i).has("thumbnail_pic_w")) ? jsonArray.getJSONObject(i).getString("thumbnail_pic_w") : "0",
                                jsonArray.getJSONObject(i).getString("author_name"),
                                (jsonArray.getJSONObject(i).has("category")) ? jsonArray.getJSONObject(i).getString("category") : "",
                                jsonArray.getJSONObject(i).getString("content"),
                                jsonArray.getJSONObject(i).getString("date")));
                    } catch (JSONException e) {
                        // An item missing a required field is skipped.
                        e.printStackTrace();
                    }
                    // Once all rows are added, the whole accumulated list is handed to the
                    // adapter, not just this page.
                    activity.newsAdapter.setItems(activity.newsItems);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

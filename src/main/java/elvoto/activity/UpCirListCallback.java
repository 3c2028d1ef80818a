/*
 * Handles the reply listing circles for SelUpCirActivity. On code "0" it adds a footer if needed,
 * rebuilds circleList from the data array and hands it to the adapter. Other codes toast the
 * server's msg, and parse errors are logged before the adapter is notified.
 */
package elvoto.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.UpCirListItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class UpCirListCallback implements HttpCallback {
    final SelUpCirActivity  activity;

    UpCirListCallback(final SelUpCirActivity selUpCirActivity){
         activity = selUpCirActivity;
    }

    public void onResult(Object obj) {
        // stopRefresh is called before the null check, so it runs for every reply, including null.
        activity.listView.stopRefresh();
        if (obj != null) {
            try {
                JSONObject jObject = new JSONObject((String) obj);
                String code = jObject.getString("code");
                if (code != null && code.equals("0")) {
                    // The footer is added only while the list has exactly one footer. After it is
                    // added the count is two, so later successful replies skip this block.
                    if (activity.listView.getFooterViewsCount() == 1) {
                        View footView = LayoutInflater.from(activity)
                                .inflate(R.layout.upcirlistview_foot,
                                        null);
                        // The footer's rq_add button sends its clicks to the activity.
                        footView.findViewById(R.id.rq_add)
                                .setOnClickListener(activity);
                        activity.listView.addFooterView(footView);
                    }
                    // The list is cleared before parsing. An exception partway leaves it partly
                    // filled, and the catch tells the adapter.
                    activity.circleList.clear();
                    String data = jObject.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    // Each entry needs authname, circle_id, join_count, name and pic. A missing
                    // key throws, stops the loop and goes to the catch.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        activity.circleList
                                .add(new UpCirListItem(jsonArray.getJSONObject(
                                        i).getString("authname"), jsonArray
                                        .getJSONObject(i).getString(
                                                "circle_id"), jsonArray
                                        .getJSONObject(i).getString(
                                                "join_count"), jsonArray
                                        .getJSONObject(i).getString("name"),
                                        jsonArray.getJSONObject(i).getString(
                                                "pic")));
                    }
                    // setItems is reached only after every entry has parsed.
                    activity.adapter.setItems(activity.circleList);
                } else {
                    String content = jObject.getString("msg");
                    ToastUtil.showToast(activity, content,
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}

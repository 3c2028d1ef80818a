/*
 * Parses the server's circle list for the send-news circle picker. On code "0", each element of
 * the data array becomes a circledataItem appended to the activity's newsList, and the whole list
 * is then handed to the adapter with setCircles. Any other code shows the server msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.circledataItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class CircleListCallback implements  HttpCallback {

        final SelSendNewsCirActivity activity;

        CircleListCallback(SelSendNewsCirActivity selSendNewsCirActivity) {
            activity = selSendNewsCirActivity;
        }

        @Override
        public void onResult(Object result) {
            // The loading dialog is dismissed first, so it also closes on null results and parse
            // failures.
            activity.showLoadingDialog(false, R.string.connecting);

            if (result != null) {
                try {
                    JSONObject json = new JSONObject((String) result);
                    String code = json.getString("code");

                    if (code != null && code.equals("0")) {

                        String data = json.getString("data");

                        JSONArray array = new JSONArray(data);
                        // newsList is not cleared here, so each successful reply appends to
                        // whatever the list already holds.
                        for (int i = 0; i < array.length(); i++) {

                            // circle_permission is a string parsed with Integer.parseInt, while
                            // member_count is read with getInt. If any element fails, the items
                            // added before it stay in newsList and setCircles is skipped.
                            circledataItem item = new circledataItem(array
                                    .getJSONObject(i).getString("circle_id"),
                                    array.getJSONObject(i).getString("circle_key"),
                                    array.getJSONObject(i).getString(
                                            "circle_name"),
                                    Integer.parseInt(array.getJSONObject(i)
                                            .getString("circle_permission")),
                                    array.getJSONObject(i).getString("pic"),
                                    array.getJSONObject(i).getInt("member_count")
                            );

                            activity.newsList.add(item);
                        }

                        activity.adapter.setCircles(activity.newsList);

                    } else {
                        String msg = json.getString("msg");
                        ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

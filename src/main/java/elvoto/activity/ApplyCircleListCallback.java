/*
 * Handles the server reply listing the circles in the apply list. It stops the pull refresh,
 * rebuilds the activity's applyItems from the JSON data array, binds or refreshes the apply list
 * adapter, and writes the count into the apply header. applyItems is cleared and refilled in place
 * rather than replaced.
 */
package elvoto.activity;

import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.adapter.SwipeCircleAdapter;
import lww.elvoto.datamodel.CirGroupItem;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class ApplyCircleListCallback implements HttpCallback {
        final RelativeCircleActivity activity;

        ApplyCircleListCallback(RelativeCircleActivity relativeCircleActivity) {
            activity = relativeCircleActivity;
        }

        @Override
        public void onResult(Object result) {
            // Refresh stops before any parsing, so the spinner ends even when result is null or
            // the JSON is malformed.
            activity.stopRefresh();
            try {
                if (result != null) {
                    JSONObject json = new JSONObject((String) result);
                    String code = json.getString("code");

                    // The list is cleared whenever a reply parses, so a non-zero code leaves it
                    // empty and the header then shows 0.
                    activity.applyItems.clear();

                    if (code != null && code.equals("0")) {

                        String data = json.getString("data");
                        JSONArray array = new JSONArray(data);

                        for (int i = 0; i < array.length(); i++) {
                            // member_count and circle_permission arrive as strings and go through
                            // Integer.parseInt, while status is read with getInt; a non-numeric
                            // string throws NumberFormatException.
                            CirGroupItem item = new CirGroupItem(
                                    array.getJSONObject(i).getString("circle_id"),
                                    Integer.parseInt(array.getJSONObject(i)
                                            .getString("member_count")),
                                    array.getJSONObject(i).getString("circle_name"),
                                    Integer.parseInt(array.getJSONObject(i).getString(
                                            "circle_permission")), array.getJSONObject(i)
                                    .getString("pic"), array.getJSONObject(i)
                                    .getInt("status"));
                            // A bad row throws and leaves applyItems partly filled. The catch
                            // notifies the adapter; the header count is not updated.
                            activity.applyItems.add(item);
                        }

                    }

                    // The adapter is created once and shares the enter and delete listeners with
                    // the related list. It keeps the mode it was built with.
                    if (activity.applyRelativeAdapter == null) {

                        activity.applyRelativeAdapter = new SwipeCircleAdapter(activity, activity.applyRelativeList, activity.applyItems, activity.enterClickListener,
                                activity.deleteClickListener, activity.mode);
                        activity.applyRelativeList.setAdapter(activity.applyRelativeAdapter);
                    } else {
                        // Later replies only notify the existing adapter, which was built with
                        // applyItems on the first reply.
                        activity.applyRelativeAdapter.notifyDataSetChanged();
                    }

                    ((TextView) activity.findViewById(R.id.cir_apply_relativetag))
                            .setText(String.format(activity.getResources().getString(R.string.apply_relative_cir), activity.applyItems.size()));

                }
            } catch (Exception e) {
                e.printStackTrace();
                // The adapter can still be null if the first reply failed to parse, hence the
                // check.
                if (activity.applyRelativeAdapter != null) {
                    activity.applyRelativeAdapter.notifyDataSetChanged();
                }
            }

        }
    }

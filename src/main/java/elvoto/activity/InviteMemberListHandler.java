/*
 * Processes the circle-member list reply for InviteCircleMemberActivity. On code "0" it wires the
 * clear button, the list's refresh listener and item clicks. It then rebuilds circleMembers from
 * the data array and shows them sorted. The finally block ends the loading state on every path.
 */
package elvoto.activity;

import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class InviteMemberListHandler implements HttpCallback {
    final InviteCircleMemberActivity activity;

    InviteMemberListHandler(InviteCircleMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
                try {
                    if (result != null) {
                        JSONObject jsonObj = new JSONObject((String) result);

                        String code = jsonObj.getString("code");
                        if (code != null && code.equals("0")) {
                            // These listeners are attached only when a code "0" reply arrives.
                            activity.clearButton.setOnClickListener(activity);
                            activity.listView.setXListViewListener(activity);
                            activity.listView.setOnItemClickListener(activity.itemClickListener);

                            // Cleared before parsing. If an entry throws partway through,
                            // circleMembers keeps only the entries parsed so far and the adapter
                            // is not updated.
                            activity.circleMembers.clear();

                            String data = jsonObj.getString("data");

                            JSONArray arr = new JSONArray(data);
                            for (int i = 0; i < arr.length(); i++) {

                                // nick_name is optional and defaults to "". The same value is
                                // passed to sanitizeText. Every other key is required, and a
                                // missing one ends the loop through the catch.
                                String nickName = "";
                                if (arr.getJSONObject(i).has("nick_name")) {
                                    nickName = arr.getJSONObject(i).getString(
                                            "nick_name");
                                }

                                FrienddataItem item = new FrienddataItem(arr
                                        .getJSONObject(i).getString("avatar"),
                                        nickName, arr.getJSONObject(i)
                                        .getString("signa_ture"), arr
                                        .getJSONObject(i).getString("user_id"),
                                        arr.getJSONObject(i)
                                                .getString("user_name"), arr
                                        .getJSONObject(i).getInt("member"),
                                        CommonUtils.sanitizeText(activity,
                                                nickName));
                                activity.circleMembers.add(item);
                            }

                            // The return value of sortList is what the adapter receives.
                            activity.adapter.setItems(activity.sortList(
                                    activity.circleMembers));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for null replies too, and also when parsing threw.
                    activity.stopLoading();
                }
    }
}

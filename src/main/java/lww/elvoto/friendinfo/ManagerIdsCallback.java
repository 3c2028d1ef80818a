/*
 * Parses a manager-list reply and appends each entry's user_id to the list it was given.
 */
package lww.elvoto.friendinfo;

import java.util.ArrayList;

import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class ManagerIdsCallback implements HttpCallback {
    /**
     * The caller holds this same list; the callback only adds to it and never clears it.
     */
    private final ArrayList userIds;

    ManagerIdsCallback(ArrayList userIds) {
        this.userIds = userIds;
    }

    @Override
    public void onResult(Object result) {
        if (result != null) {
            try {
                JSONObject r =new JSONObject((String) result);
                String code=r.getString("code");
                if (code!=null) {
                    // Only code 0 adds ids; any other code leaves the list unchanged.
                    if (code.equals("0")) {
                        String data = r.getString("data");
                        JSONArray info = new JSONArray(data);
                        // If an element lacks user_id, the ids added before it stay in the list
                        // and the loop stops there.
                        for (int j = 0; j < info.length(); j++) {
                            String uId = info.getJSONObject(j).getString("user_id");
                            userIds.add(uId);
                        }
                    }
                }else{
                    r.getString("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Loads the chat history reply into KefuActivity. On code "0" it replaces messages with one
 * ChatMessage per data entry and refreshes the adapter.
 */
package elvoto.activity;

import lww.elvoto.datamodel.ChatMessage;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class KefuHistoryHandler implements HttpCallback {
    final KefuActivity activity;

    KefuHistoryHandler(KefuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
                try {
                    if (result != null) {
                        JSONObject jsonObj = new JSONObject((String)result);

                        String code = jsonObj.getString("code");
                        if (code != null && code.equals("0")) {
                            // Cleared only after code "0", so any other reply keeps the current
                            // history. A throw after this point leaves the list partly rebuilt
                            // with no adapter update.
                            activity.messages.clear();

                            String data = jsonObj.getString("data");
                            JSONArray arrnum = new JSONArray(data);

                            for (int i = 0; i < arrnum.length(); i++) {

                                // content is required, is_local is read as an int and time as a
                                // long.
                                ChatMessage signItem = new ChatMessage(arrnum.getJSONObject(i).getString("content"),
                                        arrnum.getJSONObject(i).getInt("is_local"), arrnum.getJSONObject(i).getLong("time"));
                                activity.messages.add(signItem);
                            }

                            activity.adapter.setItems(activity.messages);
                        }
                    }

                    // Reached after a null reply or a completed parse. An exception goes to the
                    // catch, which only logs.
                    activity.stopLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
    }
}

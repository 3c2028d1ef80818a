/*
 * Applies the reply to a like request for one notice. On code "0" it copies the returned count,
 * the user's own like flag and the liker list into every cached item with the same content value,
 * then hands the list back to the adapter. Any other code toasts the server message.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class PraiseResponseHandler implements HttpCallback {

    final CirNoticesActivity activity;
    /**
     * The item the request was for. Only its content value is used, to find the matching entries
     * in newsItems.
     */
    private final AllNewsItem newsItem;

    PraiseResponseHandler(CirNoticesActivity a, AllNewsItem item){
        this.activity = a;
        this.newsItem = item;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        try {
            if(result != null) {
                JSONObject jobj = new JSONObject((String) result);
                JSONObject jData;
                String code = jobj.getString("code");
                if (code != null && code.equals("0")) {
                    String data = jobj.getString("data");
                    jData = new JSONObject(data);
                    // has_zan and zan_num are written to rank and hotLevel respectively on each
                    // matching item.
                    int has_zan = jData.getInt("has_zan");
                    int zan_num = jData.getInt("zan_num");
                    //刷新赞用户列表
                    String zan_list = jData.getString("zan_list");
                    // zan_list arrives as a string field and is parsed into an array. Each element
                    // needs user_id, nick_name and avatar; a missing key throws and stops the
                    // update partway through the items.
                    JSONArray zanList = new JSONArray(zan_list);
                    // Every matching item is updated, not just the first, so repeated entries for
                    // the same notice stay in step.
                    for(int i=0; i<activity.newsItems.size(); i++){
                        if(activity.newsItems.get(i).content.equals(newsItem.content)){
                            activity.newsItems.get(i).hotLevel = zan_num;
                            activity.newsItems.get(i).rank = has_zan;
                            // The liker list is cleared and rebuilt rather than merged, so it ends
                            // up holding exactly the returned entries.
                            activity.newsItems.get(i).praiseList.clear();
                            for(int n=0; n<zanList.length(); n++){
                                activity.newsItems.get(i).praiseList
                                        .add(new PraiseItem(zanList
                                                .getJSONObject(n)
                                                .getString("user_id"), zanList
                                                .getJSONObject(n)
                                                .getString("nick_name"), zanList
                                                .getJSONObject(n).getString("avatar")));
                            }
                        }
                    }
                    // The list is handed to the adapter once, after all matching items have been
                    // changed.
                    activity.newsAdapter.setItems(activity.newsItems);
                }else{
                    String msg = jobj.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Applies the server's reply to a like request for one news item. It hides the loading dialog, and
 * on code "0" it parses has_zan, zan_num and zan_list from data and writes them into each newsList
 * entry whose content equals the item's content. It then resets the adapter's items. Any other
 * code shows the reply's msg as a toast.
 */
package elvoto.activity;

import android.widget.Toast;

import app.elvoto.utils.ToastUtil;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class ZanCallback implements HttpCallback {

	final HotNewsActivity activity;
	private final AllNewsItem item;
	
	ZanCallback(HotNewsActivity activity,AllNewsItem item){
		this.activity=activity;
		this.item=item;
	}
	@Override
	public void onResult(Object result) {

		// The dialog is dismissed first, so it also closes when the result is null or fails to
		// parse.
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {
				JSONObject object = new JSONObject((String) result);
				String code = object.getString("code");
				if (code != null && code.equals("0")) {
					String data = object.getString("data");
					JSONObject array = new JSONObject(data);
					int hasZan = array.getInt("has_zan");
					int praiseNum = array.getInt("zan_num");
					String listlist = array.getString("zan_list");
					JSONArray JsonZanListList = new JSONArray(listlist);
					
					for (int i = 0; i < activity.newsList.size(); ++i) {
							if (activity.newsList.get(i).content.equals(item.content))
							{
								// zan_num is stored in hotLevel and has_zan in rank.
								activity.newsList.get(i).hotLevel = praiseNum;
								activity.newsList.get(i).rank = hasZan;
								// praiseList is cleared before refilling, so a zan_list of two
								// users leaves exactly two PraiseItems, built from user_id,
								// nick_name and avatar.
								activity.newsList.get(i).praiseList.clear();
								for (int j = 0; j < JsonZanListList.length(); j++) {
									activity.newsList.get(i).praiseList.add(
											new PraiseItem(JsonZanListList.getJSONObject(j)
													.getString("user_id"), JsonZanListList
													.getJSONObject(j).getString("nick_name"),JsonZanListList
                        .getJSONObject(j).getString("avatar")));
								}
							}
					}
					activity.adapter.setItems(activity.newsList);
				} else {
					String msg = object.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				// When parsing fails partway, entries already updated keep their new values and
				// setItems is skipped.
				e.printStackTrace();
			}
		}
	
		
	}

}

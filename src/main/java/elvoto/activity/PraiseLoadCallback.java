/*
 * Applies the like data of a news item to NewsDetailActivity, first hiding the loading dialog. For
 * code 0 it reads has_zan, zan_num and the zan_list array from the data object, and any other code
 * shows the server's msg as a toast.
 */
package elvoto.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class PraiseLoadCallback implements HttpCallback {

	final NewsDetailActivity activity;

	PraiseLoadCallback(NewsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		try {
			if (result != null) {
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				if (code != null && code.equals("0")) {
					String data = jsonObject.getString("data");
					JSONObject jsonw = new JSONObject(data);
					int hasZan = jsonw.getInt("has_zan");
					int zanNum = jsonw.getInt("zan_num");
					String zanList = jsonw.getString("zan_list");
					JSONArray array = new JSONArray(zanList);

					// Names are joined with "、" only between them, so three likers A, B and C read
					// "A、B、C" with no trailing separator.
					StringBuilder praise = new StringBuilder();
					for (int i = 0; i < array.length(); i++) {
						praise.append(array.getJSONObject(i).getString("nick_name"));
						if(i < array.length() - 1)
							praise.append("、");
					}

					// A has_zan of 1 picks the filled praise_s icon; any other value shows the
					// plain one.
					if (hasZan == 1) {
						activity.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_s, 0, 0, 0);
					} else {
						activity.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise, 0, 0, 0);
					}
					// With zero likes the count text is cleared and the liker row hidden.
					// Otherwise the count fills the loolallreview format and the joined names go
					// into praise_tag_tv.
					if (zanNum > 0) {
						((LinearLayout) activity.findViewById(R.id.praise_item_rl)).setVisibility(View.VISIBLE);
						activity.praiseView.setText(String.format(activity.getResources().getString(R.string.loolallreview), zanNum));
						((TextView) activity.findViewById(R.id.praise_tag_tv)).setText(praise);
					} else {
						activity.praiseView.setText("");
						((LinearLayout) activity.findViewById(R.id.praise_item_rl)).setVisibility(View.GONE);
					}
				} else {
					String msg = jsonObject.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Parses a page of news rows from a JSON reply into newsList. A first page (loadOffset 0) clears
 * the list, and in modes 1 and 3 adds a session header row and a row labelled R.string.now first.
 * Code 2440 ends paging, and other codes show msg and hide the list. finishLoading runs on every
 * path.
 */
package elvoto.activity;

import android.view.View;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserNewsListItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class NewsListLoadCallback implements HttpCallback {

	private final NewsListActivity activity;

	NewsListLoadCallback(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(final Object result) {
		// The popup's look_largeimage button is made visible on every reply, including null or
		// failed ones.
		activity.popupWindow.getContentView().findViewById(R.id.look_largeimage).setVisibility(View.VISIBLE);
		if (result != null) {
			try {
				final JSONObject rspObj = new JSONObject((String) result);
				final String code = rspObj.getString("code");
				if (code != null && code.equals("0")) {
					// Only offset 0 rebuilds the list. Later pages have offset 1 from the
					// load-more task, so their rows are appended.
					if (activity.loadOffset == 0) {
						activity.newsList.clear();

						if (activity.listMode == 1 || activity.listMode == 3) {
							activity.newsList.add(new UserNewsListItem(0, UserSession.getInstance().personBgUrl,
									UserSession.getInstance().avatar, UserSession.getInstance().nickName));
							activity.newsList.add(new UserNewsListItem(activity.getString(R.string.now), 2));
						}
					}

					final String data = rspObj.getString("data");
					final JSONArray newsArry = new JSONArray(data);
					for (int i = 0; i < newsArry.length(); i++) {
						try {
						// A circle_id of 1 or less keeps the title "个人". For example, circle_id 5
						// takes its circle_name instead.
						String title = "个人";
						String imgUrl = "";
						int imgNum = 0;
						// Only when new_pic is 1 are pic_count and the url inside the first_pic
						// JSON string read. Otherwise the row has no image and a count of 0.
						if (newsArry.getJSONObject(i).getInt("new_pic") == 1) {
							imgNum = newsArry.getJSONObject(i).getInt("pic_count");
							String firstPic = newsArry.getJSONObject(i).getString("first_pic");
							imgUrl = new JSONObject(firstPic).getString("url");
						}

						if (newsArry.getJSONObject(i).getInt("circle_id") > 1)
							title = newsArry.getJSONObject(i).getString("circle_name");

						UserNewsListItem item = new UserNewsListItem(newsArry.getJSONObject(i).getString("nid"), newsArry.getJSONObject(i)
								.getString("content"), newsArry.getJSONObject(i).getString("circle_id"), title,
								newsArry.getJSONObject(i).getString("add_time"), imgUrl, newsArry.getJSONObject(i).getString("new_pic"),
								imgNum);
						activity.newsList.add(item);
						} catch (Exception ex) {
							// A malformed item is skipped so the rest of the page still loads.
							ex.printStackTrace();
						}
					}

					activity.adapter.setNewsList(activity.newsList);
					activity.newsListView.setVisibility(View.VISIBLE);
					activity.newsListView.getXListViewFooter().setVisibility(View.VISIBLE);
				} else if (code.equals("2440")) {
					activity.hasMore = false;
					activity.newsListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
					activity.newsListView.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.showToast(activity, rspObj.getString("msg"), Toast.LENGTH_SHORT);
					activity.newsListView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		activity.finishLoading();
	}

}

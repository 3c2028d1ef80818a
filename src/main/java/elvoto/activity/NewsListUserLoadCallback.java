/*
 * Parses a user news reply whose data holds news_info, an array of rows, and user_info with the
 * cover, avatar and nickname. A first page clears the list and starts it with a header row from
 * user_info, and the rows are then appended. Code 2440 rebuilds only that header and ends paging.
 * Other codes show msg and hide the list. A parse failure shows a load-failed toast, and
 * finishLoading runs on every path.
 */
package elvoto.activity;

import android.view.View;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserNewsListItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载用户动态列表回调
 */
class NewsListUserLoadCallback implements HttpCallback {

	private final NewsListActivity activity;

	NewsListUserLoadCallback(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		if (result != null) {
			try {
				final JSONObject rspObj = new JSONObject((String) result);
				final String code = rspObj.getString("code");
				if (code != null && code.equals("0")) {
					final String data = rspObj.getString("data");
					// data is read as a string and parsed again to reach news_info and user_info.
					final JSONObject data2 = new JSONObject(data);

					final String newsInfo = data2.getString("news_info");
					final String userInfo = data2.getString("user_info");
					final JSONObject userInfoJObj = new JSONObject(userInfo);

					if (activity.loadOffset == 0) {
						activity.newsList.clear();
						activity.newsList.add(new UserNewsListItem(0, userInfoJObj.getString("front_cover"), userInfoJObj
								.getString("avatar"), userInfoJObj.getString("nick_name")));
					}

					final JSONArray newsArry = new JSONArray(newsInfo);
					for (int i = 0; i < newsArry.length(); i++) {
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

						// This is a string compare, so any circle_id other than "1", including
						// "0", takes circle_name.
						if (!newsArry.getJSONObject(i).getString("circle_id").equals("1"))
							title = newsArry.getJSONObject(i).getString("circle_name");
						UserNewsListItem item = new UserNewsListItem(newsArry.getJSONObject(i).getString("nid"), newsArry.getJSONObject(i)
								.getString("content"), newsArry.getJSONObject(i).getString("circle_id"), title, newsArry.getJSONObject(i)
								.getString("add_time"), imgUrl, newsArry.getJSONObject(i).getString("new_pic"), imgNum);
						// A malformed row throws to the outer catch, which shows the failure
						// toast. Rows added before it remain in newsList, but the adapter is not
						// refreshed.
						activity.newsList.add(item);
					}

					activity.adapter.setNewsList(activity.newsList);
					activity.newsListView.setVisibility(View.VISIBLE);
					activity.newsListView.getXListViewFooter().setVisibility(View.VISIBLE);
				} else if (code.equals("2440")) {
					final String data = rspObj.getString("data");
					final JSONObject data2 = new JSONObject(data);
					final String userInfo = data2.getString("user_info");
					final JSONObject userInfoJObj = new JSONObject(userInfo);

					// With no rows, a first page still gets its header row built from user_info.
					if (activity.loadOffset == 0) {
						activity.newsList.clear();
						activity.newsList.add(new UserNewsListItem(0, userInfoJObj.getString("front_cover"), userInfoJObj
								.getString("avatar"), userInfoJObj.getString("nick_name")));
					}
					// Ending paging here makes the next load-more call show the finished hint
					// instead of sending a request.
					activity.hasMore = false;

					activity.newsListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
					activity.newsListView.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.showToast(activity, rspObj.getString("msg"), Toast.LENGTH_SHORT);
					activity.newsListView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Shown for any parse or cast failure in either branch, after the stack trace is
				// printed.
				ToastUtil.showToast(activity, "数据加载失败", Toast.LENGTH_SHORT);
			}
		}

		activity.finishLoading();
	}

}

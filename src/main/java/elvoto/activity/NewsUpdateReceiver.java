/*
 * Keeps the feed in step with broadcasts from other screens: each action updates the activity's
 * shared newsItems list or its mode and circle, then redraws through the adapter or reloads via
 * refreshData. News items are located by comparing their content field with the news_id extra, and
 * the first list entry acts as a header whose baseContent, baseImage and baseTitle hold the
 * avatar, nickname and background URL.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.ReviewListItem;
import app.elvoto.utils.LogUtils;

class NewsUpdateReceiver extends BroadcastReceiver
{

	final CircleNewsActivity activity;

	NewsUpdateReceiver(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{

		if ("has_changed_head".equals(intent.getAction()))
		{
			String myavatar = intent.getExtras().getString(
					"myavatar");
			String name = intent.getExtras()
					.getString("niname");
			int model = intent.getExtras().getInt("model");

			// Model 2 always updates the header; model 1 only does so when the current circle id
			// is "1". A missing or empty extra leaves its field unchanged.
			if (model == 2)
			{
				if (myavatar != null && !myavatar.equals(""))
					activity.newsItems.get(0).baseContent = myavatar;
				if (name != null && !name.equals(""))
					activity.newsItems.get(0).baseImage = name;
				activity.newsAdapter.setItems(activity.newsItems);

			} else if (model == 1 && activity.circleId.equals("1"))
			{
				if (myavatar != null && !myavatar.equals(""))
					activity.newsItems.get(0).baseContent = myavatar;
				if (name != null && !name.equals(""))
					activity.newsItems.get(0).baseImage = name;
				activity.newsAdapter.setItems(activity.newsItems);
			}

			LogUtils.debug("AllNewsActivity", "myavatar=" + myavatar);
		}

		if ("has_changed_signnature_image"
				.equals(intent.getAction()))
		{

			if (activity.mode == 1)
			{
				LogUtils.debug(
						"AllNewsActivity",
						"signnature_image_url="
								+ intent.getExtras().getString(
										"signnature_image_url"));

				activity.newsItems.get(0).baseTitle =
						intent.getExtras()
								.getString(
										"signnature_image_url");
				activity.newsAdapter.setItems(activity.newsItems);
			}

		}

		if ("update_review".equals(intent.getAction()))
		{
			String newsId = intent.getExtras().getString(
					"news_id");
			int replyCount = intent.getExtras().getInt(
					"comment_count");
			AllNewsItem item = null;
			// Stops at the first match; an unknown news id leaves item null and nothing changes.
			Iterator<AllNewsItem> iterator = activity.newsItems.iterator();

			while (iterator.hasNext())
			{
				AllNewsItem tempItem = iterator.next();
				if (tempItem.content.equals(newsId))
				{
					item = tempItem;
					break;
				}
			}

			if (item != null)
			{

				ReviewListItem replyItem = (ReviewListItem) intent
						.getExtras().getParcelable(
								"newscomment");

				// 只显示5个回复
				if (item.reviewList.size() == 5)
				{
					item.reviewList.remove(4);
				}
				// Example: with 5 replies listed, the last entry at index 4 is dropped and the new
				// reply goes to index 0, keeping 5 with the newest first; a shorter list just
				// grows by one.
				item.reviewList.add(0, replyItem);
				// The count comes from the broadcast rather than from the list length, which is
				// trimmed.
				item.replyCount = replyCount;

				activity.newsAdapter.setItems(activity.newsItems);

			}
		}

		if ("update_delete_myreview".equals(intent.getAction()))
		{
			String newsId = intent.getExtras().getString(
					"news_id");
			AllNewsItem item = null;
			Iterator<AllNewsItem> iterator = activity.newsItems.iterator();
			while (iterator.hasNext())
			{
				AllNewsItem tempItem = iterator.next();

				if (tempItem.content.equals(newsId))
				{
					item = tempItem;
					break;
				}
			}

			if (item != null)
			{

				String commentId = intent.getExtras().getString(
						"comment_id");

				// The count drops by one whether or not the comment is among the listed replies.
				item.replyCount--;

				// The loop breaks right after removal, so the cached size is never used past the
				// shortened list.
				for (int i = 0, size = item.reviewList.size(); i < size; i++)
				{

					if (((ReviewListItem) item.reviewList.get(i)).commentId
							.equals(commentId))
					{
						item.reviewList.remove(i);
						break;
					}

				}

				activity.newsAdapter.setItems(activity.newsItems);
			}
		}

		if ("update_notice_state".equals(intent.getAction()))
		{
			String newsId = intent.getExtras().getString(
					"news_id");

			AllNewsItem item = null;
			Iterator<AllNewsItem> iterator = activity.newsItems.iterator();
			while (iterator.hasNext())
			{
				AllNewsItem tempItem = iterator.next();

				if (tempItem.content.equals(newsId))
				{
					item = tempItem;
					break;
				}
			}

			if (item != null)
			{
				// Only the matched item in memory changes; nothing is sent to the server.
				item.fileUrl = "1";

				activity.newsAdapter.setItems(activity.newsItems);
			}

		}

		if ("cn.wec.circle.update".equals(intent.getAction()))
		{
			// Switches the feed to mode 2 for the broadcast circle; the adapter's display mode is
			// set before refreshData so the reload uses the new mode.
			activity.circleId = intent.getExtras().getString(
					"circleId");
			activity.circleTitle = intent.getExtras().getString(
					"circlename");

			activity.mode = 2;
			activity.newsAdapter.setDisplayMode(activity.mode);
			activity.refreshData();
		}
		// The model extra becomes the mode; without it (a forward) the feed reloads in its own mode.
		if ("cn.wec.circle.quit".equals(intent.getAction()))
		{
			int model = intent.getExtras().getInt("model", activity.mode);

			activity.mode = model;
			activity.newsAdapter.setDisplayMode(activity.mode);
			activity.refreshData();
		}

		if ("remove_new_detail_state".equals(intent.getAction()))
		{
			String newsId = intent.getExtras().getString(
					"news_id");

			AllNewsItem item = null;
			Iterator<AllNewsItem> iterator = activity.newsItems.iterator();
			while (iterator.hasNext())
			{
				AllNewsItem tempItem = iterator.next();

				if (tempItem.content.equals(newsId))
				{
					item = tempItem;
					break;
				}
			}

			// The item is removed only when delcode is 1; a missing delcode reads as 0 and keeps
			// it.
			if (item != null && intent.getExtras().getInt("delcode") == 1)
			{
				activity.newsItems.remove(item);

				activity.newsAdapter.setItems(activity.newsItems);
			}
		}

		if ("feedback".equals(intent.getAction()))
		{
			// Unlike the circle update action, circleTitle is left as it was.
			activity.circleId = intent.getExtras().getString(
					"circleId");
			activity.mode = 2;

			activity.newsAdapter.setDisplayMode(activity.mode);
			activity.refreshData();
		}
	}
}

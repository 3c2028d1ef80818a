/*
 * A long press on a news row opens or closes the same news action popup, using the same rules as
 * the menu button to choose the visible actions. Here the post is the tag of the nname view found
 * inside the pressed row itself. It returns false, so the long press is not marked as consumed.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class CircleNewsMenuLongClickListener implements
		android.view.View.OnLongClickListener
{

	final CircleNewsActivity activity;

	CircleNewsMenuLongClickListener(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v)
	{
		AllNewsItem item = (AllNewsItem) v.findViewById(R.id.nname)
				.getTag();

		View popView = activity.newsMenuPopup.getContentView();

		TextView newsDel = (TextView) popView.findViewById(R.id.news_del);
		TextView newsReport = (TextView) popView
				.findViewById(R.id.news_report);
		TextView newsSetTop = (TextView) popView
				.findViewById(R.id.news_settop);
		TextView newsCancelTop = (TextView) popView
				.findViewById(R.id.news_canceltop);
		TextView newsChat = (TextView) popView
				.findViewById(R.id.chat);
		TextView newsCancel = (TextView) popView
				.findViewById(R.id.news_menu_cancel);

		// Chat and report are offered only on posts whose tag differs from the session user id.
		if (item.tag.equals(
				UserSession.getInstance().userId))
		{
			newsChat.setVisibility(View.GONE);
		} else
		{
			newsChat.setVisibility(View.VISIBLE);
		}

		if (!item.tag.equals(
				UserSession.getInstance().userId))
		{
			newsReport.setVisibility(View.VISIBLE);
		} else
		{
			newsReport.setVisibility(View.GONE);
		}

		// && binds tighter than ||, so this reads as (authorName set and type 1) or the user's own
		// post.
		if (item.authorName != null
				&& item.newsType == 1
				|| item.tag.equals(
						UserSession.getInstance().userId))
		{
			newsDel.setVisibility(View.VISIBLE);

			// authorName "1" or "1574", or a type other than 1, offers delete alone with no top
			// entries.
			if ("1".equals(item.authorName)
					|| String.valueOf(1574).equals(item.authorName)
					|| item.newsType != 1)
			{
				newsDel.setBackgroundResource(R.drawable.copy_menu_item_s2);
				newsSetTop.setVisibility(View.GONE);
				newsCancelTop.setVisibility(View.GONE);

			} else
			{
				// address "1" shows cancel-top; any other value shows set-top.
				if (item.address.equals("1"))
				{
					newsSetTop.setVisibility(View.GONE);
					newsCancelTop.setVisibility(View.VISIBLE);
				} else
				{
					newsSetTop.setVisibility(View.VISIBLE);
					newsCancelTop.setVisibility(View.GONE);
				}
			}

		} else
		{
			// Otherwise the menu keeps report, with the copy_menu_item_s2 background, and hides
			// delete and both top entries.
			newsReport.setBackgroundResource(R.drawable.copy_menu_item_s2);
			newsDel.setVisibility(View.GONE);
			newsSetTop.setVisibility(View.GONE);
			newsCancelTop.setVisibility(View.GONE);
		}

		// The item is stored on the cancel entry so the popup holds the pressed post.
		newsCancel.setTag(item);

		if (activity.newsMenuPopup.isShowing())
		{
			activity.newsMenuPopup.dismiss();
		} else
		{
			activity.newsMenuPopup.showAtLocation(
					(View) activity.findViewById(R.id.allnewsll),
					Gravity.CENTER, 0, 0);

		}

		return false;
	}
}

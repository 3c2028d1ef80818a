/*
 * On click, opens WriteNewsActivity with model 1 and circle_id "1"; these values are fixed,
 * whatever view was clicked and whatever news is shown.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

class WriteNewsClickListener implements View.OnClickListener
{
	final NewsDetailActivity activity;
	
	WriteNewsClickListener(NewsDetailActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View view)
	{
		Intent writeNews = new Intent(activity, WriteNewsActivity.class);
		writeNews.putExtra("model", 1);
		writeNews.putExtra("circle_id", "1");
		activity.startActivity(writeNews);
	}
}

/*
 * Opens a circle from a clicked view whose tag holds an AllNewsItem, using authorName as the
 * circle id: an item with viewMode 1 goes to CircleNewsActivity and any other item goes to
 * CircleIntroActivity.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.elvoto.datamodel.AllNewsItem;

class CircleClickListener implements View.OnClickListener {
	final HotNewsActivity activity;
    
	CircleClickListener(HotNewsActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
				AllNewsItem tag = (AllNewsItem) v.getTag();
				if (tag.viewMode == 1)
				{
					Intent intent = new Intent(activity, CircleNewsActivity.class);
					intent.putExtra("circle_id", tag.authorName);
					intent.putExtra("titlename", tag.title);
					// Circle id "1" opens the news screen in model 3, and every other circle id
					// opens it in model 2.
					if (tag.authorName.equals("1"))
						intent.putExtra("model", 3);
					else
						intent.putExtra("model", 2);
					activity.startActivity(intent);
				} else
				{
					Intent intent = new Intent(activity, CircleIntroActivity.class);
					intent.putExtra("circleId", tag.authorName);
					activity.startActivity(intent);
				}

	}
    
}

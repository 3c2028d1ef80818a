package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.AllNewsItem;

class AllNewsClickListener implements View.OnClickListener
{
	final AllNewsActivity activity;
	
	AllNewsClickListener(AllNewsActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void onClick(View v) 
	{
		// The view's tag must hold the AllNewsItem for the tapped row.
		final AllNewsItem ai = (AllNewsItem) v.getTag();
		activity.receiveNotice(ai.content, ai.authorName, v);
	}
}

/*
 * Opens the AllNewsActivity post menu for the AllNewsItem tagged on the clicked view itself; an
 * untagged view passes null.
 */
package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.AllNewsItem;

class AllNewsMenuClickListener implements View.OnClickListener {
	final AllNewsActivity activity;

	AllNewsMenuClickListener(AllNewsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AllNewsItem item = (AllNewsItem) v.getTag();
		activity.showNewsMenu(item);
	}
}

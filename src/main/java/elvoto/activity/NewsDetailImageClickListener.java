/*
 * Opens LookLargeImageActivity with model 2 for an image grid on the detail screen, passing the
 * whole URL list.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import lww.qqschool.R;

class NewsDetailImageClickListener implements AdapterView.OnItemClickListener {

	private final NewsDetailActivity activity;

	NewsDetailImageClickListener(final NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Every cell's itemtag child carries the full list. The position says where to start, so
		// tapping the third cell shows index 2 first.
		ArrayList<String> urls = (ArrayList<String>) view.findViewById(R.id.itemtag).getTag();

		Intent intent = new Intent(activity, LookLargeImageActivity.class);
		intent.putExtra("begin_show_id", position);
		intent.putExtra("imagepath", urls);
		intent.putExtra("model", 2);
		activity.startActivity(intent);
	}
}

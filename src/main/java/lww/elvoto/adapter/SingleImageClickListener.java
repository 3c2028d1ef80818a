/*
 * Opens LookLargeImageActivity for a single image. The clicked view's tag must be the image URL
 * String, which is wrapped in a one-element list and shown from index 0 with model 2, started from
 * the NewsAdapter's activity.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import elvoto.activity.LookLargeImageActivity;

class SingleImageClickListener implements View.OnClickListener {
	final NewsAdapter ad;

	SingleImageClickListener(NewsAdapter ad) {
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		String imageUrl = (String) v.getTag();
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageUrl);
		Intent intent = new Intent(ad.activity, LookLargeImageActivity.class);
		intent.putExtra("begin_show_id", 0);
		intent.putExtra("imagepath", imageUrls);
		intent.putExtra("model", 2);
		ad.activity.startActivity(intent);
	}
}

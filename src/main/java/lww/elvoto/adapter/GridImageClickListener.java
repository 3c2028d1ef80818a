/*
 * Opens LookLargeImageActivity for the clicked grid image, passing the full URL list, the image's
 * id tag as the start index and model 2, and starts it from the adapter's context.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import lww.qqschool.R;
import elvoto.activity.LookLargeImageActivity;
import lww.elvoto.view.mImageView;

class GridImageClickListener implements View.OnClickListener {

    final NewsImageAdapter ad;

    GridImageClickListener(NewsImageAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        // The clicked mImageView must sit two levels below a view holding R.id.itemtag, whose tag
        // is the ArrayList of image URLs.
        View parent = (View) (v.getParent().getParent());
        View view = parent.findViewById(R.id.itemtag);
        @SuppressWarnings("unchecked")
        ArrayList<String> imageUrls = (ArrayList<String>) view.getTag();
        mImageView imageView = (mImageView) v;
        int id = imageView.getIdTag();
        Intent intent = new Intent(ad.context, LookLargeImageActivity.class);
        intent.putExtra("begin_show_id", id);
        intent.putExtra("imagepath", imageUrls);
        intent.putExtra("model", 2);
        ad.context.startActivity(intent);
    }
}

/*
 * Opens LookLargeImageActivity with model 2 at the image tapped in a news item's image grid.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import lww.qqschool.R;
import elvoto.activity.LookLargeImageActivity;

class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final NewsAdapter adapter;

    ImageItemClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView,
                            View paramView, int paramInt, long paramLong) {
        // The tapped cell's R.id.itemtag view must carry the image paths as an ArrayList<String>.
        // The cast is unchecked.
        View ahs = paramView.findViewById(R.id.itemtag);
        ArrayList<String> imagepath = (ArrayList<String>) ahs.getTag();
        Intent intent = new Intent(adapter.activity,
                LookLargeImageActivity.class);
        // The position becomes the start index, so tapping the third image passes 2.
        intent.putExtra("begin_show_id", paramInt);
        intent.putExtra("imagepath", imagepath);
        intent.putExtra("model", 2);
        adapter.activity.startActivity(intent);
    }
}

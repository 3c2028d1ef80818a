/*
 * Binds a list of DynamicItem entries to square grid cells, each showing either a picture or
 * expression-converted text. Cells are inflated once, sized to the grid's column width, and reused
 * through a DynamicGridHolder kept in the view's tag. Items of type 1 show the mid_ variant of
 * their photo; every other type shows its content text.
 */
package lww.wecircle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.DynamicItem;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.MyGridView;

public class DynamicGridAdapter extends BaseAdapter {

	private ArrayList items;
	private Context context;

	private MyGridView gridView;
	private LayoutInflater inflater;

	public DynamicGridAdapter(Context context, MyGridView gridView,
			ArrayList items) {
		this.items = items;
		this.context = context;
		this.gridView = gridView;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		DynamicGridHolder holder;

		if (convertView != null) {

			holder = (DynamicGridHolder) convertView.getTag();

		} else {
			convertView = inflater.inflate(R.layout.frienddymn_griditem, null);

			holder = new DynamicGridHolder(this);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.dymn_image);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_content);

			// Both views become squares of the column width. This runs only on inflation, so
			// reused cells keep that size.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView
					.getLayoutParams();
			layoutParams.width = gridView.getGidColumnWidth();
			layoutParams.height = layoutParams.width;

			layoutParams = (RelativeLayout.LayoutParams) holder.textView
					.getLayoutParams();
			layoutParams.width = gridView.getGidColumnWidth();
			layoutParams.height = layoutParams.width;

			convertView.setTag(holder);
		}

		if (((DynamicItem) items.get(position)).type == 1) {
			String photoUrl = ((DynamicItem) items.get(position)).photoUrl;
			// Puts mid_ before the file name: "a/b/c.jpg" becomes "a/b/mid_c.jpg", and a URL with
			// no slash gets mid_ at the front. A null photoUrl throws.
			String smallPhotoUrl = photoUrl.substring(0,
					photoUrl.lastIndexOf("/") + 1)
					+ "mid_"
					+ photoUrl.substring(photoUrl.lastIndexOf("/") + 1);
			if (holder != null) {
				holder.imageView.setTag(smallPhotoUrl);

				if (smallPhotoUrl.equals("TAKE_PHONE")) {
					holder.imageView.setImageResource(R.drawable.news_takephoto_s);
				} else {
					ImageLoader.getInstance().displayImage(smallPhotoUrl,
							holder.imageView, R.drawable.no_image_bg, null);
				}

				// Both visibilities are set on each bind because a reused cell may last have shown
				// the other kind.
				holder.imageView.setVisibility(View.VISIBLE);
				holder.textView.setVisibility(View.GONE);
			}

		} else {
			// Any type other than 1 is treated as text.
			holder.textView.setText(FaceConversionUtil.getInstance()
					.convertExpressions(context,
							((DynamicItem) items.get(position)).content, 2));
			holder.textView.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.GONE);
		}

		return convertView;
	}
}

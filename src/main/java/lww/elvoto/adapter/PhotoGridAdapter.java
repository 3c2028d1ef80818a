/*
 * Fills a GridView with image cells from a list of strings, each a URL, a path, or the marker
 * "TAKE_PHONE", which shows a fixed drawable instead of a loaded image. In displayMode 0, every
 * cell is resized to a square one third of the width left after subtracting two review_head_size
 * dimens from the screen's smaller side. Other modes keep the layout's size. setItems can swap the
 * list without notifying, leaving the redraw to its caller.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import app.elvoto.utils.ImageLoader;

public class PhotoGridAdapter extends BaseAdapter {
	private ArrayList items;
	private Context context;
	private LayoutInflater inflater;
	private GridView gridView;
	private int displayMode = 0;
	private static final ColorDrawable transparentDrawable = new ColorDrawable(
			android.R.color.transparent);

	public PhotoGridAdapter(Context context, GridView gridView, ArrayList items,
			int displayMode) {
		this.items = items;
		this.context = context;
		this.gridView = gridView;
		this.inflater = LayoutInflater.from(context);
		this.displayMode = displayMode;
	}

	public void setItems(ArrayList items, boolean notifyDataSetChanged) {
		this.items = items;
		if (notifyDataSetChanged)
			this.notifyDataSetChanged();
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem, null);
			holder = new PhotoViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.circlemember_image);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		String data = (String) items.get(position);

		if (displayMode == 0) {
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
			// For example, a 1080 px smaller side and a 30 px dimen give (1080 - 60) / 3 = 340 px,
			// with integer division dropping any remainder.
			para.width = (App.getMinScreenSize() - context.getResources().getDimensionPixelSize(R.dimen.review_head_size) * 2) / 3;
			para.height = para.width;
			holder.image.setLayoutParams(para);
		}

		if (holder != null) {
			if (data.equals("TAKE_PHONE")) {
				// Tagging the marker means a later bind of this view to a real image sees a
				// different tag and resets to the placeholder first.
				holder.image.setTag(data);
				holder.image.setImageResource(R.drawable.news_takephoto_s);
			} else {
				// Only absolute URLs get "mid_" before the file name; local paths load unchanged.
				if (data.startsWith("http")) {
					data = data.substring(0, data.lastIndexOf("/") + 1)
							+ "mid_"
							+ data.substring(data.lastIndexOf("/") + 1);
				}
				// When the cell last showed a different source, no_image_bg is set as both image
				// and background before the new load.
				if (holder.image.getTag() != null
						&& !((String) holder.image.getTag()).equals(data)) {
					holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image_bg));
					holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no_image_bg));
				}
				holder.image.setTag(data);
				ImageLoader.getInstance().displayImage(
						data,// source url
						holder.image,// target ImageView
						R.drawable.no_image_bg,// default pic ID
						null);// listener (callback)

				// Each image cell's itemtag view carries the whole list, not just its own entry.
				convertView.findViewById(R.id.itemtag).setTag(items);
			}
		}
		return convertView;
	}
}

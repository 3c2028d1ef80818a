/*
 * Feeds a grid of photo albums, where each row shows the first photo of an album as a square cover
 * and the album name followed by its photo count. The album list is handed in once through the
 * constructor and read by position. Rows are inflated on first use and then reused through the
 * holder stored in the view's tag.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.PhotoAlbumEntity;
import lww.elvoto.datamodel.PhotoItem;
import app.elvoto.utils.ImageLoader;

public class AlbumAdapter extends BaseAdapter {

	private List albums;
	private Context context;
	/**
	 * Overwritten on every getView call, so it only refers to the row currently being bound.
	 */
	private AlbumHolder holder;
	/**
	 * Incremented once per getView call.
	 */
	int renderCount = 0;

	public AlbumAdapter(List bitmapList,
                        Context context) {
		super();
		this.albums = bitmapList;
		this.context = context;
	}

	@Override
	public int getCount() {
		if (this.albums == null)
			return 0;
		return this.albums.size();
	}

	@Override
	public Object getItem(int position) {
		return this.albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photoalbum_item, null);
			holder = new AlbumHolder();
			holder.cover = (ImageView) convertView
					.findViewById(R.id.photoalbum_item_image);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.cover
					.getLayoutParams();
			// Square cover side is half of the screen width minus eight item spaces, e.g. (1080 -
			// 8*10) / 2 = 500 px; it is applied only when a row is first inflated.
			params.width = (App.screenWidth - context.getResources()
					.getDimensionPixelSize(R.dimen.gridview_itemSpace) * 8) / 2;
			params.height = params.width;
			holder.cover.setLayoutParams(params);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.photoalbum_item_name);
			convertView.setTag(holder);
		} else {
			holder = (AlbumHolder) convertView.getTag();
		}
		// Each album needs at least one photo in getBitList(), since the first entry's path is the
		// cover; im_msg_image is passed as the placeholder.
		ImageLoader.getInstance().displayImage(
				((PhotoItem) ((PhotoAlbumEntity) albums.get(position)).getBitList().get(0))
						.getPath(), holder.cover, R.drawable.im_msg_image,
				null);
		holder.nameText.setText(((PhotoAlbumEntity) albums.get(position))
				.getName()
				+ " ( " + ((PhotoAlbumEntity) albums.get(position)).getCount()
				+ " )");
		holder.nameText.setSingleLine(true);
		holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
		renderCount++;
		return convertView;
	}

}

/*
 * Feeds a grid of circles, each cell showing a logo and a name. Every cell is a third of the
 * shorter screen side, less margins, wide and half that tall. The logo URL is switched to its
 * "mid_" variant and loaded through ImageLoader, and the URL is kept in the image view's tag to
 * spot recycled cells. Taps on a logo go to the listener given at construction, and each cell's
 * circledataItem is stored in its name view's tag.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.circledataItem;
import app.elvoto.utils.ImageLoader;

public class AdCircleGridAdapter  extends BaseAdapter {
	private static final ColorDrawable transparentDrawable = new ColorDrawable(android.R.color.transparent);
	private ArrayList items;
	private Context context;
	private GridView gridView;
	
	private LayoutInflater inflater;
	private int itemSize;
	View.OnClickListener itemClickListener;
	
	
	
	public AdCircleGridAdapter(Context context,ArrayList items,GridView gridView,View.OnClickListener itemClickListener){
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.gridView = gridView;
		this.itemClickListener = itemClickListener;
		
		// three items per row, with the margins taken off
		itemSize = (App.getMinScreenSize()-context.getResources().getDimensionPixelSize(R.dimen.image_item_margin)*3)/3;
		
	}
	
	/**
	 * Replaces the list reference, not its contents, and redraws the grid.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	
	
	@Override
	public int getCount() {
		return items==null ? 0 : items.size();
	}

	/**
	 * No item or id is exposed through the adapter. Each cell's circledataItem is reached through
	 * the name view's tag set in getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleGridViewHolder holder = null;
		
		String url;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fc_griditem, null);
			// The cell is itemSize wide and half as tall, and the logo inside is given the same
			// size, so logos show at 2:1.
			convertView.setLayoutParams(new GridView.LayoutParams(itemSize, itemSize/2));
			holder = new CircleGridViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.cir_logo);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
			params.width = itemSize;
			params.height = params.width/2;
			holder.imageView.setLayoutParams(params);
			
			convertView.setTag(holder);
		}else {
			holder = (CircleGridViewHolder)convertView.getTag();
		}
		
		// items must hold circledataItem objects; any other type fails this cast.
		circledataItem item = (circledataItem) items.get(position);
		
		url = item.logoUrl;
		
		String newkey;
		if(url.startsWith("http")){
			if(!url.contains("mid_")){
				newkey = url.substring(0, url.lastIndexOf("/") + 1);  
				newkey = newkey + "mid_";
				newkey = newkey + url.substring(url.lastIndexOf("/") + 1);
				url = newkey;
			}
		}  
		
		// When a recycled cell last showed a different URL, the default logo is set at once so the
		// old circle's image is not left up while the new one loads. A new cell has no tag and
		// keeps its layout's image.
		if(holder.imageView.getTag()!=null && !((String)holder.imageView.getTag()).equals(url)){
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_circle_logo));
			holder.imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_circle_logo));
		}
		
			
		holder.nameView.setText(item.circleName);
		holder.imageView.setTag(url);
		holder.imageView.setOnClickListener(itemClickListener);
		holder.nameView.setTag(item);
		
		ImageLoader.getInstance().displayImage(url, holder.imageView, R.drawable.default_circle_logo, null);
		return convertView;
	}
	
}

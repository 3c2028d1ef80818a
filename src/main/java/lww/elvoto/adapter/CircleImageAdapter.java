/*
 * Shows a grid of images from a list of URL strings, one circlemember_image_griditem cell per
 * entry, with the holder kept as the cell's tag. The entry "TAKE_PHONE" shows a fixed take-photo
 * drawable instead of a loaded image. Entries starting with "http" are rewritten to their "mid_"
 * size before loading through the shared ImageLoader. The constructor registers the adapter as the
 * grid's scroll listener, replacing any listener set before, and both scroll callbacks do nothing.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import lww.qqschool.R;
import app.elvoto.utils.ImageLoader;

public class CircleImageAdapter  extends BaseAdapter implements  AbsListView.OnScrollListener {
	private static final ColorDrawable transparentDrawable = new ColorDrawable(android.R.color.transparent);
	private LayoutInflater inflater;
	private ArrayList items;
	private Context context;
	private GridView gridView;
	
	
	public CircleImageAdapter(Context context,GridView gridView,ArrayList items){
		this.items = items;		
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.gridView = gridView;
		this.gridView.setOnScrollListener(this);
		
	}

	@Override
	public int getCount() {
		return items==null ? 0 : items.size();
	}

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
		
		CircleImageViewHolder holder = null;
		String headUrl;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circlemember_image_griditem, null);
			holder = new CircleImageViewHolder(this);
			holder.imageView = (ImageView)convertView.findViewById(R.id.circlemember_image);
			convertView.setTag(holder);
		}else {
			holder = (CircleImageViewHolder)convertView.getTag();
		}
		// Each entry must be a non-null String, since equals is called on it next.
		headUrl = (String) items.get(position);
		if(holder!=null){
			if(headUrl.equals("TAKE_PHONE")){
				// Tagging the cell with "TAKE_PHONE" makes a later reuse of this cell for a real
				// URL hit the reset at the tag check below.
				holder.imageView.setTag(headUrl);
				holder.imageView.setImageResource(R.drawable.news_takephoto_s);
			}else{
				// remote images are loaded in their "mid_" size
				if (headUrl.startsWith("http")) {  
					// A path ending in "/photos/x.jpg" becomes one ending in "/photos/mid_x.jpg".
					// There is no check for an existing "mid_", so such a URL gets a second
					// prefix.
					String newkey = headUrl.substring(0, headUrl.lastIndexOf("/") + 1);  
					newkey = newkey + "mid_";
					newkey = newkey + headUrl.substring(headUrl.lastIndexOf("/") + 1);
					headUrl = newkey;
				}  
				// When the recycled cell last showed another URL, the default head image is set
				// first, so the previous entry's picture is replaced before the new load starts.
				if(holder.imageView.getTag()!=null && !((String)holder.imageView.getTag()).equals(headUrl)){
					holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.user60_60));

				}
				holder.imageView.setTag(headUrl);
				ImageLoader.getInstance().displayImage(headUrl, holder.imageView, R.drawable.user60_60, null);
			}
		}
		return convertView;
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}

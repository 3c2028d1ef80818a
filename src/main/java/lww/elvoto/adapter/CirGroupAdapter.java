/*
 * Fills rows of a swipeable list from a caller-supplied list of CirGroupItem entries. getView
 * inflates the cirgroupitem layout only for new rows and keeps their child views in a
 * CirGroupViewHolder stored as the row's tag. It rebinds every field on each call, so a recycled
 * row shows the current item. The logo is loaded in its "mid_" size through the shared
 * ImageLoader, the permission code picks an icon, and the mode decides whether the edit and remove
 * listeners are attached.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.CirGroupItem;
import app.elvoto.utils.ImageLoader;

public class CirGroupAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	
	/**
	 * Holds CirGroupItem objects; getView casts each entry, so any other type fails with
	 * ClassCastException when its row is bound.
	 */
	private ArrayList items;
	private Context context;
	private SwipeListView swipeListView;
	/**
	 * Only the values 1 and 2 make getView attach the edit and remove listeners.
	 */
	private int mode;
	
	private View.OnClickListener removeClickListener;
	private View.OnClickListener editClickListener;
	private View.OnClickListener headClickListener;
	
	/**
	 * The list is kept by reference, not copied, so getCount always reads its current size.
	 */
	public CirGroupAdapter(Context context,SwipeListView swipeListView,ArrayList items,View.OnClickListener editClickListener,View.OnClickListener headClickListener,View.OnClickListener removeClickListener,int mode){
		this.items = items;		
		this.context = context;
		this.swipeListView = swipeListView;
		this.editClickListener = editClickListener;
		this.headClickListener = headClickListener;
		this.removeClickListener = removeClickListener;
		
		inflater = LayoutInflater.from(context);
		
		this.mode = mode;
		
	}
	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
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
		
		CirGroupViewHolder holder = null;
		
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cirgroupitem, null);
			holder = new CirGroupViewHolder(this);
			holder.imageView = (ImageView)convertView.findViewById(R.id.circle_image);
			holder.titleView = (TextView)convertView.findViewById(R.id.circle_title);
			holder.permissionView = (TextView)convertView.findViewById(R.id.circle_permission);
			holder.numView = (TextView)convertView.findViewById(R.id.circle_num);
			holder.removeButton = (Button)convertView.findViewById(R.id.remove);
			convertView.setTag(holder);
		}else {
			holder = (CirGroupViewHolder)convertView.getTag();
		}
		
		// item.logoUrl must not be null, because contains is called on it below.
		CirGroupItem item = (CirGroupItem)items.get(position);
		String smallimage = item.logoUrl;
		String logoMidUrl = smallimage;
		// use the "mid_" size unless the URL already points to it
		if(!logoMidUrl.contains("mid_")){
			// Example: "img/logo.png" keeps "img/", gets "mid_", then "logo.png", giving
			// "img/mid_logo.png"; without any slash the result is "mid_" plus the whole string.
			// The check above looks anywhere in the URL, so "mid_" in a directory name also skips
			// this rewrite.
			logoMidUrl = logoMidUrl.substring(0, logoMidUrl.lastIndexOf("/") + 1);  
			logoMidUrl = logoMidUrl + "mid_";
			logoMidUrl = logoMidUrl + smallimage.substring(smallimage.lastIndexOf("/") + 1);
		}
		
		ImageLoader.getInstance().displayImage(logoMidUrl, holder.imageView, R.drawable.default_circle_logo, null);
		
		holder.titleView.setText(item.name);
		// Permission 1 shows the public icon, 4 the private icon, and every other value, 0
		// included, the conform icon.
		if(item.permission == 1){
			holder.permissionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_public_logo, 0, 0, 0);
		}else if(item.permission == 4){
			holder.permissionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_private_logo, 0, 0, 0);
		}else{
			holder.permissionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_conform_logo, 0, 0, 0);
		}
		
		holder.numView.setText("("+item.memberCount+")");
		// The title view's tag carries the row's CirGroupItem, so code holding a view of this row
		// can reach the item.
		holder.titleView.setTag(item);
		
		// do_circle is found through the title's parent. In other modes this adapter sets no
		// listener on it or on the remove button. After this block do_circle always gets a
		// transparent background, item.mark, blue text and tag 1.
		if(mode == 1 || mode == 2){
			holder.removeButton.setOnClickListener(removeClickListener);
			((View)holder.titleView.getParent()).findViewById(R.id.do_circle).setOnClickListener(editClickListener);
			((TextView)((View)holder.titleView.getParent()).findViewById(R.id.do_circle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.editcir, 0);
		}
		
		((TextView)((View)holder.titleView.getParent()).findViewById(R.id.do_circle)).setBackgroundColor(context.getResources().getColor(R.color.transparent));
		((TextView)((View)holder.titleView.getParent()).findViewById(R.id.do_circle)).setText(item.mark);
		((TextView)((View)holder.titleView.getParent()).findViewById(R.id.do_circle)).setTextColor(context.getResources().getColor(R.color.blue));
		((TextView)((View)holder.titleView.getParent()).findViewById(R.id.do_circle)).setTag(1);
		// The head listener is attached in every mode, unlike the edit and remove listeners.
		holder.imageView.setOnClickListener(headClickListener);
		
		return convertView;
	}
	
}

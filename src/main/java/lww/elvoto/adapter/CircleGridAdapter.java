/*
 * Binds a list of circle records to grid cells, each showing a logo, a name, a permission icon, a
 * member count and a side button whose look depends on the mode given at construction. The
 * constructor works out the logo width once from the smallest screen side, and every new cell
 * reuses it. getView recycles cells through a CircleViewHolder kept in the view's tag. It puts the
 * circle on the logo's tag so that the shared item click listener, attached to the logo's
 * grandparent, can tell the cells apart. setCircles swaps the list and redraws.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.circledataItem;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.XListView;

/**
 * 圈子页面适配器
 * */
public class CircleGridAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements are cast to circledataItem in getView; null is allowed and counts as
	 * zero items.
	 */
	private ArrayList circles;
	private Context context;
	private XListView listView;
	private LayoutInflater inflater;
	private int itemWidth;
	private String filter;
	private View.OnClickListener itemClickListener;
	private View.OnClickListener writeTagClickListener;
	private int mode=1;

	public CircleGridAdapter(Context context, XListView listView,
			ArrayList circles, View.OnClickListener itemClickListener,View.OnClickListener writeTagClickListener,int mode) {
		this.circles = circles;
		this.context = context;
		this.listView = listView;
		this.itemClickListener = itemClickListener;
		this.writeTagClickListener = writeTagClickListener;
		this.mode=mode;
		// Three logos and three margins fill the smallest screen side, so with 1080 px and a 10 px
		// margin each logo is (1080 - 30) / 3 = 350 px wide.
		itemWidth = (App.getMinScreenSize() - context.getResources()
				.getDimensionPixelSize(R.dimen.image_item_margin) * 3) / 3;
		inflater = LayoutInflater.from(context);
	}

	public void setFilter(String s) {
		this.filter = s;
	}

	public void setCircles(ArrayList circles) {
		this.circles = circles;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return circles == null ? 0 : circles.size();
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
		CircleViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.selciritem,
					null);
			holder = new CircleViewHolder(this);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.circle_image);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.circle_title);
			holder.permissionText = (TextView) convertView
					.findViewById(R.id.circle_permission);
			holder.numText = (TextView) convertView
					.findViewById(R.id.circle_num);
			// The logo's parent must give it FrameLayout params or this cast fails; the height is
			// half the width, so a 350 px logo is 175 px tall.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.logo
					.getLayoutParams();
			lp.width = itemWidth;
			lp.height = lp.width / 2;
			convertView.setTag(holder);
		} else {
			holder = (CircleViewHolder) convertView.getTag();
		}

		// The position must lie in the current list, and its element must be a circledataItem or
		// the cast throws.
		circledataItem circle = (circledataItem) circles.get(position);

		String thumbUrl=circle.logoUrl;
		// Adds the "mid_" prefix only if the URL lacks it and the circle is not "1". logoUrl
		// must not be null.
		if(!thumbUrl.contains("mid_") && !circle.circleId.equals("1"))
			thumbUrl=thumbUrl.substring(0, thumbUrl.lastIndexOf("/")+1)+"mid_"+thumbUrl.substring(thumbUrl.lastIndexOf("/")+1); 
		ImageLoader.getInstance().displayImage(thumbUrl, holder.logo, R.drawable.default_circle_logo,
						null); 
		
		holder.titleText.setText(circle.circleName);

		// Authority 1 shows the public icon, 4 shows the private icon, and any other value shows
		// the conform icon.
		if (circle.authority == 1)// 公开
			holder.permissionText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.authority_public_logo, 0, 0, 0); 
		else if(circle.authority == 4)
				holder.permissionText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.authority_private_logo, 0, 0, 0);
				else
			holder.permissionText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.authority_conform_logo, 0, 0, 0);

		holder.numText.setText("(" + circle.memberCount + ")");

		((View) holder.logo.getParent().getParent()).setOnClickListener(itemClickListener);
		 
		// Every cell's grandparent gets the same itemClickListener, so the circle travels on the
		// logo's tag for that listener to read.
		holder.logo.setTag(circle);// 传递circle	
		
		// Modes 2, 3 and 5 hide write_tag, and any other mode shows it with the edit icon. Mode 4
		// instead clears the icon, sets the blue background and the apply-relative text, and is
		// the only mode that sets writeTagClickListener on it. mode has no setter, so all cells
		// share one look.
		if(mode!=2 && mode!=3 &&mode!=5){
			((View) holder.logo.getParent().getParent()).findViewById(R.id.write_tag).setVisibility(View.VISIBLE);
			((TextView) ((View) holder.logo.getParent().getParent()).findViewById(R.id.write_tag)).setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.editcir, 0, 0, 0); 
			 //关联圈子时候，右边按钮为申请关联圈子
			 if(mode==4)
			 {
				 ((TextView) ((View) holder.logo.getParent().getParent()).findViewById(R.id.write_tag)).setCompoundDrawablesWithIntrinsicBounds(
							0, 0, 0, 0); 
				 ((View) holder.logo.getParent().getParent()).findViewById(R.id.write_tag).setBackgroundResource(R.drawable.blue_s);
				 ((TextView) ((View) holder.logo.getParent().getParent()).findViewById(R.id.write_tag)).setText(R.string.apply_relative);
				 ((View) holder.logo.getParent().getParent()).findViewById(R.id.write_tag).setOnClickListener(writeTagClickListener);
				 
			 }
		}else{
			((View) holder.logo.getParent().getParent()).findViewById(R.id.write_tag).setVisibility(View.GONE);
		}
		
		return convertView;
	}

}

/*
 * Shows a list of circles. Each row has a logo, a name that can highlight a search keyword, a
 * joined count and a selected or unselected icon. getView reuses a recycled row's holder from its
 * tag, or inflates upcirlistitem and builds a holder, and then binds the UpCirListItem at that
 * position. setItems swaps the list and redraws, while setKeyword only stores the keyword, so it
 * takes effect at the next bind.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.UpCirListItem;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.XListView;

public class UpCircleAdapter extends BaseAdapter
{
	/**
	 * Null means no highlighting.
	 */
	private String keyword;
	private ArrayList items;
	private Context context;
	private LayoutInflater inflater;
	private XListView listView;
	private View.OnClickListener clickListener;

	public UpCircleAdapter(Context context, XListView listView, ArrayList circles,
			View.OnClickListener clickListener)
	{
		items = circles;
		this.context = context;
		this.listView = listView;
		this.clickListener = clickListener;
		inflater = LayoutInflater.from(context);
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public void setItems(ArrayList circles)
	{
		this.items = circles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Always returns null, and getItemId always returns 0. getView reads rows straight from
		// items.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		UpCircleViewHolder holder = null;
		if (view == null)
		{
			view = inflater.inflate(R.layout.upcirlistitem, null);
			holder = new UpCircleViewHolder(this);
			holder.selectIcon = (ImageView) view.findViewById(R.id.sel_iv);
			holder.circleImage = (ImageView) view.findViewById(R.id.circle_image);
			holder.title = (TextView) view.findViewById(R.id.circle_title);
			holder.content = (TextView) view.findViewById(R.id.content);
			view.setTag(holder);
		}
		else
		{
			holder = (UpCircleViewHolder) view.getTag();
		}
		UpCirListItem ci = (UpCirListItem) items.get(position);
		String imgUrl = ci.logoUrl;
		// use the medium-size variant of the logo
		if (!imgUrl.contains("mid_"))
		{
			// Example: "a/b/logo.png" becomes "a/b/mid_logo.png". With no slash, lastIndexOf gives
			// -1, so "logo.png" becomes "mid_logo.png". logoUrl must be non-null, and "mid_"
			// anywhere in it skips the rewrite.
			imgUrl = imgUrl.substring(0, imgUrl.lastIndexOf("/") + 1) + "mid_"
					+ imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
		}
		ImageLoader.getInstance().displayImage(imgUrl, holder.circleImage, R.drawable.default_circle_logo, null);
		// The length check reads the title's text, so the title must be set first. setText also
		// replaces any earlier highlighting, so a recycled row starts plain.
		holder.title.setText(ci.name);
		if(keyword!=null){
			// Highlighting runs only when the keyword is no longer than the shown title.
			if (keyword != null && keyword.length() <= holder.title.getText().toString().length()){
				CommonUtils.highlightText(context, holder.title, keyword,Color.RED, 15, 0,false,null);
			}
		}
		
		// A selected value of 0 shows the unselected icon, and any other value shows the selected
		// one.
		if (ci.selected == 0)
		{
			holder.selectIcon.setImageResource(R.drawable.upcir_notsel);
		}
		else
		{
			holder.selectIcon.setImageResource(R.drawable.upcir_sel);
		}
		// The item sits on the icon's tag, while the click listener is attached to the logo rather
		// than the icon.
		holder.selectIcon.setTag(ci);
		holder.circleImage.setOnClickListener(clickListener);
		holder.content.setText(String.format(context.getResources().getString(R.string.hasaddcir_num), ci.joinedCount));
		return view;
	}

}

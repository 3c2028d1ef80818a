/*
 * Shows one name per SchoolInfoMode in a plain list. Each row's name view carries its item in its
 * tag and has the caller's click listener, so that listener finds the tapped school from the view
 * it receives. setItems swaps the list and redraws.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.SchoolInfoMode;

public class SchoolInfoAdapter extends BaseAdapter {
	private ArrayList items;
	private Context context;
	private LayoutInflater inflater;
	View.OnClickListener clickListener;

	public SchoolInfoAdapter(Context context, ArrayList items, View.OnClickListener listener) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		clickListener = listener;
	}

	/**
	 * The position must lie in the current list, and its element must be a SchoolInfoMode or the
	 * cast throws.
	 */
	public SchoolInfoMode getSchoolInfo(int position) {
		return (SchoolInfoMode) items.get(position);
	}

	public void setItems(ArrayList list) {
		this.items = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getSchoolInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		SchoolInfoViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.schoolinfoitem, null);
			holder = new SchoolInfoViewHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		    } else {
			holder = (SchoolInfoViewHolder) convertView.getTag();
		    }
		
		holder.nameText.setText(((SchoolInfoMode) items.get(position)).name);
		// Set again on every bind, so a recycled row never reports the school it showed before.
		holder.nameText.setTag(items.get(position));
		holder.nameText.setOnClickListener(clickListener);
		return convertView;
	}

}

package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.PartnerCircleInfo;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.XListView;

/**
 * Adapter for partner circles. Every entry must be a PartnerCircleInfo. Rows are inflated from the
 * context each time a new row is created.
 */
public class CooperatePartnerAdapter extends BaseAdapter{
	private ArrayList items;
	private Context context;
	private XListView listView;
	public CooperatePartnerAdapter(Context context,XListView listView,ArrayList items){
		this.items = items;		
		this.context = context;
		this.listView = listView;
	}
	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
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
		
		CooperatePartnerViewHolder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cooperate_partner_item, null);
			holder = new CooperatePartnerViewHolder(this);
			holder.headView = (ImageView)convertView.findViewById(R.id.c_p_circle_head);
			holder.nameView = (TextView)convertView.findViewById(R.id.c_p_circle_name);
			
			convertView.setTag(holder);
		}else {
			holder = (CooperatePartnerViewHolder)convertView.getTag();
		}
	
		holder.nameView.setText(((PartnerCircleInfo)items.get(position)).getName());
		// The name view's tag carries the PartnerCircleInfo for click handlers.
		holder.nameView.setTag(items.get(position));
		String headUrl = ((PartnerCircleInfo)items.get(position)).getLogoUrl();
		// A null logo URL shows the default head image and cancels a load still pending for the
		// recycled view.
		ImageLoader.getInstance().displayImage(headUrl, holder.headView, R.drawable.user60_60, null);

		return convertView;
	}
	
}

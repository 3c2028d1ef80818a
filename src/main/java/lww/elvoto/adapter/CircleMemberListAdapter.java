/*
 * Fills a list of circle members from CircleMemberData: avatar, nickname, join time and a role
 * label, plus a follow button and an operation button. Their visibility depends on the member and
 * on the adapter's mode. Both buttons and the name view carry the member in their tag, so the
 * shared listeners given at construction can tell which row was tapped.
 */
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
import lww.elvoto.datamodel.CircleMemberData;
import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.XListView;

public class CircleMemberListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList items;
	private Context context;
	private int mode;
	private XListView listView;
	
	private View.OnClickListener addClickListener;
	private View.OnClickListener contentClickListener;
	
	public CircleMemberListAdapter(Context context,XListView listView, int mode,ArrayList items,View.OnClickListener addClickListener,View.OnClickListener contentClickListener){
		this.items = items;		
		this.context = context;
		this.mode = mode;
		this.listView = listView;
		this.addClickListener = addClickListener;
		this.contentClickListener = contentClickListener;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only stores the mode. It does not call notifyDataSetChanged, so rows already on screen keep
	 * their buttons until they are next bound.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Replaces the list reference, not its contents, and redraws the list.
	 */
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
		
		CircleMemberListViewHolder holder = null;
		String headUrl;
		String headUrlMid;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_circlemember, null);
			holder = new CircleMemberListViewHolder(this);
			holder.headView = (ImageView)convertView.findViewById(R.id.head);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			holder.joinTimeView = (TextView)convertView.findViewById(R.id.quanling);
			holder.managerView = (TextView)convertView.findViewById(R.id.txtManager);
			holder.addView = (ImageView)convertView.findViewById(R.id.imgAdd);
			holder.operView = (ImageView)convertView.findViewById(R.id.imgOper);
			convertView.setTag(holder);
		}else {
			holder = (CircleMemberListViewHolder)convertView.getTag();
		}
		
		// medium-size variant: "mid_" is put in front of the file name
		headUrl = ((CircleMemberData)items.get(position)).avatar;
		headUrlMid = headUrl.substring(0, headUrl.lastIndexOf("/") + 1);  
		headUrlMid = headUrlMid + "mid_";
		headUrlMid = headUrlMid + headUrl.substring(headUrl.lastIndexOf("/") + 1);
		
		if(holder!=null){
			
			holder.nameView.setText(((CircleMemberData)items.get(position)).nickName);
			// timeText is shown after a fixed join-time label.
			holder.joinTimeView.setText("入圈时间："+((CircleMemberData)items.get(position)).timeText);
			int roletype = ((CircleMemberData)items.get(position)).role;
			String role = "";
			// Only role 1 and 2 get a label. Other values set an empty string, so a recycled
			// row drops its old label.
			if(roletype == 1){
				role = "圈主";
			}else if(roletype == 2){
				role = "管理员";
			}
			holder.managerView.setText(role);
			
			
			// The follow button is hidden when friendStatus is 1 or when the row is the logged-in
			// user. When shown, its tag (set below) carries the member for addClickListener.
			if(((CircleMemberData)items.get(position)).friendStatus == 1){
				holder.addView.setVisibility(View.GONE);
			}else{
				if(((CircleMemberData)items.get(position)).userId.equals(UserSession.getInstance().userId)){
					holder.addView.setVisibility(View.GONE);
				}else{
					holder.addView.setVisibility(View.VISIBLE);
					// The listener is attached only when the button is shown. A hidden button
					// keeps whatever listener a recycled row gave it.
					holder.addView.setOnClickListener(addClickListener);
				}
			}
			
			// Mode 1 hides the oper button only for role 1. Mode 2 shows it only for role
			// 3. Mode 3 always hides it. Any other mode leaves whatever visibility the recycled
			// row had.
			if(mode == 1){
				if(((CircleMemberData)items.get(position)).role == 1){
					holder.operView.setVisibility(View.GONE);
				}else{
					holder.operView.setVisibility(View.VISIBLE);
				}
				
			}
			
			if(mode == 2){
				if(((CircleMemberData)items.get(position)).role == 3){
					holder.operView.setVisibility(View.VISIBLE);
				}else{
					holder.operView.setVisibility(View.GONE);
				}
			}
			
			if(mode == 3){
				holder.operView.setVisibility(View.GONE);
			}
			
			
			holder.headView.setOnClickListener(contentClickListener);
			// Tags are set on every bind, so a recycled row's buttons point at this row's member
			// and not at the one it showed before.
			holder.operView.setTag(items.get(position));
			holder.addView.setTag(items.get(position));
			
			// The same recycling check as the grid logo: a different earlier URL resets the head
			// to the default avatar before the new load.
			if(holder.headView.getTag()!=null && !((String)holder.headView.getTag()).equals(headUrlMid)){
				holder.headView.setImageDrawable(context.getResources().getDrawable(R.drawable.user60_60));
			}
			holder.headView.setTag(headUrlMid);
			ImageLoader.getInstance().displayImage(headUrlMid, holder.headView, R.drawable.user60_60, null);
			// The name view is found through the head view's parent, so in list_item_circlemember
			// the head and name must share a parent.
			View v =(View)holder.headView.getParent();
			v.findViewById(R.id.name).setTag(items.get(position));
		}
		return convertView;
	}
	
}

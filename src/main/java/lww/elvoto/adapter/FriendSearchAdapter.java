/*
 * Shows friend search results, one row per FrienddataItem, with an avatar, a nickname, a signature
 * and an action button. Each row's view type is the item's friendStatus, which also sets the
 * button's text and whether it is enabled. The shared click listener gets the item through the
 * button's tag. Avatar URLs are changed to the mid_ form of the file name before loading. The
 * constructor makes the adapter the list's scroll listener, though both scroll callbacks are
 * empty.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.XListView;

public class FriendSearchAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {
	private ArrayList items;
	private Context context;
	private XListView listView;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;

	public FriendSearchAdapter(Context context, XListView listView,
 
	ArrayList items, View.OnClickListener listener) {
		this.items = items;
		this.context = context;
		this.listView = listView;
		clickListener = listener;

		inflater = LayoutInflater.from(context);
		this.listView.setOnScrollListener(this);
	}

	/**
	 * Casts the element at the position; a position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public FrienddataItem getFriend(int position) {
		return (FrienddataItem) items.get(position);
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
		return getFriend(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	 //viewType  0 1 2 3
	@Override
	public int getItemViewType(int position) {
		// Must stay within 0..3, since getViewTypeCount returns 4. A friendStatus outside that
		// range breaks view recycling.
		return ((FrienddataItem) items.get(position)).friendStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		int type = getItemViewType(position);
		FriendSearchViewHolder holder = null;		 
		if (convertView == null ) {
			convertView = inflater.inflate(R.layout.search_account_listitem,
					null);
			holder = new FriendSearchViewHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.head);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.signatureText = (TextView) convertView
					.findViewById(R.id.signnature);
			holder.addButton = (TextView) convertView.findViewById(R.id.add);
			convertView.setTag(holder);
		} else {
			holder = (FriendSearchViewHolder) convertView.getTag();
		}
		 
		String thumbUrl = null;
		 thumbUrl	=	((FrienddataItem) items.get(position)).avatar;
		
		// avatar must not be null. The mid_ prefix goes after the last slash, so a/b/c.jpg becomes
		// a/b/mid_c.jpg, and a URL with no slash gets mid_ in front of the whole string.
		thumbUrl = thumbUrl.substring(0, thumbUrl.lastIndexOf("/") + 1)
				+ "mid_" + thumbUrl.substring(thumbUrl.lastIndexOf("/") + 1);
		 
	 if (holder != null) {
			holder.nameText
					.setText(((FrienddataItem) items.get(position)).nickname != null ? ((FrienddataItem) items.get(position)).nickname
							: "");
			holder.signatureText
					.setText(((FrienddataItem) items.get(position)).signature != null ? ((FrienddataItem) items.get(
							position)).signature : "");
		}
		holder.addButton.setOnClickListener(clickListener);
		holder.addButton.setTag(items.get(position));
		// Enabled again on every bind, because a recycled row may have been disabled by status 1
		// or 3.
		holder.addButton.setEnabled(true);
		
		// Recycled rows come only from the same view type, so status 0 keeps the layout's text.
		// Status 1 shows befriend and 3 shows me, both disabled. Status 2 picks add or
		// wait_for_confirm by friendType, and any other friendType leaves the text from the row's
		// last use.
		switch(type){
		
		case 1:
			holder.addButton.setText(context.getString(R.string.befriend));
			holder.addButton.setEnabled(false);	
			break;
		case 2:
			//1-加为好友 2-等待验证
			if(((FrienddataItem) items.get(position)).friendType==1)
				holder.addButton.setText(context.getString(R.string.add));
			if(((FrienddataItem) items.get(position)).friendType==2)
				holder.addButton.setText(context.getString(R.string.wait_for_confirm));
			break;
		case 3:
			holder.addButton.setText(context.getString(R.string.me));
			holder.addButton.setEnabled(false);	 
			break;
		
		}
 		//防止错位
 		if(holder.avatar.getTag()!=null && !((String)holder.avatar.getTag()).equals(thumbUrl))	
 			holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.user60_60));
		// Records the URL now bound, for the next rebind to compare against. A row whose old tag
		// differed was reset to user60_60 just above, so a recycled row doesn't show the previous
		// avatar while the new one loads.
		holder.avatar.setTag(thumbUrl);		 
 		ImageLoader.getInstance().displayImage(thumbUrl, holder.avatar, R.drawable.user60_60,null);
 		
 		
		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must be at least one more than the largest friendStatus.
		return 4;
	}

	/**
	 * Both scroll callbacks are empty; they exist because the constructor registers the adapter as
	 * the list's scroll listener.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}

/*
 * Binds a list of ChatMessage objects to chat rows in an XListView, inflating one item_kefu_chat
 * layout per row. Each row holds both a right bubble (msg_right) and a left bubble (msg_left).
 * getView makes both visible and then hides the one that does not match the message's direction.
 * The adapter registers itself as the list's scroll listener in its constructor. A new backing
 * list goes in through setItems, which also triggers a redraw.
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
import lww.elvoto.datamodel.ChatMessage;
import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.TimeFormatUtil;
import lww.elvoto.view.XListView;

public class ChatAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * Raw list whose elements must be ChatMessage, because getView casts each one. Null is allowed
	 * and makes getCount report 0.
	 */
	private ArrayList items;
	private Context context;
	private LayoutInflater inflater;

	private XListView listView;

	public ChatAdapter(Context context, XListView listView,
			ArrayList items) {
		this.items = items;
		this.context = context;
		this.listView = listView;
		// Replaces any scroll listener the list already had.
		this.listView.setOnScrollListener(this);
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Accepts null. Notifying observers makes the list requery getCount and rebind its visible
	 * rows.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Returns null for every position; getView reads items by index instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its ChatViewHolder in its tag, so the six
		// findViewById lookups run only once per inflated row.
		ChatViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_kefu_chat, null);
			holder = new ChatViewHolder(this);
			holder.avatarMe = (ImageView) convertView.findViewById(R.id.avartar_me);
			holder.msgMe = (TextView) convertView.findViewById(R.id.msg_me);
			holder.timeMe = (TextView) convertView.findViewById(R.id.datetime_me);
			holder.avatarKefu = (ImageView) convertView.findViewById(R.id.avartar_kefu);
			holder.msgKefu = (TextView) convertView.findViewById(R.id.msg_kefu);
			holder.timeKefu = (TextView) convertView.findViewById(R.id.datetime_kefu);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		
		if (holder != null) {
			// Both sides are reset to visible first because a recycled row may have had either
			// side hidden by the message it showed before.
			convertView.findViewById(R.id.msg_right).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.msg_left).setVisibility(View.VISIBLE);
			
			//direction为0,表示来自对方，为1则表示自己发送
			if (((ChatMessage) items.get(position)).direction == 1) {
				holder.msgMe.setText(((ChatMessage) items.get(position)).content);
				holder.timeMe.setText(TimeFormatUtil.formatDateTime(((ChatMessage) items.get(position)).time));
				// Only the own side loads an avatar, taken from UserSession, with user60_60 as the
				// fallback.
				ImageLoader.getInstance().displayImage(UserSession.getInstance().avatar,// source url
						holder.avatarMe, R.drawable.user60_60,// default pic id
						null);
				convertView.findViewById(R.id.msg_left).setVisibility(View.GONE);
			} else {
				
				// Any direction other than 1, not only 0, takes this branch and fills the left
				// side.
				holder.msgKefu.setText(((ChatMessage) items.get(position)).content);
				holder.timeKefu.setText(TimeFormatUtil.formatDateTime(((ChatMessage) items.get(position)).time));
				convertView.findViewById(R.id.msg_right).setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}

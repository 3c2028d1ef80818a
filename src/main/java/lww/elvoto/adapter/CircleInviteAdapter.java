/*
 * Binds a list of invitation messages (SysMsgData) to rows showing the inviter's avatar, user
 * name, circle name, formatted invite time and an agree button. The host supplies the list and one
 * shared click listener. setItems swaps the list and triggers a redraw, and getView reads every
 * field by position from whichever list is current. Each row's agree button carries its SysMsgData
 * as tag, so the single listener can tell which invitation was tapped.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.SysMsgData;
import lww.elvoto.view.XListView;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.TimeFormatUtil;

/**
 * 邀请消息适配器
 * 
 */

public class CircleInviteAdapter extends BaseAdapter {

	private Context						context;
	/**
	 * Raw list of SysMsgData. It may be null, in which case getCount reports zero rows.
	 */
	private ArrayList					items;
	private LayoutInflater				inflater;
	private XListView					listView;
	/**
	 * Shared by all rows, but attached only to the buttons of pending invitations (status 0).
	 */
	private OnClickListener				agreeClickListener;

	public CircleInviteAdapter(Context c, XListView list, ArrayList itemList,
			OnClickListener agreeClick) {

		this.items = itemList;

		this.context = c;
		this.listView = list;
		this.agreeClickListener = agreeClick;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * Replaces the backing list by reference and asks the list to rebind. The adapter works
	 * directly on the list it is given.
	 */
	public void setItems(ArrayList users) {
		this.items = users;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}


	public View getView(int position, View contertView, ViewGroup parent) {

		CircleInviteViewHolder itemHolder = null;

		// A reused row whose button ApplyAgreeCallback marked agreed (disabled, recoloured) is
		// inflated anew, so a pending invitation gets a live 同意 like any other pending row.
		if (contertView == null
				|| !((CircleInviteViewHolder) contertView.getTag()).agreeButton.isEnabled()) {
			contertView = inflater.inflate(R.layout.item_circle_invitemsg, null);
			itemHolder = new CircleInviteViewHolder(CircleInviteAdapter.this);
			itemHolder.headImage = (ImageView) contertView.findViewById(R.id.head);
			itemHolder.nameText = (TextView) contertView.findViewById(R.id.name);
			itemHolder.noticeText = (TextView) contertView.findViewById(R.id.notice);
			itemHolder.agreeButton = (TextView) contertView
					.findViewById(R.id.agree);
			itemHolder.inviteTimeText = (TextView) contertView.findViewById(R.id.txtInviteTime);
			
			contertView.setTag(itemHolder);
		} else
			itemHolder = (CircleInviteViewHolder) contertView.getTag();
		String headUrl = ((SysMsgData) this.items.get(position)).avatar;
		// Relative avatar names get the image base URL and a "mid_" prefix, so "a.jpg" becomes
		// imageBaseUrl + "mid_a.jpg". Full http(s) URLs and null pass through unchanged.
		if (headUrl != null && !headUrl.startsWith("http"))
			headUrl = AppConfig.imageBaseUrl + "mid_" + headUrl;
		
		if (itemHolder != null) {
			itemHolder.nameText.setText(((SysMsgData) this.items.get(position)).userName != null ? ((SysMsgData) this.items
					.get(position)).userName : "");
			itemHolder.noticeText.setText(((SysMsgData) this.items.get(position)).circleName != null ? ((SysMsgData) this.items
					.get(position)).circleName : "");
			// time must be a decimal long string. A null or non-numeric value throws
			// NumberFormatException.
			long inviteTime = Long.parseLong(((SysMsgData) this.items.get(position)).time);
			itemHolder.inviteTimeText.setText(TimeFormatUtil.formatDateTime(inviteTime));
		}

		// Clearing the listener for non-pending rows stops a recycled row from keeping the
		// listener of a pending row it showed before.
		if(((SysMsgData) this.items.get(position)).status == 0){
			itemHolder.agreeButton.setOnClickListener(agreeClickListener);
		} else {
			itemHolder.agreeButton.setOnClickListener(null);
		}
		// The button's tag is the item itself, which the agree listener reads to find the
		// invitation.
		itemHolder.agreeButton.setTag(this.items.get(position));
		if (((SysMsgData) this.items.get(position)).status == 0)
			itemHolder.agreeButton.setText(this.context.getText(R.string.agree));
		else {
			if (((SysMsgData) this.items.get(position)).status == 1)
				itemHolder.agreeButton.setText(this.context
						.getText(R.string.hasagree));
		}
		// If a recycled row last showed a different avatar, the placeholder is set first so the
		// old face does not linger while the new image loads. The tag then records the URL now
		// requested.
		if (itemHolder.headImage.getTag() != null
				&& !((String) itemHolder.headImage.getTag()).equals(headUrl)) {
			itemHolder.headImage.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.user60_60));
		}
		itemHolder.headImage.setTag(headUrl);
		ImageLoader.getInstance().displayImage(headUrl, itemHolder.headImage,
				R.drawable.user60_60, null);
		return contertView;
	}


}

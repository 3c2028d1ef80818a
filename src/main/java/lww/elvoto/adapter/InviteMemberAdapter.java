/*
 * Binds FrienddataItem entries to XListView rows, each with an avatar, nickname, signature and
 * action button. The button's label and enabled state follow the item's sortOrder. Every bound
 * button gets the shared click listener and carries its item as its tag, so the listener can read
 * the item from the clicked view. defaultActionText is taken from the layout's button text
 * whenever a row is inflated, and it is restored on every bind before sortOrder overrides it.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.XListView;

/**
 * @summary 好友列表
 *
 */
public class InviteMemberAdapter extends BaseAdapter {
	/**
	 * Raw list of FrienddataItem; null counts as empty.
	 */
	private ArrayList items;
	private Context context;
	private LayoutInflater inflater;

	private XListView listView;
	private OnClickListener clickListener;
	private String keyword;//查找好友的时候需要高亮显示
	/**
	 * Shared by all rows; each newly inflated row rewrites it with the layout's button text.
	 */
	private CharSequence defaultActionText;

	public InviteMemberAdapter(Context context, XListView listView,
			ArrayList items, OnClickListener clickListener) {
		this.items = items;
		this.context = context;
		this.listView = listView;
		this.clickListener = clickListener;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Applies on the next getView, because nothing is notified here.
	 */
	public void setKeyword(String _keyword){
		keyword = _keyword;
	}

	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		InviteMemberHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_invitecirclemember, null);
			holder = new InviteMemberHolder(this);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.signature = (TextView) convertView
					.findViewById(R.id.signnature);
			holder.actionButton = (TextView) convertView
					.findViewById(R.id.con_tv);
			defaultActionText = holder.actionButton.getText();
			convertView.setTag(holder);
		} else {
			holder = (InviteMemberHolder) convertView.getTag();
		}

		// Every item must be a FrienddataItem with a non-null avatar.
		String imageUrl = ((FrienddataItem) items.get(position)).avatar;
		// Absolute URLs get "mid_" before the file name. Anything else is treated as a bare name,
		// so "p.jpg" becomes imageBaseUrl plus "mid_p.jpg".
		if (imageUrl.startsWith("http")) {
			imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("/") + 1)
					+ "mid_" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		} else {
			imageUrl = AppConfig.imageBaseUrl + "mid_" + imageUrl;
		}

		if (holder != null) {
			holder.name
					.setText((((FrienddataItem) items.get(position)).nickname != null) ? ((FrienddataItem) items
							.get(position)).nickname : "");

			holder.signature
					.setText((((FrienddataItem) items.get(position)).signature != null) ? ((FrienddataItem) items
							.get(position)).signature : "");

			// Skipped when the keyword is longer than the shown nickname.
			if (keyword != null && keyword.length() <= holder.name.getText().toString().length()){
				//对于关键字高亮显示的处理
				CommonUtils.highlightText(context, holder.name, keyword, Color.RED, 15, 0, false, null);
			}
		}

		// Listener, enabled state and text are reset on every bind because a recycled row may
		// carry a disabled button or another label from its previous item.
		holder.actionButton.setOnClickListener(clickListener);
		holder.actionButton.setEnabled(true);
		holder.actionButton.setText(defaultActionText);
		//0原始状态，1为已加入，2为已邀请，3为未邀请
		if (((FrienddataItem) items.get(position)).sortOrder == 1){
			holder.actionButton.setText("已加入");
			holder.actionButton.setEnabled(false);
		}

		if (((FrienddataItem) items.get(position)).sortOrder == 2){
			holder.actionButton.setText("已邀请");
			holder.actionButton.setEnabled(true);
		}

		if (((FrienddataItem) items.get(position)).sortOrder == 3){
			holder.actionButton.setText("邀请");
			holder.actionButton.setEnabled(true);
		}

		// The button's tag carries the friend for this row.
		holder.actionButton.setTag(items.get(position));

		//防止图片错位
		if (holder.head.getTag() != null
				&& !((String) holder.head.getTag()).equals(imageUrl)) {
			// Placeholder shown while a recycled row waits for a different URL.
			holder.head.setImageDrawable(context.getResources().getDrawable(R.drawable.user60_60));
		}
		holder.head.setTag(imageUrl);
		ImageLoader.getInstance().displayImage(imageUrl, holder.head, R.drawable.user60_60, null);

		return convertView;
	}
}

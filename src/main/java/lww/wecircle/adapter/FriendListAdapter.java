/*
 * Binds FrienddataItem entries to an XListView grouped by initial letter. Each row shows the
 * avatar, the nickname with an optional keyword highlight, the expression-converted signature, and
 * a chat button wired to the caller's listener. A catalog header appears only on the first row for
 * each initial, found by a scan from the start on every bind. Both scroll callbacks registered
 * here do nothing.
 */
package lww.wecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.XListView;

public class FriendListAdapter extends BaseAdapter implements OnScrollListener {

	private ArrayList items;
	private Context context;

	private XListView listView;
	private LayoutInflater inflater;

	private String keyword;

	private OnClickListener clickListener;

	public FriendListAdapter(Context context, XListView listView,
			ArrayList items, OnClickListener clickListener) {
		this.items = items;
		this.context = context;
		this.listView = listView;
		this.clickListener = clickListener;
		this.inflater = LayoutInflater.from(context);

		this.listView.setOnScrollListener(this);

	}

	/**
	 * Returns the uppercased first character of sortKey as an int, e.g. "zhang" gives 'Z' (90). An
	 * empty or null sortKey throws.
	 */
	public int getCatalogChar(int pos) {
		return ((FrienddataItem) items.get(pos)).sortKey.toUpperCase()
				.charAt(0);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setItems(ArrayList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * 根据首字母获取位置
	 */
	public int findCatalogPosition(int catchar) {
		// Returns the first index whose sortKey initial equals catchar, or -1. For sortKeys "an",
		// "bo", "bi" and 'B' it returns 1.
		int pos = -1;
		for (int i = 0; i < getCount(); i++) {

			int catalogChar = ((FrienddataItem) items.get(i)).sortKey
					.toUpperCase().charAt(0);
			if (catalogChar == catchar) {
				return i;
			}
		}
		return pos;

	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		FriendListHolder holder;
		if (convertView != null) {

			holder = (FriendListHolder) convertView.getTag();

		} else {
			convertView = inflater.inflate(R.layout.friendlistitem, null);

			holder = new FriendListHolder(this);

			holder.avatar = (ImageView) convertView.findViewById(R.id.head);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.signView = (TextView) convertView
					.findViewById(R.id.signnature);
			holder.chatButton = (ImageView) convertView
					.findViewById(R.id.tochat);
			holder.catalogView = (TextView) convertView
					.findViewById(R.id.catalog);

			convertView.setTag(holder);
		}

		String photoUrl = ((FrienddataItem) items.get(position)).avatar;

		// "u/a.jpg" becomes "u/mid_a.jpg" unless the URL already contains mid_; a null avatar
		// throws.
		if (!photoUrl.contains("mid_")) {
			photoUrl = photoUrl.substring(0, photoUrl.lastIndexOf("/") + 1)
					+ "mid_"
					+ photoUrl.substring(photoUrl.lastIndexOf("/") + 1);
		}

		if (holder != null) {
			holder.nameView.setText(((FrienddataItem) items
					.get(position)).nickname != null ? ((FrienddataItem) items
					.get(position)).nickname : "");
			holder.signView.setText(FaceConversionUtil.getInstance()
					.convertExpressions(
							context,
							((FrienddataItem) items
									.get(position)).signature != null ? ((FrienddataItem) items
									.get(position)).signature : "", 2));

			// Highlighting runs only when the keyword is no longer than the shown nickname.
			if (keyword != null
					&& keyword.length() <= holder.nameView.getText().toString()
							.length()) {
				CommonUtils.highlightText(context, holder.nameView, keyword,
						Color.RED, 15, 0, false, null);
			}
		}

		// All rows share one listener; the row item in the button's tag is how the listener tells
		// the rows apart.
		holder.chatButton.setOnClickListener(clickListener);
		holder.chatButton.setTag(items.get(position));
		
		// Relative paths get imageBaseUrl prefixed after the mid_ step, e.g. "u/a.jpg" loads
		// imageBaseUrl + "u/mid_a.jpg".
		if(!photoUrl.startsWith("http") && !photoUrl.contains(AppConfig.imageBaseUrl)) {
			photoUrl = AppConfig.imageBaseUrl+photoUrl;
		}

		// The tag holds the URL this reused view last showed. If it differs, the default avatar
		// replaces the old friend's picture before the new load.
		if ((holder.avatar.getTag() != null)
				&& (!((String) holder.avatar.getTag()).equals(photoUrl))) {

			holder.avatar.setImageDrawable(context.getResources().getDrawable(
					R.drawable.user60_60));
		}

		holder.avatar.setTag(photoUrl);

		ImageLoader.getInstance().displayImage(photoUrl, holder.avatar,
				R.drawable.user60_60, null);

		// With sortKeys "an", "bo", "bi", row 2's initial B first occurs at 1, so row 2's header
		// is hidden while row 1 shows B.
		int catogary = findCatalogPosition(getCatalogChar(position));

		if (position == catogary) {

			holder.catalogView.setVisibility(View.VISIBLE);
			String showinfo = ((FrienddataItem) items
					.get(position)).sortKey.toString().toUpperCase()
					.substring(0, 1);
			// Initials outside A to Z are labeled "#".
			holder.catalogView
					.setText(showinfo.matches("[A-Z]") ? showinfo : "#");
		} else {
			holder.catalogView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}

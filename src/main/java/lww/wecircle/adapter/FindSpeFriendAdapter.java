/*
 * Binds FindSpeFriendItem rows to a list: avatar, nickname, city with a sex icon, and a
 * common-friend count. setItems swaps the backing list and refreshes the list view. Rows are
 * reused through a FindSpeFriendHolder stored as the view's tag. getItem and getFriendItem both
 * return the item at a position, and the row id is the position itself.
 */
package lww.wecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.FindSpeFriendItem;
import app.elvoto.utils.ImageLoader;

public class FindSpeFriendAdapter extends BaseAdapter {

	private ArrayList items;
	private Context context;

	private ListView listView;
	private LayoutInflater inflater;

	public FindSpeFriendAdapter(Context context, ListView listView,
			ArrayList items) {
		this.items = items;
		this.context = context;

		this.listView = listView;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Throws for a position outside the list or when the list is null.
	 */
	public FindSpeFriendItem getFriendItem(int position) {

		return (FindSpeFriendItem) items.get(position);
	}

	public void setItems(ArrayList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getFriendItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		FindSpeFriendHolder holder;

		if (convertView != null) {

			holder = (FindSpeFriendHolder) convertView.getTag();

		} else {
			convertView = inflater.inflate(R.layout.findspefrienditem, null);

			holder = new FindSpeFriendHolder(this);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.head_image);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.spefri_name);
			holder.signView = (TextView) convertView
					.findViewById(R.id.spefri_sex_city);
			holder.commonFriendNumView = (TextView) convertView
					.findViewById(R.id.spefri_common_friend_num);

			convertView.setTag(holder);
		}

		FindSpeFriendItem Itemtmp = (FindSpeFriendItem) items.get(position);

		String photoUrl = Itemtmp.avatar;

		// avatar must be non-null here. A URL containing "mid_" anywhere is used as is;
		// otherwise "mid_" goes before the file name, e.g. "p/a.jpg" becomes "p/mid_a.jpg".
		if (!photoUrl.contains("mid_")) {
			photoUrl = photoUrl.substring(0, photoUrl.lastIndexOf("/") + 1)
					+ "mid_"
					+ photoUrl.substring(photoUrl.lastIndexOf("/") + 1);
		}

		ImageLoader.getInstance().displayImage(photoUrl, holder.avatar,
				R.drawable.user60_60, null);
		holder.nameView.setText(Itemtmp.nickname);

		// A null city becomes empty text.
		holder.signView.setText(Itemtmp.city != null ? Itemtmp.city : "");

		// Sex "1" selects the man icon and any other value selects the women icon. The id is
		// turned into a string and parsed back, giving the same id. A null sex throws.
		String sexcitystr = Itemtmp.sex.equals("1") ? (String.valueOf(R.drawable.icon_man_s)) : String
				.valueOf(R.drawable.icon_women_s);
		holder.signView.setCompoundDrawablesWithIntrinsicBounds(
				Integer.parseInt(sexcitystr), 0, 0, 0);

		// Negative counts are shown as 0, e.g. -2 becomes 0; the format string comes from
		// common_friend_num.
		String commonFriNum = String.format(
				context.getResources().getString(R.string.common_friend_num),
				Itemtmp.commonFriendNum > 0 ? Itemtmp.commonFriendNum : 0);
		holder.commonFriendNumView.setText(commonFriNum);

		// The name view carries this row's item, rewritten on every bind so a reused row never
		// keeps an old one.
		holder.nameView.setTag(Itemtmp);

		return convertView;
	}

}

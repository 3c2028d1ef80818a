/*
 * Binds CircleMemberData entries to XListView rows that are grouped under letter headers. getView
 * fills in the name, manager tag, selection icon and avatar. It shows the catalog header only on
 * the row that getPositionForSection finds first for that row's section char, scanning from the
 * top. With items sorted by sortLetter, each letter therefore gets one header above its run of
 * rows. A keyword set through setKeyword is highlighted inside names.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleMemberData;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.XListView;

public class CircleMemberAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * Raw list of CircleMemberData; null counts as empty.
	 */
	private ArrayList items;
	private Context context;
	private LayoutInflater inflater;

	private XListView listView;
	private OnClickListener clickListener;
	private String keyword;//查找好友的时候需要高亮显示

	public CircleMemberAdapter(Context context, XListView listView,
			ArrayList items, OnClickListener clickListener) {
		this.items = items;
		this.context = context;
		this.listView = listView;
		this.clickListener = clickListener;
		this.inflater = LayoutInflater.from(context);
		this.listView.setOnScrollListener(this);
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the upper-cased first sortLetter character, e.g. "zhang" gives 'Z'
		// = 90. An empty sortLetter throws.
		return ((CircleMemberData) items.get(position)).sortLetter.toUpperCase()
				.charAt(0);
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep their old highlighting
	 * until they are rebound.
	 */
	public void setKeyword(String _keyword){
		keyword = _keyword;
	}

	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan that getView runs once per row. It returns -1 when no item's sortLetter
		// starts with the char, for example section 90 when no name sorts under Z.
		for (int i = 0; i < getCount(); i++) {
			if (((CircleMemberData) items.get(i)).sortLetter.toUpperCase().charAt(
					0) == section) {
				return i;
			}
		}
		return -1;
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
		CircleMemberViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.makeovercircleitem, null);
			holder = new CircleMemberViewHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.managerTag = (TextView) convertView.findViewById(R.id.is_manager);

			holder.selectImage = (ImageView) convertView.findViewById(R.id.select_img);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			convertView.setTag(holder);
		} else {
			holder = (CircleMemberViewHolder) convertView.getTag();
		}

		String imageUrl = ((CircleMemberData) items.get(position)).avatar;
		// Inserts "mid_" before the file name when the URL lacks it. For example "a/b/p.jpg"
		// becomes "a/b/mid_p.jpg". With no slash, lastIndexOf gives -1, so "p.jpg" becomes
		// "mid_p.jpg".
		if (!imageUrl.contains("mid_")) {
			imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("/") + 1)
					+ "mid_" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		}

		if (holder != null) {
			holder.name.setText((((CircleMemberData) items.get(position)).nickName != null) ? ((CircleMemberData) items
					.get(position)).nickName
					: "");

			// Highlights only when the keyword is no longer than the shown name. For example,
			// keyword "ab" against the name "a" is skipped.
			if (keyword != null && keyword.length() <= holder.name.getText().toString().length()){
				//对于关键字高亮显示的处理
				CommonUtils.highlightText(context, holder.name, keyword, Color.RED, 15, 0, false, null);
			}
		}

		// selectState 0 shows the not-selected icon; any other value shows the selected one.
		if (((CircleMemberData) items.get(position)).selectState == 0){
			holder.selectImage.setImageResource(R.drawable.upcir_notsel);
		}else{
			holder.selectImage.setImageResource(R.drawable.upcir_sel);
		}

		// Every role other than 2 hides the tag, which also clears a tag left visible on a
		// recycled row.
		if (((CircleMemberData) items.get(position)).role == 2){
			//如果是圈友管理者，则显示出对应的效果
			holder.managerTag.setVisibility(View.VISIBLE);
			holder.managerTag.setText(context.getString(R.string.manager));
		}else{
			holder.managerTag.setVisibility(View.GONE);
		}

		// Puts the row's member on the icon view itself.
		holder.selectImage.setTag(items.get(position));

		// Runs after the mid_ rewrite, so a bare "p.jpg" ends up as imageBaseUrl plus "mid_p.jpg".
		if (!imageUrl.startsWith("http") && !imageUrl.contains(AppConfig.imageBaseUrl)) {
			imageUrl = AppConfig.imageBaseUrl + imageUrl;
		}

		//对于头像显示错位的问题
		if (holder.avatar.getTag() != null
				&& !((String) holder.avatar.getTag()).equals(imageUrl)) {
			// A recycled row whose tag holds a different URL is reset to the placeholder before
			// the new load starts.
			holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.user60_60));
		}
		// The tag records the URL last requested for this ImageView; the check above compares
		// against it.
		holder.avatar.setTag(imageUrl);
		ImageLoader.getInstance().displayImage(imageUrl, holder.avatar, R.drawable.user60_60, null);

		int section = getSectionForPosition(position);

		// Sorted sortLetters "an", "bo", "bu" give sections 65, 66, 66. Rows 0 and 1 show headers,
		// and row 2 hides its header because index 1 is found first.
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			String catalog_ = ((CircleMemberData) items.get(position)).sortLetter
					.toString().toUpperCase().substring(0, 1);
			// A first char outside A to Z, such as a digit, is grouped under "#".
			if (!catalog_.matches("[A-Z]")) {
				catalog_ = "#";
			}
			holder.catalog.setText(catalog_);
		} else {
			holder.catalog.setVisibility(View.GONE);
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

/*
 * Binds the user's circles (circledataItem) to rows showing a logo, name, member count,
 * authentication badge, access-level icon, unread count and a settings link. Before each row is
 * bound, countCircleGroups tallies category-2 circles against the rest. The recommended count
 * decides where a section label appears. Two host listeners are held, and the settings listener is
 * shared by every row's settings link. The settings link and unread badge carry their item as tag,
 * and the title carries the circle id.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.circledataItem;
import app.elvoto.utils.ImageLoader;

/**
 * 我的群圈适配器
 * 
 */
public class CircleListAdapter extends BaseAdapter {

	private Context						context;
	private ArrayList					items;
	private LayoutInflater				inflater;
	private ListView					listView;
	private OnClickListener				settingClickListener;
	private OnClickListener 			unreadClickListener;
	
	// 统计推荐群圈和自由群圈数量
	private int recommendedCount;
	/**
	 * Written by countCircleGroups and read by getView while placing the section label and the
	 * default settings-link visibility.
	 */
	private int normalCount;

	public CircleListAdapter(Context c, ListView list, ArrayList itemList,
			OnClickListener setClick,OnClickListener unReadClickListener) {

		this.items = itemList;

		this.context = c;
		this.listView = list;
		
		this.settingClickListener = setClick;
		this.unreadClickListener = unReadClickListener;
		inflater = LayoutInflater.from(c);
	}
	
	/**
	 * Splits the current items by category and keeps only the sizes. For example, categories [2,
	 * 1, 2, 0] give recommendedCount 2 and normalCount 2. The temporary lists are discarded
	 * afterwards.
	 */
	private void countCircleGroups() {
		ArrayList<circledataItem> recommended = new ArrayList<circledataItem>();
		ArrayList<circledataItem> normal = new ArrayList<circledataItem>();
		for (circledataItem item : (ArrayList<circledataItem>) this.items) {
			if (item.category == 2) {
				recommended.add(item);
			} else {
				normal.add(item);
			}
		}
		recommendedCount = recommended.size();
		normalCount = normal.size();
		recommended.clear();
		normal.clear();
	}

	public void setItems(ArrayList items) {
		this.items = items;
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



	public View getView(int position, View convertView, ViewGroup parent) {

		CircleListViewHolder itemHolder = null;
		// The tally is redone for each row bound, so it reflects whatever list setItems last
		// supplied.
		if(this.items.size()>0){
			this.countCircleGroups();
		}

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circlelistitem, null);
			itemHolder = new CircleListViewHolder(CircleListAdapter.this);
			itemHolder.circleImage = (ImageView) convertView
					.findViewById(R.id.circle_image);
			itemHolder.titleText = (TextView) convertView
					.findViewById(R.id.circle_title);
			itemHolder.authorityText = (TextView) convertView
					.findViewById(R.id.circle_authority);
			itemHolder.circleNumText = (TextView) convertView
					.findViewById(R.id.circle_num);
			itemHolder.unreadNumText = (TextView) convertView
					.findViewById(R.id.unread_num);
			itemHolder.setForText = (TextView) convertView
					.findViewById(R.id.circle_setfor);
			// 设置认证标签
			itemHolder.circleAuthImage = (ImageView) convertView
					.findViewById(R.id.circle_image_auth);
			itemHolder.descLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_desc);
			itemHolder.recommendText = (TextView) convertView.findViewById(R.id.identity_circle_recommend);
			// Sizes the logo to a quarter of App.getMinScreenSize() at a 2:1 ratio, so 1080 gives
			// 270 × 135. This runs only on inflation, because recycled rows keep their params. The
			// cast requires the logo's parent to be a FrameLayout.
			FrameLayout.LayoutParams temp = (FrameLayout.LayoutParams) itemHolder.circleImage
					.getLayoutParams();
			temp.width = App.getMinScreenSize() / 4;
			temp.height = temp.width / 2;
			itemHolder.circleImage.setLayoutParams(temp);

			convertView.setTag(itemHolder);
		} else
			itemHolder = (CircleListViewHolder) convertView
					.getTag();

		// The "mid_" insertion is skipped for null or empty URLs and for circle "1".
		String logoUrl = ((circledataItem) this.items.get(position)).logoUrl;
		if (logoUrl != null
				&& logoUrl.length() > 0
				&& !logoUrl.contains("mid_")
				&& !((circledataItem) items.get(position)).circleId
						.equals("1"))
			logoUrl = logoUrl.substring(0, logoUrl.lastIndexOf("/") + 1)
					+ "mid_"
					+ logoUrl.substring(logoUrl.lastIndexOf("/") + 1);
		
		if (itemHolder != null) {
			if(recommendedCount > position && position != 0 && position != 1){
				itemHolder.setForText.setVisibility(View.VISIBLE);
			}else{
				itemHolder.setForText.setVisibility(View.GONE);
			}
			// The label shows on at most one row, the one at index recommendedCount, and only when
			// there are circles of other categories. For example, 3 recommended and 5 others put
			// it on position 3.
			if(recommendedCount == position && normalCount > 0){
				itemHolder.recommendText.setVisibility(View.VISIBLE);
			} else {
				itemHolder.recommendText.setVisibility(View.GONE);
			}
			itemHolder.titleText
					.setText(((circledataItem) this.items.get(position)).circleName != null ? ((circledataItem) this.items
							.get(position)).circleName : "");
			// memberCount is substituted into the cir_num format string.
			itemHolder.circleNumText
					.setText(String.format(context.getResources().getString(
							R.string.cir_num),
							((circledataItem) this.items.get(position)).memberCount));
			 itemHolder.circleNumText.setVisibility(View.VISIBLE);
			 // 设置认证标签
			 if(((circledataItem) this.items.get(position)).authenticated == 1){
				 itemHolder.circleAuthImage.setVisibility(View.VISIBLE);
			 }else{
				 itemHolder.circleAuthImage.setVisibility(View.GONE);
			 }
			 // Authority 1 and 4 get their own icons, and every other value falls back to the
			 // third icon. The text is cleared so only the drawable shows.
			 if(((circledataItem)items.get(position)).authority == 1){
				 itemHolder.authorityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_public_logo, 0, 0, 0);
				 itemHolder.authorityText.setText("");
			 }else if(((circledataItem)items.get(position)).authority == 4){
				 itemHolder.authorityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_private_logo, 0, 0, 0);
				 itemHolder.authorityText.setText("");
			 }else{
				 itemHolder.authorityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_conform_logo, 0, 0, 0);
				 itemHolder.authorityText.setText("");
			 }
			
			// When a settings listener is present, the visibility set above is replaced.
			// setForText shows only when the circle is not "1", category is not 1 and position is not 1.
			if (settingClickListener!=null) {
				itemHolder.setForText.setOnClickListener(settingClickListener);
				itemHolder.setForText
						.setTag(items.get(position));
				if (!((circledataItem) items.get(position)).circleId
						.equals("1")
						&& ((circledataItem) items.get(position)).category != 1 && position != 1)
					itemHolder.setForText.setVisibility(View.VISIBLE);
				else
					itemHolder.setForText.setVisibility(View.GONE);


				// Counts above 99 are shown as "99+", so 120 gives "99+" and 7 gives "7". Zero or
				// a negative count hides the badge. Because this code sits in the listener branch,
				// the badge can appear only when a settings listener was supplied.
				int unreadCount = ((circledataItem)items.get(position)).unreadCount;
				String unread = unreadCount > 99 ? "99+" : unreadCount + "";
				if (unreadCount > 0) {
					itemHolder.unreadNumText.setText(unread);
					itemHolder.unreadNumText.setVisibility(View.VISIBLE);
				} else {
					itemHolder.unreadNumText.setVisibility(View.GONE);
				}
				
			} else {
				itemHolder.unreadNumText.setVisibility(View.GONE);
				itemHolder.setForText.setVisibility(View.GONE);
			}
			// The badge carries its item as tag even while hidden.
			itemHolder.unreadNumText
					.setTag(items.get(position));
		}

		// The title tag carries the item's circle id.
		itemHolder.titleText
				.setTag(((circledataItem) this.items.get(position)).circleId);
		// A recycled row whose tag holds another URL is reset to the default logo before the new
		// one loads, so a stale logo is not shown meanwhile.
		if (itemHolder.circleImage.getTag() != null
				&& !((String) itemHolder.circleImage.getTag())
						.equals(logoUrl)) {
			itemHolder.circleImage.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.default_circle_logo));
		}
		itemHolder.circleImage.setTag(logoUrl);
		ImageLoader.getInstance().displayImage(logoUrl,
				itemHolder.circleImage, R.drawable.default_circle_logo, null);
		return convertView;
	}

}

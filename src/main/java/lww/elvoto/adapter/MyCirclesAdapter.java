package lww.elvoto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import elvoto.activity.MyCirclesListActivity;
import lww.elvoto.datamodel.circledataItem;
import app.elvoto.utils.ImageLoader;

/**
 * Expandable list. Groups are header labels. children holds one List of circledataItem per group,
 * at the same index as its group.
 */
public class MyCirclesAdapter extends BaseExpandableListAdapter {

	MyCirclesListActivity activity;
	List groups = null;
	List children = null;
	private LayoutInflater inflater;
	private int itemWidth;
	private int imageWidth;
	private int selectedIndex = -1;
	private OnClickListener mainMenuClickListener;	
	private OnClickListener indexClickListener;
	private OnClickListener friendClickListener;
	private OnClickListener exitClickListener;
	private OnClickListener itemClickListener;
	/**
	 * Built once and shared by all rows; each holds this adapter.
	 */
	OnClickListener plainCircleClickListener = new CircleItemClickListener(this);
	OnClickListener subCircleClickListener = new CircleManagerClickListener(this);
	OnClickListener defaultClickListener = new ExpandSwipeClickListener(this);
	
	public MyCirclesAdapter(MyCirclesListActivity _activity, List _groups,
			List _children, int _itemWidth, OnClickListener _mainMenuClickListener,
			OnClickListener _indexClickListener, OnClickListener _friendClickListener, 
			OnClickListener _exitClickListener, OnClickListener _itemClickListener) {
		super();
		activity = _activity;
		groups = _groups;
		children = _children;
		inflater = LayoutInflater.from(_activity);
		itemWidth = _itemWidth;
		mainMenuClickListener = _mainMenuClickListener;
		indexClickListener = _indexClickListener;
		friendClickListener = _friendClickListener;
		exitClickListener = _exitClickListener;
		itemClickListener = _itemClickListener;
		// Three circle images across the short screen side, less three image_item_margin gaps,
		// e.g. (1080 - 3*20) / 3 = 340 px wide.
		imageWidth = (App.getMinScreenSize() - 3 * activity.getResources().getDimensionPixelSize(R.dimen.image_item_margin)) / 3;
	}

	public void setData(List _groups, List _children) {		
		groups = _groups;
		children = _children;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) children.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MyCirclesChildHolder holder = null;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.mycircles_childitem, null);
			holder = new MyCirclesChildHolder(this);
			holder.horizontalScroll = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			holder.circleImage = (ImageView) convertView.findViewById(R.id.circle_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.circle_title);
			holder.permissionText = (TextView) convertView.findViewById(R.id.circle_permission);
			holder.numText = (TextView) convertView.findViewById(R.id.circle_num);
			holder.actionLayout = convertView.findViewById(R.id.ll_action);
			holder.mainMenuToggle = (TextView) convertView.findViewById(R.id.main_menu_show_or_hide);
			holder.indexToggle = (TextView) convertView.findViewById(R.id.index_show_or_hide);
			holder.friendToggle = (TextView) convertView.findViewById(R.id.friend_show_or_hide);
			holder.desOrExitText = (TextView) convertView.findViewById(R.id.des_or_exit);
			holder.authImage = (ImageView) convertView.findViewById(R.id.circle_image_auth);
			holder.flagImage = (ImageView) convertView.findViewById(R.id.iv_biaoshi_image);
			holder.unreadText = (TextView) convertView.findViewById(R.id.unread_num);
			
			holder.offenCircleText = (TextView) convertView.findViewById(R.id.offen_circle);
			holder.homePageText = (TextView) convertView.findViewById(R.id.home_page_show);
			holder.friendLookText = (TextView) convertView.findViewById(R.id.friend_is_look);
			// Sizes are applied only when a row is inflated. This holds because itemWidth and
			// imageWidth never change after construction.
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) convertView.findViewById(R.id.mycir_fl).getLayoutParams();
			para.width = itemWidth;
			
			para = (LinearLayout.LayoutParams) convertView.findViewById(R.id.ll_action).getLayoutParams();
			// The action strip is 19/20 of the item width, e.g. 600 gives 570 px.
			para.width = itemWidth * 19 / 20;
			
			FrameLayout.LayoutParams para_ = (FrameLayout.LayoutParams) holder.circleImage.getLayoutParams();
				para_.width = imageWidth;
				// Images are twice as wide as tall, e.g. 340 x 170.
				para_.height = para_.width / 2;
			
			convertView.setTag(holder);
		} else {
			holder = (MyCirclesChildHolder) convertView.getTag();
		}
		
		circledataItem _childData = ((circledataItem) ((List) children.get(groupPosition)).get(childPosition));
		
		String imageUrl = _childData.logoUrl;
		// Circle "1" images load unchanged. Others get "mid_" before the file name unless they
		// already contain it.
		if (!imageUrl.contains("mid_") && !_childData.circleId.equals("1")) {
			imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("/") + 1)
					+ "mid_" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		}
		
		ImageLoader.getInstance().displayImage(imageUrl,// source url
				holder.circleImage,// target ImageView
				R.drawable.default_circle_logo,// default pic ID
				null);// listener (callback)
		
		holder.titleText.setText(_childData.circleName);
		
		
		holder.titleText.setTag(_childData);
		// Only circleInCircle 1 gets subCircleClickListener and the in-circle tag icon.
		if (_childData.circleInCircle == 1) {
			holder.titleText.setOnClickListener(subCircleClickListener);
			holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.is_circleincircle_tag, 0);
		} else {
			holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.titleText.setOnClickListener(plainCircleClickListener);
		}
		
		// Authority 1 uses the public icon, 4 the private one, and any other value the conform
		// icon.
		if (_childData.authority == 1) {
			holder.permissionText
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.authority_public_logo, 0, 0, 0);
		} else if (_childData.authority == 4) {
			holder.permissionText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.authority_private_logo, 0, 0, 0);
		} else {
			holder.permissionText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.authority_conform_logo, 0, 0, 0);

		}
		
		holder.numText.setText("(" + _childData.memberCount + ")");
		
		if (_childData.authenticated == 1)
		{
			holder.authImage.setVisibility(View.VISIBLE);
		}else{
			holder.authImage.setVisibility(View.GONE);
		}
		
		int unread = _childData.unreadCount;
		// Counts above 99 show "99+". Zero or negative hides the badge.
		String unreadCount = (unread > 99) ? "99+" : String.valueOf(unread);
		if (unread > 0) {
			holder.unreadText.setText(unreadCount);
			holder.unreadText.setVisibility(View.VISIBLE);
		} else {
			holder.unreadText.setVisibility(View.GONE);
		}
		
		if (_childData.mainVisible == 1) {
			holder.mainMenuToggle.setCompoundDrawablesWithIntrinsicBounds(
					0, R.drawable.open_action, 0, 0);
		} else {
			holder.mainMenuToggle.setCompoundDrawablesWithIntrinsicBounds(
					0, R.drawable.close_action, 0, 0);
		}
		
		if (_childData.indexVisible == 1) {
			holder.indexToggle.setCompoundDrawablesWithIntrinsicBounds(
					0, R.drawable.open_action, 0, 0);
		} else {
			holder.indexToggle.setCompoundDrawablesWithIntrinsicBounds(
					0, R.drawable.close_action, 0, 0);
		}
		
		// Authority 4 hides the friend toggle and flag. Otherwise the toggle's icon follows
		// friendVisible.
		if (_childData.authority == 4) {
			holder.friendToggle.setVisibility(View.GONE);
			holder.flagImage.setVisibility(View.GONE);
		} else {
			holder.friendToggle.setVisibility(View.VISIBLE);
			holder.flagImage.setVisibility(View.VISIBLE);
			if (_childData.friendVisible == 1) {
				holder.friendToggle.setCompoundDrawablesWithIntrinsicBounds(
					0, R.drawable.open_action, 0, 0);
			} else {
				holder.friendToggle.setCompoundDrawablesWithIntrinsicBounds(
					0, R.drawable.close_action, 0, 0);
			}
		}
		
		if (_childData.groupType == 1) {
			holder.desOrExitText.setText(activity.getResources().getString(R.string.des_or_exit));
		} else {
			holder.desOrExitText.setText(activity.getResources().getString(R.string.exit));
		}
		
		// Only circle "1574" hides this text.
		if (_childData.circleId.equals(String.valueOf(1574))) {
			holder.desOrExitText.setVisibility(View.GONE);
		} else {
			holder.desOrExitText.setVisibility(View.VISIBLE);
		}
		
		holder.actionLayout.setTag(_childData);
		// Reset on every bind so a recycled row starts unswiped: the tag goes back to 0 and the
		// scroll view to its start.
		convertView.findViewById(R.id.mycir_fl).setTag(0);
		holder.horizontalScroll.smoothScrollTo(0, 0);
		holder.mainMenuToggle.setOnClickListener(mainMenuClickListener);
		holder.indexToggle.setOnClickListener(indexClickListener);
		holder.friendToggle.setOnClickListener(friendClickListener);
		holder.desOrExitText.setOnClickListener(exitClickListener);
		convertView.findViewById(R.id.mycir_fl).setOnClickListener(itemClickListener);
		
		// This tag is the group index, not the item.
		holder.offenCircleText.setTag(groupPosition);
		
		// Only circles other than "1" get the action strip and a swipe listener. A new
		// SwipeTouchListener is created on each bind.
		if (!_childData.circleId.equals("1")) {
			if (_childData.mainVisible == 1) {
				holder.offenCircleText.setVisibility(View.VISIBLE);
			} else {
				holder.offenCircleText.setVisibility(View.GONE);
			}
			
			if (_childData.indexVisible == 1) {
				holder.homePageText.setVisibility(View.VISIBLE);
			} else {
				holder.homePageText.setVisibility(View.GONE);
			}
			
			if (_childData.friendVisible == 1) {
				holder.friendLookText.setVisibility(View.VISIBLE);
			} else {
				holder.friendLookText.setVisibility(View.GONE);
			}
			
			
			holder.actionLayout.setVisibility(View.VISIBLE);
			
			convertView.setOnTouchListener(new SwipeTouchListener(this));
		} else {
			holder.actionLayout.setVisibility(View.GONE);
			
			holder.offenCircleText.setVisibility(View.GONE);
			holder.friendLookText.setVisibility(View.GONE);
			holder.homePageText.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Gives 0 while children is empty. Otherwise children must have an entry for every group
		// index.
		return children.size() <= 0 ? 0 : ((List) children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater
			.inflate(R.layout.mycircles_groupitem, null);			
		}
		
		TextView tv = ((TextView) convertView.findViewById(R.id.group_title));
		// The group title is the group object's toString().
		tv.setText(getGroup(groupPosition).toString());
		
		System.out.println("isExpanded----->" + isExpanded);
		
		if (isExpanded){
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand_tag_show, 0, 0, 0);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand_tag_hold, 0, 0, 0);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; taps go through the listeners set on their views.
		return false;
	}

}

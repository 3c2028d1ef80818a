/*
 * Binds a list of CircleSettings into indented rows. Each row gets an expand or marker icon, a
 * title colored by whether the entry is the current user's, and add, remove or agree/refuse
 * controls picked from the status, member limit, level and limit flags. Click listeners are
 * supplied by the owner, and each clickable view is tagged with its position or its CircleSettings
 * so a listener can tell which entry was touched. The status branches set the visibility and
 * listener of the add and remove icons on every path, so reused rows keep none of an earlier
 * position's add or remove state.
 */
package lww.elvoto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleSettings;
import app.elvoto.utils.CommonUtils;
import lww.elvoto.view.XListView;

public class CircleGroupAdapter extends BaseAdapter {

	Activity context;
	private ArrayList groups;
	private ArrayList pendingGroups;
	private XListView listView;
	private String selfId;
	private LayoutInflater inflater;
	/**
	 * Half of button_margin_size in pixels, read once; it is one indentation step per rank level.
	 */
	private int halfMargin;
	private View.OnClickListener addClickListener, removeClickListener,
			agreeClickListener, refuseClickListener, avatarClickListener;
	/**
	 * Created per adapter and shared by all title views; the clicked CircleSettings is read from
	 * the view's tag.
	 */
	View.OnClickListener titleClickListener = new CircleGroupTitleClickListener(this);

	/**
	 * listener2 to listener5 become the add, remove, agree and refuse listeners; the avatar
	 * listener comes later via setAvatarClickListener, and rows bound before that get a null one.
	 */
	@SuppressWarnings({ "deprecation", "rawtypes" })
	public CircleGroupAdapter(Activity context, XListView listView,
							  String selfId, ArrayList groups, ArrayList pendingGroups,
							  View.OnClickListener listener2, View.OnClickListener listener3,
							  View.OnClickListener listener4, View.OnClickListener listener5) {
		this.context = context;
		this.listView = listView;
		this.selfId = selfId;
		this.groups = groups;
		this.pendingGroups = pendingGroups;
		this.inflater = LayoutInflater.from(context);
		addClickListener = listener2;
		removeClickListener = listener3;
		agreeClickListener = listener4;
		refuseClickListener = listener5;
		this.halfMargin = context.getResources().getDimensionPixelSize(R.dimen.button_margin_size) / 2;
	}

	/**
	 * Returns the adapter's own list, so edits show only after notifyDataSetChanged.
	 */
	public ArrayList getGroups() {
		return groups;
	}

	public void setAvatarClickListener(View.OnClickListener listener) {
		this.avatarClickListener = listener;
	}

	public ArrayList getPendingGroups() {
		return pendingGroups;
	}

	@Override
	public int getCount() {
		// Only groups are counted; pendingGroups is held for callers and is not read by getView.
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder;
		if (convertView == null) {
			holder = new ListItemHolder();
			convertView = inflater.inflate(R.layout.circlegroupitem, null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.group_title);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.group_title_image);
			holder.statusImage = (ImageView) convertView
					.findViewById(R.id.add_cir);
			holder.authImage = (ImageView) convertView
					.findViewById(R.id.remove_cir);
			holder.descLayout = (LinearLayout) convertView
					.findViewById(R.id.action_ll);
			holder.subText = (TextView) convertView.findViewById(R.id.agree);
			holder.settingText = (TextView) convertView.findViewById(R.id.refuse);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		CircleSettings cs = (CircleSettings) groups.get(position);
		// Left padding grows with rank as (rank + 1) * halfMargin, e.g. rank 2 with halfMargin 8
		// gives 24 px; the other paddings are copied from titleText.
		int rank = cs.getRank();
		//缩进
		holder.headImage.setPadding((rank + 1) * halfMargin, holder.titleText.getPaddingTop(), holder.titleText.getPaddingRight(),
				holder.titleText.getPaddingBottom());
		// A positive sort order is shown as a count after the description, e.g. "Math(3)".
		if (cs.getSortOrder() > 0) {
			StringBuffer sb = new StringBuffer(cs.getDescription())
					.append("(").append(cs.getSortOrder()).append(")");
			holder.titleText.setText(sb.toString());
		} else {
			holder.titleText.setText(cs.getDescription());
		}
		// The three branches cover every case, so a reused icon is always replaced.
		if (cs.getSortOrder() > 0 && !cs.isEnabled()) {
			holder.headImage.setImageResource(R.drawable.expand_tag_hold);
		} else if (cs.getSortOrder() > 0
				&& cs.isEnabled()) {
			holder.headImage.setImageResource(R.drawable.expand_tag_show);
		} else if (cs.getSortOrder() <= 0) {
			holder.headImage.setImageResource(R.drawable.biaoshi_image);
		}
		holder.headImage.setOnClickListener(this.avatarClickListener);
		// The position tag lets the avatar listener look the entry up in groups.
		holder.headImage.setTag(Integer.valueOf(position));
		holder.titleText.setOnClickListener(titleClickListener);
		holder.titleText.setTag(cs);
		// selfId must be non-null; the current user's own entry is drawn green.
		if (selfId.equals(cs.getName())) {
			holder.titleText.setTextColor(context.getResources().getColor(
					R.color.green_1));
		} else {
			holder.titleText.setTextColor(context.getResources().getColor(
					R.color.lightblack));
		}

		holder.statusImage.setTag(cs);
		// For status 1, the add icon appears only when maxMembers is 1, the remove icon only when
		// level is 1, and the agree/refuse row stays hidden.
		if (cs.getStatus() == 1) {
			holder.descLayout.setVisibility(View.GONE);
			if (cs.getMaxMembers() == 1) {
				holder.statusImage.setVisibility(View.VISIBLE);
				holder.statusImage.setOnClickListener(addClickListener);
			} else {
				holder.statusImage.setVisibility(View.INVISIBLE);
				holder.statusImage.setOnClickListener(null);
			}
			if (cs.getLevel() == 1) {
				holder.authImage.setVisibility(View.VISIBLE);
				holder.authImage.setOnClickListener(removeClickListener);
			} else {
				holder.authImage.setVisibility(View.INVISIBLE);
				holder.authImage.setOnClickListener(null);
			}

		} else {
			// Any other status rewrites the title as the description plus the waiting-confirmation
			// word, dropping the sort-order suffix, and passes that word with the blue color to
			// CommonUtils.highlightText.
			String word = context.getResources().getString(
					R.string.waiting_cinfirm);
			StringBuilder build = new StringBuilder(String.valueOf(cs.getDescription()));
			build.append(word);
			holder.titleText.setText(build.toString());
			CommonUtils.highlightText(context, holder.titleText, word, context
					.getResources().getColor(R.color.blue), -1, -1, false,
					null);
			holder.statusImage.setVisibility(View.INVISIBLE);
			holder.statusImage.setOnClickListener(null);
			// Level 1 shows only the remove icon; otherwise the agree/refuse row appears only when
			// limit is 1.
			if (cs.getLevel() == 1) {
				holder.descLayout.setVisibility(View.GONE);
				holder.authImage.setVisibility(View.VISIBLE);
				holder.authImage.setOnClickListener(removeClickListener);
			} else {
				holder.authImage.setVisibility(View.INVISIBLE);
				holder.authImage.setOnClickListener(null);
				if (cs.getLimit() == 1) {
					holder.descLayout.setVisibility(View.VISIBLE);
					holder.subText.setOnClickListener(agreeClickListener);
					holder.settingText.setOnClickListener(refuseClickListener);
				} else {
					holder.descLayout.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
}

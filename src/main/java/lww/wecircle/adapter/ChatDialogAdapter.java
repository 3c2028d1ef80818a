package lww.wecircle.adapter;

import lww.elvoto.adapter.NewsViewHolder;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalia.circe.Global;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.SearchableContact;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.TimeFormatUtil;
import lww.elvoto.view.XListView;

/**
 * Conversation list. getItem returns null and every id is 0, so a row's data is reached through
 * the item stored on nameView's tag.
 */
public class ChatDialogAdapter extends BaseAdapter {

	private ArrayList items;
	private Context context;

	private XListView listView;
	private String keyword;

	public ChatDialogAdapter(Context context, XListView listView,
			ArrayList items) {
		this.items = items;
		this.context = context;
		this.listView = listView;
	}

	public void setFilterText(String keyword) {
		this.keyword = keyword;
	}

	public void setData(ArrayList items) {
		this.items = items;
		this.notifyDataSetChanged();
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

		NewsViewHolder holder;

		// Rows are recycled, so every view state below has to be set on both branches. Otherwise
		// values from the previous row stay visible.
		if (convertView != null) {

			holder = (NewsViewHolder) convertView.getTag();

		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chatdialogitem, null);

			holder = new NewsViewHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.head);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.signView = (TextView) convertView
					.findViewById(R.id.signnature);
			holder.newsNumView = (TextView) convertView
					.findViewById(R.id.news_msg_num);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.record_chat_time_text);
			holder.fromView = (TextView) convertView
					.findViewById(R.id.record_from);
			convertView.setTag(holder);
		}

		long createTime = ((SearchableContact) items.get(position)).createTime;
		// Reset to visible first because a recycled row may carry GONE. A createTime of 0 hides
		// the time.
		holder.timeView.setVisibility(View.VISIBLE);

		if (createTime != 0) {
			holder.timeView.setText(TimeFormatUtil
					.formatDateTime(createTime));
		} else {
			holder.timeView.setVisibility(View.GONE);
		}

		// When avatar is null or "1", the origin line is hidden. Otherwise it shows the circle
		// text formatted with nickname.
		if (((SearchableContact) items.get(position)).avatar == null
				|| "1".equals(((SearchableContact) items.get(position)).avatar)) {
			holder.fromView.setVisibility(View.GONE);
		} else {
			holder.fromView.setVisibility(View.VISIBLE);
			holder.fromView.setText(String
					.format(context.getResources().getString(
							R.string.come_from_circle),
							((SearchableContact) items.get(position)).nickname));
		}

		// The SearchableContact fields are reused as shown: name holds the photo URL, phone the
		// display name, pinyin the last message, status the unread count.
		String photoUrl = ((SearchableContact) items.get(position)).name;
		String name = ((SearchableContact) items.get(position)).phone;

		// The circle-notice entry shows a localized title instead of its raw key.
		if (name != null && name.equals(Global.CIRCLENOTICE)) {
			holder.nameView.setText(context
					.getString(R.string.circle_message));
		} else {
			holder.nameView.setText(name);
		}

		holder.nameView.setTag(items.get(position));

		holder.signView.setText(FaceConversionUtil.getInstance()
				.convertExpressions(
						context,
						((SearchableContact) items.get(position)).pinyin == null ? ""
								: ((SearchableContact) items.get(position)).pinyin,
						2));

		// Highlighting is skipped when the keyword is longer than the shown name.
		if (keyword != null
				&& keyword.length() <= holder.nameView.getText().toString()
						.length()) {
			CommonUtils.highlightText(context, holder.nameView, keyword,
					Color.RED, 15, 0, false, null);
		}

		int newsNum = ((SearchableContact) items.get(position)).status;

		// Zero or negative counts hide the badge. Counts above 99 show "99+".
		if (newsNum > 0) {
			holder.newsNumView.setVisibility(View.VISIBLE);

			if (newsNum > 99) {
				holder.newsNumView.setText("99+");
			} else {
				holder.newsNumView.setText(String.valueOf(newsNum));
			}

		} else {
			holder.newsNumView.setVisibility(View.GONE);
		}

		if (photoUrl != null) {
			if (!photoUrl.contains("mid_")) {
				photoUrl = photoUrl.substring(0, photoUrl.lastIndexOf("/") + 1)
						+ "mid_"
						+ photoUrl.substring(photoUrl.lastIndexOf("/") + 1);
			}

			// A recycled view showing another URL is reset to the placeholder, so the previous
			// contact's photo does not show while this one loads.
			if ((holder.avatar.getTag() != null)
					&& (!((String) holder.avatar.getTag()).equals(photoUrl))) {
				holder.avatar.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.user60_60));
			}

			holder.avatar.setTag(photoUrl);

			ImageLoader.getInstance().displayImage(photoUrl, holder.avatar,
					R.drawable.user60_60, null);
		}

		return convertView;
	}

}

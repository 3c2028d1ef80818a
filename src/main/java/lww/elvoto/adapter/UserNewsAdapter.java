/*
 * Binds a user's news timeline to a list whose row type comes from each UserNewsListItem's
 * viewType: 0 is the profile header, 1 a news entry and 2 the add-news row. getView first inflates
 * or recycles the holder for that type, then fills it in a second chain keyed on the same type, so
 * both stages must agree. The host passes listeners for tapping and long-pressing the sign image,
 * and for avatar, add-news and detail taps. Rows hand their data to those listeners through view
 * tags. The constructor registers the adapter as the list's scroll listener.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserNewsListItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.view.XListView;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.TimeFormatUtil;

/**
 * 个人动态列表ListView适配器
 * 
 */
public class UserNewsAdapter extends BaseAdapter implements OnScrollListener {

	private List				newsList;
	private LayoutInflater		inflater;
	private OnClickListener		signClickListener;

	private OnLongClickListener	signLongClickListener;
	private OnClickListener		headClickListener;

	private OnClickListener		addNewsClickListener;

	private OnClickListener		detailClickListener;
	/**
	 * Profile owner's id. It must not be null, because equals is called on it when the header is
	 * bound.
	 */
	private String				userId;

	private XListView			listView;

	private Context				context;

	public UserNewsAdapter(Context c, String userId, XListView list, List list1,
			OnClickListener signClickListener,
			OnLongClickListener signLongClickListener,
			OnClickListener addNewsClickListener,
			OnClickListener detailClickListener, OnClickListener headListener) {
		this.context = c;

		this.userId = userId;
		this.signClickListener = signClickListener;
		this.addNewsClickListener = addNewsClickListener;
		this.detailClickListener = detailClickListener;
		this.headClickListener = headListener;
		this.newsList = list1;
		this.signLongClickListener = signLongClickListener;
		this.inflater = LayoutInflater.from(c);
		this.listView = list;
		this.listView.setOnScrollListener(this);
	}

	/**
	 * The item is cast without a check, so every entry in newsList must be a UserNewsListItem.
	 */
	public UserNewsListItem getNewsItem(int i) {
		return ((UserNewsListItem) newsList.get(i));
	}

	public void setNewsList(List newsList) {
		this.newsList = newsList;
		this.notifyDataSetChanged();
	}

	/**
	 * newsList must not be null here.
	 */
	public int getCount() {

		return this.newsList.size();
	}

	public Object getItem(int position) {
		return getNewsItem(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Every viewType must stay below this count, because the list keeps one recycle pool per type
	 * and indexes the pools by it.
	 */
	@Override
	public int getViewTypeCount() {

		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return ((UserNewsListItem) this.newsList.get(position)).viewType;
	}

	public View getView(int position, View view, ViewGroup parent) {

		int type = getItemViewType(position);
		HeaderViewHolder viewholder = null;
		NewsItemViewHolder newsHolder = null;

		// A recycled view arrives only from the pool of the same type, because getItemViewType
		// steers recycling, so the tag casts below match the holder class.
		switch (type) {

		case 0:
			if (view == null) {
				view = inflater.inflate(R.layout.allnews_top, null);
				viewholder = new HeaderViewHolder(UserNewsAdapter.this);
				viewholder.signImage = (ImageView) view
						.findViewById(R.id.signnature_image);
				viewholder.headImage = (ImageView) view
						.findViewById(R.id.head_image);
				viewholder.nameText = (TextView) view.findViewById(R.id.name);
				viewholder.manageLayout = (LinearLayout) view
						.findViewById(R.id.cmanager_ll);
				view.setTag(viewholder);
			} else
				viewholder = (HeaderViewHolder) view.getTag();
			break;

		case 1:

			if (view == null) {
				view = inflater.inflate(R.layout.user_news_item, null);
				newsHolder = new NewsItemViewHolder(UserNewsAdapter.this);

				newsHolder.newsImage = (ImageView) view
						.findViewById(R.id.news_image);
				newsHolder.detailLayout = (LinearLayout) view
						.findViewById(R.id.detail_ll);
				newsHolder.timeIcon = (ImageView) view
						.findViewById(R.id.time_iv);
				newsHolder.timeText = (TextView) view.findViewById(R.id.time);
				newsHolder.contentText = (TextView) view
						.findViewById(R.id.news_content);
				newsHolder.imagesNumText = (TextView) view
						.findViewById(R.id.news_images_num);
				newsHolder.fromCircleText = (TextView) view
						.findViewById(R.id.from_circle);
				view.setTag(newsHolder);
			} else
				newsHolder = (NewsItemViewHolder) view.getTag();
			break;

		case 2:

			// Uses the same layout as type 1 but does not look up detailLayout, since add-news
			// rows have no detail tap.
			if (view == null) {
				view = this.inflater.inflate(R.layout.user_news_item, null);
				newsHolder = new NewsItemViewHolder(UserNewsAdapter.this);
				newsHolder.newsImage = (ImageView) view
						.findViewById(R.id.news_image);
				newsHolder.timeIcon = (ImageView) view
						.findViewById(R.id.time_iv);
				newsHolder.timeText = (TextView) view.findViewById(R.id.time);
				newsHolder.contentText = (TextView) view
						.findViewById(R.id.news_content);
				newsHolder.imagesNumText = (TextView) view
						.findViewById(R.id.news_images_num);
				newsHolder.fromCircleText = (TextView) view
						.findViewById(R.id.from_circle);
				view.setTag(newsHolder);
			} else
				newsHolder = (NewsItemViewHolder) view.getTag();
			break;

		default:
			break;
		}
		UserNewsListItem userNews = (UserNewsListItem) this.newsList
				.get(position);
		LogUtils.debug("MyNewsListAdapter", "position=" + position);
		if (type == 0) {
			// The header sign image is as wide as the shorter screen side and half as tall, so a
			// 720 × 1280 screen gives 720 × 360.
			RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) viewholder.signImage
					.getLayoutParams();
			temp.width = ((App.screenWidth > App.screenHeight) ? App.screenHeight
					: App.screenWidth);
			temp.height = temp.width / 2;
			viewholder.signImage.setLayoutParams(temp);

			if (userId.equals(UserSession.getInstance().userId)) {
				viewholder.signImage
						.setImageResource(R.drawable.user_sign_image);
			} else {
				viewholder.signImage
						.setImageResource(R.drawable.user_sign_image);
			}

			viewholder.nameText.setText(userNews.userName);
			viewholder.manageLayout.setVisibility(View.GONE);
			// 动态头部背景
			((View) viewholder.signImage.getParent().getParent())
					.setBackgroundColor(context.getResources().getColor(
							R.color.lightgrey));

			// The tags hold the URLs, which the listeners can read from the tapped view.
			viewholder.headImage.setTag(userNews.headUrl);
			viewholder.headImage.setOnClickListener(headClickListener);
			ImageLoader.getInstance().displayImage(userNews.headUrl,
					viewholder.headImage, R.drawable.user60_60, null);
			viewholder.signImage.setOnClickListener(signClickListener);
			viewholder.signImage.setOnLongClickListener(signLongClickListener);
			viewholder.signImage.setTag(userNews.signUrl);

			ImageLoader.getInstance().displayImage(userNews.signUrl,
					viewholder.signImage, R.drawable.user_sign_image, null);

		} else if (type == 1) {
			// A null time is passed on as an empty string.
			newsHolder.timeText.setText(TimeFormatUtil.formatRelativeTime(
					userNews.time != null ? userNews.time : "", 1));
			newsHolder.contentText.setText(FaceConversionUtil.getInstance()
					.convertExpressions(context, userNews.content, 2));
			// Both are made visible again here because a recycled news row may have hidden them
			// during an earlier bind.
			newsHolder.imagesNumText.setVisibility(View.VISIBLE);
			newsHolder.fromCircleText.setVisibility(View.VISIBLE);
			newsHolder.detailLayout.setTag(userNews);
			newsHolder.detailLayout.setOnClickListener(this.detailClickListener);
			// picCount drives both the image and the count text, so 3 fills news_images_num with
			// "3". Zero hides both.
			if (userNews.picCount > 0) {
				newsHolder.newsImage.setVisibility(View.VISIBLE);
				newsHolder.imagesNumText.setText(String.format(context
						.getResources().getString(R.string.news_images_num),
						String.valueOf(userNews.picCount)));
			} else {
				newsHolder.imagesNumText.setVisibility(View.GONE);
				newsHolder.newsImage.setVisibility(View.GONE);
			}
			if (userNews.newPic == 1) {
				// Inserts "mid_" before the last path segment, so ".../a/b.jpg" becomes
				// ".../a/mid_b.jpg". The result is written back into the item, so the rewrite
				// happens once per item. A URL that contains "mid_" anywhere is left as it is, and
				// a null firstPic throws.
				if (!userNews.firstPic.contains("mid_")) {
					userNews.firstPic = userNews.firstPic.substring(0,
							userNews.firstPic.lastIndexOf("/") + 1)
							+ "mid_"
							+ userNews.firstPic.substring(userNews.firstPic
									.lastIndexOf("/") + 1);
				}
				// 如果tag不为空并且更换了url，先重置为默认图片
				if (((String) newsHolder.newsImage.getTag()) != null
						&& !((String) newsHolder.newsImage.getTag())
								.equals(userNews.firstPic)) {
					newsHolder.newsImage.setImageResource(R.drawable.no_image_bg);
					newsHolder.newsImage
							.setBackgroundResource(R.drawable.no_image_bg);
				}
				newsHolder.newsImage.setTag(userNews.firstPic);
				ImageLoader.getInstance().displayImage(userNews.firstPic,
						newsHolder.newsImage, R.drawable.no_image_bg, null);
				LogUtils.info("UserNewsListAdapter", "ni.first_pic="
						+ userNews.firstPic);
			}

			// 设置时间旁的图标
			if (position == 1 && newsList.size() == 2) {
				// Position 1 is the first entry after the header. With only two rows it is also
				// the last and gets tag3, otherwise it gets tag1. The last row gets tag4 and rows
				// in between get tag2.
				newsHolder.timeIcon
						.setBackgroundResource(R.drawable.usernews_item_time_tag3);
			} else if (position == 1) {
				newsHolder.timeIcon
						.setBackgroundResource(R.drawable.usernews_item_time_tag1);
			} else if (position == newsList.size() - 1) {
				newsHolder.timeIcon
						.setBackgroundResource(R.drawable.usernews_item_time_tag4);
			} else {
				newsHolder.timeIcon
						.setBackgroundResource(R.drawable.usernews_item_time_tag2);
			}
			// 来源标记为"1"时隐藏来源圈子
			if (userNews.circleId.equals("1"))
				newsHolder.fromCircleText.setVisibility(View.INVISIBLE);
			else
				newsHolder.fromCircleText.setText(String.format(
						context.getString(R.string.come_from_circle), ((userNews.circleName != null) ? userNews.circleName
								: "")));
		} else if (type == 2) {
			// The add-news row shows the time string without relative formatting. A list holding
			// just the header and this row (size 2) gets tag3.
			newsHolder.timeText.setText(userNews.time);
			newsHolder.timeIcon
					.setBackgroundResource((this.newsList.size() > 2) ? R.drawable.usernews_item_time_tag1
							: R.drawable.usernews_item_time_tag3);
			// The image acts as the add-news button. Content, count and source are made invisible
			// rather than gone, so the row keeps the spacing of a news row.
			newsHolder.newsImage.setImageResource(R.drawable.add_news_s);
			newsHolder.newsImage.setOnClickListener(this.addNewsClickListener);
			newsHolder.newsImage.setVisibility(View.VISIBLE);
			newsHolder.contentText.setVisibility(View.INVISIBLE);
			newsHolder.imagesNumText.setVisibility(View.INVISIBLE);
			newsHolder.fromCircleText.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}

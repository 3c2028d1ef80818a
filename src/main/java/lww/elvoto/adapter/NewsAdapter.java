/*
 * Binds a list of AllNewsItem rows to an XListView and picks a row layout from each item's baseId:
 * a profile or circle header (0), a full news post (1), a compact card (3) and a row of three
 * welcome buttons (4). getView inflates a layout once per recycled view and caches its children in
 * a holder kept as the view's tag. It then fills that holder from the item, and displayMode
 * decides which header and post parts are shown. Click listeners come either from the caller
 * through the constructor or are built here around this adapter; every row shares them, and the
 * item or URL a click concerns is stored on the clicked view with setTag. Binding also rewrites
 * some image URLs inside the items themselves, and deleteComment sends a comment deletion to the
 * server with DeleteCommentCallback handling the reply.
 */
package lww.elvoto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import elvoto.activity.BaseActivity;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.NewsPicData;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.TimeFormatUtil;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.view.AnyClickableSpanTextView;
import lww.elvoto.view.CollapsibleTextView;
import lww.elvoto.view.MAXListview;
import lww.elvoto.view.StrokeTextView;
import lww.elvoto.view.XListView;
import lww.elvoto.view.mImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private final int defaultLimit = 5;
	/**
	 * Raw list whose elements are cast to AllNewsItem in getNewsItem, getItemViewType and getView,
	 * so any other element type fails with ClassCastException when its row is bound.
	 */
	private List items;
	private LayoutInflater inflater;
	/**
	 * Controls which parts of header and post rows appear; getView tests the values 1, 2, 3 and 4,
	 * and 1 is used until the constructor overwrites it.
	 */
	private int displayMode = 1;
	Activity activity;
	private XListView listView;
	private int subMode = 1;
	/**
	 * Width budget in pixels for a single post image, fixed once in the constructor and used by
	 * the sizing rules in getView.
	 */
	private int reviewWidth;
	/**
	 * Comment menu popup, created once in the constructor with popupListener as its click handler.
	 */
	PopupWindow popupWindow;

	/**
	 * Each listener in this block is created once per adapter, is given a reference to it, and is
	 * shared by every row this adapter binds.
	 */
	View.OnClickListener receiveClickListener = new NewsItemClickListener(this);
	private View.OnClickListener circleAppClickListener = new CircleAppClickListener(this);
	private View.OnClickListener retransmissionClickListener = new ForwardNewsClickListener(this);
	private View.OnClickListener retransmissionCircleClickListener = new CircleIntroClickListener(this);
	View.OnClickListener linkClickListener = new LinkOpenClickListener(this);
	AdapterView.OnItemClickListener reviewItemClickListener = new ReviewItemClickListener(this);
	AdapterView.OnItemLongClickListener reviewItemLongClickListener = new ReviewLongClickListener(this);
	View.OnClickListener popupListener = new ReviewPopupClickListener(this);
	View.OnClickListener imageClickListener = new SingleImageClickListener(this);
	View.OnClickListener chatClickListener = new NewsChatClickListener(this);
	View.OnClickListener headClickListener = new NewsSourceClickListener(this);
	View.OnClickListener newsClickListener = new WriteNewsClickListener(this);
	View.OnClickListener perfectDataClickListener = new EditSchoolClickListener(this);
	View.OnClickListener establishCircleClickListener = new CreateCircleClickListener(this);
	View.OnClickListener addCircleClickListener = new FindCircleClickListener(this);
	View.OnClickListener circleClickListener = new CircleDetailClickListener(this);
	View.OnClickListener profileClickListener = new CircleSetUpClickListener(this);
	View.OnClickListener organizationClickListener = new CircleManagerEntryClickListener(this);
	View.OnClickListener circleEntryClickListener = new GroupChatClickListener(this);
	AdapterView.OnItemClickListener imageItemClickListener = new ImageItemClickListener(this);
	View.OnClickListener relativeClickListener = new FriendsClickListener(this);
	View.OnClickListener settingClickListener = new UserInfoClickListener(this);
	View.OnClickListener appClickListener = new MyAppClickListener(this);
	View.OnClickListener hotNewsClickListener = new HotNewsClickListener(this);
	View.OnClickListener hotNewsCloseClickListener = new NewsLikeClickListener(this);
	View.OnClickListener webClickListener = new WebLinkClickListener(this);

	/**
	 * Listeners supplied by the caller through the constructor; this adapter only attaches them to
	 * row views, so what a click does is decided by the caller.
	 */
	View.OnClickListener signClickListener;
	View.OnLongClickListener signLongClickListener;
	View.OnClickListener avatarClickListener;
	View.OnClickListener itemClickListener;
	View.OnClickListener fromClickListener;
	View.OnClickListener confirmClickListener;
	View.OnClickListener membersClickListener;
	View.OnClickListener relateCircleClickListener;
	View.OnLongClickListener itemLongClickListener;
	View.OnClickListener receiveFlowerClickListener;
	View.OnClickListener menuClickListener;
	View.OnClickListener praiseClickListener;
	View.OnClickListener inputClickListener;
	
	/**
	 * Stores the caller's list, mode and listeners, then derives reviewWidth, builds the comment
	 * popup and registers this adapter as the list's scroll listener, which replaces any scroll
	 * listener set on listView before.
	 */
	public NewsAdapter(Activity activity, int display, XListView listView,  
			List items, View.OnClickListener signClickListener, View.OnLongClickListener signLongClickListener,
			View.OnClickListener avatarClickListener, View.OnClickListener itemClickListener, View.OnClickListener fromClickListener,
			View.OnClickListener confirmClickListener, View.OnClickListener membersClickListener, 
			View.OnLongClickListener itemLongClickListener, View.OnClickListener receiveFlowerListener,
			View.OnClickListener menuClickListener, View.OnClickListener praiseClickListener, 
			View.OnClickListener relateCircleClickListener, View.OnClickListener inputClickListener) {
		this.activity = activity;
		this.signClickListener = signClickListener;
		this.avatarClickListener = avatarClickListener;
		this.itemClickListener = itemClickListener;
		this.fromClickListener = fromClickListener;
		this.confirmClickListener = confirmClickListener;
		this.menuClickListener = menuClickListener;
		this.membersClickListener = membersClickListener;
		this.receiveFlowerClickListener = receiveFlowerListener;
		this.praiseClickListener = praiseClickListener;
		this.relateCircleClickListener = relateCircleClickListener;
		this.inputClickListener = inputClickListener;
		
		this.items = items;
		this.displayMode = display;
		this.itemLongClickListener = itemLongClickListener;
		this.signLongClickListener = signLongClickListener;
		this.inflater = LayoutInflater.from(activity);
		this.listView = listView;
		
		// Screen's smaller side minus half the review head size; for example a 720 px minimum side
		// and a 96 px head size give 720 - 48 = 672.
		reviewWidth = App.getMinScreenSize() - activity.getResources().getDimensionPixelSize(R.dimen.review_head_size)/2;
	
		// Field initializers run before this constructor body, so popupListener is already built
		// when it is passed here.
		popupWindow = CommonUtils.showCommentMenu(activity, popupListener);
		// The scroll callbacks below have empty bodies, so registering only takes over the list's
		// scroll listener slot.
		this.listView.setOnScrollListener(this);
	}

	/**
	 * Requires the activity to be a BaseActivity, because the loading dialog is shown through that
	 * cast before the request starts.
	 */
	final void deleteComment(String tag, String noticeId) {
		((BaseActivity) activity).showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/News/DeleteComment";
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// Only the comment id is sent, as form field comment_id; noticeId never goes to the server
		// and only reaches the callback together with the id.
		valuePairs.add(new BasicNameValuePair("comment_id", tag));
		// The callback receives this adapter, noticeId and the comment id, and handles the server
		// reply.
		new HttpRequestTask(this.activity, valuePairs, true, true, 
				new DeleteCommentCallback(this, noticeId, tag), null).execute(url);	
	}
	
	/**
	 * Takes effect on the next getView call; no refresh is triggered here, so rows already on
	 * screen keep their old layout until the list redraws.
	 */
	public void setDisplayMode(int mode) {
		this.displayMode = mode;
	}
	
	/**
	 * Replaces the whole backing list and refreshes at once, so the caller does not need to call
	 * notifyDataSetChanged itself.
	 */
	public void setItems(List l) {
		this.items = l;
		this.notifyDataSetChanged();
	}
	
	public AllNewsItem getNewsItem(int index) {
		return (AllNewsItem) items.get(index);
	}
	
	/**
	 * Only stores the value; nothing is refreshed here.
	 */
	public void setSubMode(int submode) {
		this.subMode = submode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return getNewsItem(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return index;
	}

	@Override
	public int getItemViewType(int position) {
		// baseId becomes the view type; with getViewTypeCount returning 5 it must lie in 0..4, and
		// ListView recycles a view only into rows of the same type.
		return ((AllNewsItem) items.get(position)).baseId;
	}

	@Override
	 public int getViewTypeCount() {
	      return 5;
	 }

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder that matches the row type is filled; the others stay null, and the bind
		// section below reads only the holder for tmp.
		FeedViewHolder holder = null;
		SimpleFeedHolder smallHolder = null;
		ButtonRowHolder moreHolder = null;
		FeedHeaderHolder topHolder = null;
		int tmp = getItemViewType(position);

		// Each case inflates and caches children when convertView is null, otherwise it reuses the
		// holder from the tag, which is of the same class because recycling keeps to one view
		// type.
		switch (tmp) {
		case 0:
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.allnews_top, null);
				topHolder = new FeedHeaderHolder();
				topHolder.headImage = (ImageView) convertView.findViewById(R.id.signnature_image);
				// square header: use the smaller screen dimension
				int w = App.screenWidth > App.screenHeight ? App.screenHeight : App.screenWidth;
				// The header image is set to the smaller screen side and half that height; a
				// 1080x1920 screen gives 1080x540.
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topHolder.headImage.getLayoutParams();
				param.width = w;
				param.height = param.width/2;
				topHolder.headImage.setLayoutParams(param);
				topHolder.genderImage = (ImageView) convertView.findViewById(R.id.head_image);
				topHolder.nameText = (StrokeTextView) convertView.findViewById(R.id.name);
				topHolder.signText = (TextView) convertView.findViewById(R.id.relate_circle);
				topHolder.timeText = (TextView) convertView.findViewById(R.id.members);
				topHolder.praiseText = (TextView) convertView.findViewById(R.id.circle_app);
				topHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.cmanager_ll);
				topHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.index_menu_ll);
				topHolder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.hotnews_rl);
				topHolder.shareIcon = (ImageView) convertView.findViewById(R.id.dividing_line_3);
				topHolder.likeIcon = (ImageView) convertView.findViewById(R.id.dividing_line_2);
				topHolder.commentIcon = (ImageView) convertView.findViewById(R.id.dividing_line_1);
				topHolder.commentText = (TextView) convertView.findViewById(R.id.circle_organization);
				topHolder.vipImage = (ImageView) convertView.findViewById(R.id.link_image);
				convertView.setTag(topHolder);
			} else {
				topHolder = (FeedHeaderHolder) convertView.getTag();
			}
			break;
		case 1:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.allnewsitem2, null);
				holder = new FeedViewHolder();
				holder.avatarImage = (ImageView) convertView.findViewById(R.id.head);
				holder.photoImage = (mImageView) convertView.findViewById(R.id.news_image_one);
				holder.nameText = (TextView) convertView.findViewById(R.id.chat);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.nname);
				holder.contentView = (CollapsibleTextView) convertView.findViewById(R.id.content);
				holder.expandLayout = (RelativeLayout) convertView.findViewById(R.id.link_rl);
				holder.imageList = (MAXListview) convertView.findViewById(R.id.grid_news_image);
				holder.likeIcon = (ImageView) convertView.findViewById(R.id.set_top_image);
				holder.commentIcon = (ImageView) convertView.findViewById(R.id.menu_iv);
				holder.commentList = (MAXListview) convertView.findViewById(R.id.review_cotent_list);
				holder.timeText = (TextView) convertView.findViewById(R.id.input_ss);
				holder.praiseText = (TextView) convertView.findViewById(R.id.location_tv);
				holder.commentCountText = (TextView) convertView.findViewById(R.id.from);
				holder.shareText = (TextView) convertView.findViewById(R.id.rvcount);
				holder.viewCountText = (TextView) convertView.findViewById(R.id.praise);
				holder.locationText = (TextView) convertView.findViewById(R.id.retransmission);
				holder.replyText = (TextView) convertView.findViewById(R.id.retransmission_user_circle);
				holder.deleteText = (TextView) convertView.findViewById(R.id.notice);
				holder.tagText = (AnyClickableSpanTextView) convertView.findViewById(R.id.praise_tag_tv);
				holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.praise_item_rl);
				convertView.setTag(holder);
			} else {
				holder = (FeedViewHolder) convertView.getTag();
			}
			
			break;
		case 3:
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.special_circle_item, null);
				smallHolder = new SimpleFeedHolder();
				smallHolder.icon = (ImageView) convertView.findViewById(R.id.image);
				smallHolder.titleText = (TextView) convertView.findViewById(R.id.title);
				smallHolder.countText = (TextView) convertView.findViewById(R.id.time);
				smallHolder.subtitleText = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(smallHolder);

			} else {
				smallHolder = (SimpleFeedHolder) convertView.getTag();
			}
			break;
		case 4:
			if(convertView == null) {
				moreHolder = new ButtonRowHolder();
				convertView = inflater.inflate(R.layout.welcome_newcomers, null);
				moreHolder.firstButton = (Button) convertView.findViewById(R.id.b_welcome_perfect_data);
				moreHolder.secondButton = (Button) convertView.findViewById(R.id.b1_welcome_establish_circle);
				moreHolder.thirdButton = (Button) convertView.findViewById(R.id.b2_welcome_add_circle);
				convertView.setTag(moreHolder);
				
			} else {
				moreHolder = (ButtonRowHolder) convertView.getTag();
			}
			break;
		// Any other type, such as 2, inflates nothing and returns convertView as it was received.
		default:
			break;
		}

		final AllNewsItem item = (AllNewsItem) items.get(position);
		// update topheader data
		
		if(tmp == 0) {
			// The header image and avatar get the caller's listeners in every display mode.
			topHolder.headImage.setOnClickListener(signClickListener);
			topHolder.headImage.setOnLongClickListener(signLongClickListener);
			topHolder.genderImage.setOnClickListener(avatarClickListener);
			
			if (displayMode == 1) {
				// privacyLevel 1 shows the hot news bar with the item as its tag; the bar opens
				// hot news and its close button uses a separate listener.
				if(item.privacyLevel == 1) {
					topHolder.headerLayout.setVisibility(View.VISIBLE);
					topHolder.headerLayout.setTag(item);
					topHolder.headerLayout.setOnClickListener(hotNewsClickListener);
					topHolder.headerLayout.findViewById(R.id.close).setOnClickListener(hotNewsCloseClickListener);
					
					convertView.findViewById(R.id.hotnews_tv).setSelected(true);
				} else {
					topHolder.headerLayout.setVisibility(View.GONE);
				}
				topHolder.actionLayout.setVisibility(View.GONE);
				topHolder.imageLayout.setVisibility(View.VISIBLE);
				
				topHolder.imageLayout.findViewById(R.id.my_setting).setOnClickListener(settingClickListener);
				topHolder.imageLayout.findViewById(R.id.relative_iv).setOnClickListener(relativeClickListener);
				// The relative_tv_num badge shows only while sortIndex is above zero.
				topHolder.imageLayout.findViewById(R.id.relative_tv_num).setVisibility(item.sortIndex > 0 ? View.VISIBLE : View.GONE);
				topHolder.imageLayout.findViewById(R.id.my_app).setOnClickListener(appClickListener);
				
				// baseTitle is used as the header image URL, with user_sign_image as the
				// placeholder.
				ImageLoader.getInstance().displayImage(item.baseTitle , topHolder.headImage, R.drawable.user_sign_image, null);
			} else if(displayMode == 2 || displayMode == 3) {
				topHolder.headerLayout.setVisibility(View.GONE);
				topHolder.imageLayout.setVisibility(View.GONE);
				topHolder.actionLayout.setVisibility(View.VISIBLE);
				// authorName is parsed as a number, and null counts as -1.
				int type = Integer.parseInt(item.authorName != null ? item.authorName : "-1");
				// When authorName parses to 1574 the members text and like icon are hidden;
				// otherwise extraInfo is shown as the members text.
				if(type == 1574) {
					topHolder.timeText.setVisibility(View.GONE);
					topHolder.likeIcon.setVisibility(View.GONE);
				} else {
					topHolder.timeText.setVisibility(View.VISIBLE);
					topHolder.timeText.setText(item.extraInfo);
					topHolder.likeIcon.setVisibility(View.VISIBLE);
				}
				topHolder.praiseText.setOnClickListener(circleAppClickListener);
				topHolder.praiseText.setTag(item);
				
				topHolder.likeIcon.setVisibility(View.VISIBLE);
				// When authorName is "1" the organization entry and its icon are hidden and the
				// name opens profileClickListener; otherwise showMode 1 decides whether that entry
				// is shown.
				if("1".equals(item.authorName)) {
					topHolder.commentText.setVisibility(View.GONE);
					topHolder.shareIcon.setVisibility(View.GONE);
					topHolder.nameText.setOnClickListener(profileClickListener);
				} else {
					if(item.showMode == 1) {
						topHolder.commentText.setVisibility(View.VISIBLE);
						topHolder.shareIcon.setVisibility(View.VISIBLE);
						topHolder.commentText.setOnClickListener(organizationClickListener);
					} else {
						topHolder.commentText.setVisibility(View.GONE);
						topHolder.shareIcon.setVisibility(View.GONE);
						// The listener is cleared so that a recycled header cannot keep an
						// organization click from an earlier item.
						topHolder.commentText.setOnClickListener(null);
					}
				}
				topHolder.timeText.setOnClickListener(membersClickListener);
				// mediaType 1 shows the related circle text and its icon, tagged with the item for
				// relateCircleClickListener.
				if(item.mediaType == 1) {
					topHolder.signText.setVisibility(View.VISIBLE);
					topHolder.commentIcon.setVisibility(View.VISIBLE);
					topHolder.signText.setTag(item);
					topHolder.signText.setOnClickListener(relateCircleClickListener);
				} else {
					topHolder.commentIcon.setVisibility(View.GONE);
					topHolder.signText.setVisibility(View.GONE);
				}
				
				LogUtils.log("NewsAdapter", "ni.circle_id=" + item.authorName);
				// Both branches load the same image; only newsType 1 keeps the long press on the
				// header image.
				if(item.newsType == 1) {
					topHolder.headImage.setOnLongClickListener(signLongClickListener);
					ImageLoader.getInstance().displayImage(item.baseTitle , topHolder.headImage, R.drawable.user_sign_image, null);
				} else {
					topHolder.headImage.setOnLongClickListener(null);
					ImageLoader.getInstance().displayImage(item.baseTitle , topHolder.headImage, R.drawable.user_sign_image, null);
				}
				// commentCount 2 removes the long press whatever newsType set just before.
				if(item.commentCount == 2) {
					topHolder.headImage.setOnLongClickListener(null);
				}
				
				// locationAddress "1" shows a banner loaded from locationName.
				if(item.locationAddress != null && item.locationAddress.equals("1")) {
					topHolder.vipImage.setVisibility(View.VISIBLE);
					
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)topHolder.vipImage.getLayoutParams();
					param.width = App.getMinScreenSize();
					// The banner is the screen's smaller side wide and an eighth of that high; 720
					// px gives 720x90.
					param.height = param.width/8;
					topHolder.vipImage.setLayoutParams(param);
					ImageLoader.getInstance().displayImage(item.locationName , topHolder.vipImage, R.drawable.topbar_bg, null);
					// The click opens the link only when avatarUrl (the circle link) holds an http
					// URL; otherwise the user is told on each bind.
					if(CommonUtils.containsHttpUrl(item.avatarUrl)) 
						topHolder.vipImage.setOnClickListener(linkClickListener);
					else ToastUtil.showToast(activity, "不是正确的网址", Toast.LENGTH_SHORT);
				} else {
					topHolder.vipImage.setVisibility(View.GONE);
				}
			}
			LogUtils.log("NewsAdapter", "myavatar=" + item.baseContent);
			
			// switch to the medium-size thumbnail
			if(item.baseContent.startsWith("http") && !item.baseContent.contains("mid_")) {
				item.baseContent = item.baseContent.substring(0, item.baseContent.lastIndexOf("/") + 1) + "mid_" + item.baseContent.substring(item.baseContent.lastIndexOf("/") + 1);
			}
			
			// The avatar URL is kept on the view as a tag and the item on the name, for the
			// listeners attached earlier.
			topHolder.genderImage.setTag(item.baseContent);
			topHolder.nameText.setTag(item);
			topHolder.nameText.setText(item.baseImage);
			
			
			ImageLoader.getInstance().displayImage(item.baseContent, topHolder.genderImage, R.drawable.user60_60, null);
			topHolder.headImage.setTag(item.baseTitle);
			
		} else if(tmp == 1) {
			// Recycled post views may keep the button state of another item, so the button is
			// hidden, its listener cleared and its drawable removed before the subject checks.
			holder.deleteText.setVisibility(View.GONE);
			holder.deleteText.setOnClickListener(null);
			holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			// subject "2" marks a notification row and "3" a flower row; other subjects leave the
			// button hidden.
			if(item.subject.equals("2")) {
				//通知item
				holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.notice_logo,0);
				
				holder.deleteText.setTag(item);
				// The receive button appears only when summary is "1".
				if(item.summary.equals("1")) {
					holder.deleteText.setVisibility(View.VISIBLE);
					if(item.audioUrl.equals("1")) {
						holder.deleteText.setTextColor(activity.getResources().getColor(R.color.lightblack));
						holder.deleteText.setBackgroundResource(R.drawable.has_receive_bg);
						// Shows the receive label with thumbnailUrl and fileName as a count pair,
						// such as "(3/10)" for values "3" and "10".
						holder.deleteText.setText(activity.getResources().getString(R.string.has_receive) + "(" + item.thumbnailUrl + "/" + item.fileName + ")");
						holder.deleteText.setOnClickListener(receiveClickListener);
					} else if(item.fileUrl.equals("1")) {
						holder.deleteText.setText(activity.getResources().getString(R.string.has_receive));
						holder.deleteText.setTextColor(activity.getResources().getColor(R.color.tag_textcolor_gray_light));
						holder.deleteText.setBackgroundResource(R.drawable.has_receive_bg);
						holder.deleteText.setOnClickListener(receiveClickListener);
					} else if(item.fileUrl.equals("2")) {
						holder.deleteText.setText(activity.getResources().getString(R.string.confirm_receive));
						holder.deleteText.setBackgroundResource(R.drawable.notice_bt_s);
						holder.deleteText.setOnClickListener(confirmClickListener);
					} 
				} else {
					holder.deleteText.setVisibility(View.GONE);
				}
			} else if(item.subject.equals("3")){
				//鮮花item
				holder.deleteText.setVisibility(View.VISIBLE);
				holder.deleteText.setTextColor(activity.getResources().getColor(R.color.white));
				// pageType "1" greys the button as already handled; text and colour are set on
				// every bind because views are recycled.
				if(item.pageType.equals("1")) {
					holder.deleteText.setTextColor(activity.getResources().getColor(R.color.tag_textcolor_gray_light));
					holder.deleteText.setBackgroundResource(R.drawable.has_receive_bg);
				} else holder.deleteText.setBackgroundResource(R.drawable.notice_bt_s);
				// The poster (item.tag equal to the current user id) sees the check text; everyone
				// else sees the receive flower text.
				holder.deleteText.setText(UserSession.getInstance().userId.equals(item.tag) ? activity.getResources().getString(R.string.check) : activity.getResources().getString(R.string.receive_flower));
				holder.deleteText.setTag(item);
				holder.deleteText.setOnClickListener(receiveFlowerClickListener);
				holder.deleteText.setEnabled(true);
			}
			// A null, empty or literal "null" ownerName hides the link card; otherwise the card
			// shows coverUrl and voiceUrl and keeps ownerName as its tag for webClickListener.
			if(item.ownerName == null || item.ownerName.length() <= 0 || item.ownerName.equals("null")) {
				holder.expandLayout.setVisibility(View.GONE);
			} else {
				holder.expandLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance()
						.displayImage(item.coverUrl,
						((ImageView)holder.expandLayout.findViewById(R.id.web_image)), R.drawable.share_default, null);
				
				((TextView)holder.expandLayout.findViewById(R.id.web_title)).setText(item.voiceUrl);
				holder.expandLayout.setTag(item.ownerName);
				holder.expandLayout.setOnClickListener(webClickListener);
			}
				
			// updateTime is the text of the main content line, and imageUrl below feeds the
			// collapsible body.
			holder.contentText.setText(item.updateTime);
			
			// desc_tv carries the item as its tag even when the collapsible body is hidden.
			holder.contentView.findViewById(R.id.desc_tv).setTag(item);
			if(item.imageUrl == null || item.imageUrl.length() <=0) {
				holder.contentView.setVisibility(View.GONE);
			} else {
				holder.contentView.setCollapsibleText(item.imageUrl, TextView.BufferType.NORMAL);
				holder.contentView.setVisibility(View.VISIBLE);
			}
			// switch to the medium-size thumbnail
			if(!item.creatorId.contains("mid_")) {
				// Same "mid_" insertion as the header avatar, done without the http check;
				// "u/p.png" becomes "u/mid_p.png", and it changes the item in place.
				item.creatorId = item.creatorId.substring(0, item.creatorId.lastIndexOf("/") + 1) + "mid_" + item.creatorId.substring(item.creatorId.lastIndexOf("/") + 1);
			}
			// If the recycled avatar last showed another URL, it is reset to the placeholder first
			// so the earlier row's face is not seen while the new image loads.
			String tag = (String) holder.avatarImage.getTag();
			if (tag != null && !tag.equals(item.creatorId))
				holder.avatarImage.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.user60_60));
			holder.avatarImage.setTag(item.creatorId);
			ImageLoader.getInstance().displayImage(item.creatorId, holder.avatarImage, R.drawable.user60_60, null);
			holder.nameText.setTag(item);
			
			// The item goes on contentText, and the click and long click go on its parent, so the
			// whole content block reacts.
			holder.contentText.setTag(item);
			((View)holder.contentText.getParent()).setOnClickListener(itemClickListener);
			((View)holder.contentText.getParent()).setOnLongClickListener(itemLongClickListener);
			
			// Mode 4 hides the menu icon, the chat name, the praise count, the praise bar and the
			// forward link of post rows.
			if(displayMode == 4) {
				holder.commentIcon.setVisibility(View.GONE);
			} else {
				holder.commentIcon.setVisibility(View.VISIBLE);
			}
			holder.commentIcon.setOnClickListener(menuClickListener);
			holder.commentIcon.setTag(item);
			
			holder.nameText.setOnClickListener(this.chatClickListener);
			holder.avatarImage.setOnClickListener(this.headClickListener);
			// The chat name is also hidden when the post's tag equals the current user id.
			if(displayMode == 4 || item.tag.equals(UserSession.getInstance().userId)) {
				holder.nameText.setVisibility(View.GONE);
			} else {
				holder.nameText.setVisibility(View.VISIBLE);
			}
			
			// Two or more pictures go to the grid and a single picture to photoImage; with none,
			// both are hidden.
			if (item.picList.size() > 1) {
				holder.photoImage.setVisibility(View.GONE);
				holder.imageList.setVisibility(View.VISIBLE);

				ArrayList<String> urls = new ArrayList<String>();
				for(NewsPicData pic: (ArrayList<NewsPicData>) item.picList) {
					urls.add(pic.url);
				}
			
				// The grid adapter is kept in the grid's tag so a recycled row swaps in new URLs
				// instead of building a new adapter.
				NewsImageAdapter adapter = (NewsImageAdapter)holder.imageList.getTag();
				if(adapter == null) {
					NewsImageAdapter adapter2 = new NewsImageAdapter(activity, holder.imageList, urls);
					holder.imageList.setTag(adapter2);
					holder.imageList.setAdapter(adapter2);
				} else {
					adapter.setImageUrls(urls, true);
				}
			} else if(item.picList.size() == 1){
				holder.photoImage.setVisibility(View.VISIBLE);
				holder.imageList.setVisibility(View.GONE);
				NewsPicData pic = (NewsPicData) item.picList.get(0);
				String imageUrl = pic.url;

				// With reviewWidth 672 the limits are 168 and 336: an 800x1200 picture gets
				// 672x336, and a 400x200 picture gets 672x200.
				if(pic.width > reviewWidth/4) {
					if(pic.height > reviewWidth/2) {
						holder.photoImage.setLayoutParams(new LinearLayout.LayoutParams(reviewWidth, reviewWidth/2));
					} else {
						holder.photoImage.setLayoutParams(new LinearLayout.LayoutParams(reviewWidth, pic.height));
					}
				} else {
	            	// Narrow pictures use the integer ratio of height to width: 100x300 gives 3
	            	// and gets 672x336, while 100x600 gives 6 and is drawn at half size, 50x300.
	            	if(pic.height/pic.width < 5) {
	            		holder.photoImage.setLayoutParams(new LinearLayout.LayoutParams(reviewWidth, reviewWidth/2)); 
	            		
	            	} else {
	            		holder.photoImage.setLayoutParams(new LinearLayout.LayoutParams(pic.width/2, pic.height/2)); 
	            	}   
	            }
				
				// Shows the no_image background when the recycled view last held a different URL,
				// before the new picture loads.
				if (holder.photoImage.getTag() != null && !((String) holder.photoImage.getTag()).equals(imageUrl)) {
					holder.photoImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_image_bg));
					holder.photoImage.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.no_image_bg));
				}
				holder.photoImage.setTag(imageUrl);
				ImageLoader.getInstance().displayImage(imageUrl, holder.photoImage, R.drawable.no_image_bg, null);

				holder.photoImage.setOnClickListener(imageClickListener);
			} else {
				holder.photoImage.setVisibility(View.GONE);
				holder.imageList.setVisibility(View.GONE);
			}
			// A positive replyCount fills the all-reviews text; zero or less clears it.
			if(item.replyCount > 0)
				holder.shareText.setText(String.format(activity.getResources().getString(R.string.loolallreview), item.replyCount));
			else holder.shareText.setText("");
			holder.timeText.setOnClickListener(inputClickListener);
			holder.timeText.setTag(item);
			if(displayMode == 4) {
				holder.viewCountText.setVisibility(View.GONE);
			} else {
				holder.viewCountText.setVisibility(View.VISIBLE);
			}
			
			holder.viewCountText.setOnClickListener(this.praiseClickListener);
			holder.viewCountText.setTag(item);
			
			// rank 1 shows the praised icon and any other value the plain one.
			if(item.rank == 1) {
				holder.viewCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_s, 0, 0, 0);
			} else {
				holder.viewCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise, 0, 0, 0);
			}
			// The praise count and name bar appear only when hotLevel is positive outside mode 4.
			if(item.hotLevel > 0 && !(displayMode == 4)) {
				holder.viewCountText.setText(String.format(activity.getResources().getString(R.string.loolallreview), item.hotLevel));
				
				// at most 8 praising users are listed
				StringBuilder sb = new StringBuilder();
				HashMap linkTextArray = new HashMap();
				// Lists at most the first eight praising users; twelve entries give eight names.
				int size = item.praiseList.size() > 8 ? 8: item.praiseList.size(); 
				for(int i = 0; i < size; i++) {
					PraiseItem praise = (PraiseItem) item.praiseList.get(i);
					// Names map to user ids for the clickable spans; two users with the same
					// nickname share one key, and the later id wins.
					linkTextArray.put(praise.nickName, praise.userId);
					sb.append(praise.nickName);
					sb.append("、");
				}
				// Names are joined with "、" and the last separator is cut off, so A, B, C give
				// "A、B、C".
				String str = sb.substring(0, sb.lastIndexOf("、")).toString();
				holder.tagText.setClickableText(str, linkTextArray, item.authorName, item.title, TextView.BufferType.SPANNABLE);
				
				holder.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLayout.setVisibility(View.GONE);
				holder.viewCountText.setText("");
			}
			if(item.reviewList.size() > 0) {
				holder.timeText.setVisibility(View.GONE);
			} else {
				holder.timeText.setVisibility(View.GONE);
			}
			// The review adapter lives in the list's tag and gets the new reviews on reuse; the
			// adapter is also set again each time.
			ReviewListAdapter reviewListAdapter = (ReviewListAdapter) holder.commentList.getTag();
			if (reviewListAdapter == null) {
				reviewListAdapter = new ReviewListAdapter(activity, holder.commentList, item.reviewList, null);
				holder.commentList.setTag(reviewListAdapter);
				holder.commentList.setAdapter(reviewListAdapter);
			} else {
				reviewListAdapter.setReviews(item.reviewList, false);
				holder.commentList.setAdapter(reviewListAdapter);
			}
			holder.commentList.setOnItemClickListener(reviewItemClickListener);
			holder.commentList.setOnItemLongClickListener(reviewItemLongClickListener);
			
			// A non-empty linkUrl is shown as a place with the location icon before the relative
			// time from newsId; otherwise only the time is shown.
			if(item.linkUrl.length() > 0) {
				holder.praiseText.setText(item.linkUrl +  "   " + TimeFormatUtil.formatRelativeTime(item.newsId != null ? item.newsId: "", 0));
				holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location, 0, 0, 0);
				holder.praiseText.setVisibility(View.VISIBLE);
			} else {
				holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
				holder.praiseText.setText(TimeFormatUtil.formatRelativeTime(item.newsId != null ? item.newsId: "", 0));
			}
			if((displayMode == 1 || displayMode == 4)) {
				// Modes 1 and 4 name the source circle: authorName "1" gives the friends circle
				// text, anything else uses title.
				holder.commentCountText.setText(String.format(activity.getString(R.string.come_from_circle), item.authorName.equals("1")? activity.getResources().getString(R.string.my_friends_cir): item.title));
				holder.commentCountText.setVisibility(View.VISIBLE);
				holder.commentCountText.setOnClickListener(fromClickListener);
				holder.commentCountText.setTag(item);
			} else {
				holder.commentCountText.setVisibility(View.GONE);
			}
			// The icon shows only in mode 2 for items whose address is "1".
			if(displayMode == 2 && item.address.equals("1")) {
				holder.likeIcon.setVisibility(View.VISIBLE);
			} else {
				holder.likeIcon.setVisibility(View.GONE);
			}
			
			// The forwarded-from line needs both channel and remark, and is shown as "remark
			// (channel)" with origin as its tag.
			if(item.channel == null || item.channel.equals("") || item.remark == null || item.remark.equals("")) {
				holder.replyText.setVisibility(View.GONE);
			} else {
				holder.replyText.setVisibility(View.VISIBLE);
				String retransmissionText = item.remark + "   (" + item.channel + ")";
				holder.replyText.setText(String.format(activity.getResources().getString(R.string.retransmission_circle), retransmissionText));
				holder.replyText.setOnClickListener(this.retransmissionCircleClickListener);
				holder.replyText.setTag(item.origin);
			}
			
			// The forward action shows only when visibility is 1 outside mode 4, and it carries
			// content as its tag.
			if(item.visibility == 1 && !(displayMode == 4)) {
				holder.locationText.setVisibility(View.VISIBLE);
				holder.locationText.setOnClickListener(this.retransmissionClickListener);
				holder.locationText.setTag(item.content);
			} else {
				holder.locationText.setVisibility(View.GONE);
			}
			
		} else if (tmp == 3) {
			// An empty motto hides the card's image; otherwise motto is loaded as its URL, and
			// headImage, provinceName and cityName fill the three texts.
			if(item.motto.equals("")) {
				smallHolder.icon.setVisibility(View.GONE);
			} else {
				smallHolder.icon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.motto, smallHolder.icon, R.drawable.no_image_bg, null);
			}
			smallHolder.titleText.setText(item.headImage);
			smallHolder.countText.setText(item.provinceName);
			smallHolder.subtitleText.setText(item.cityName);
			smallHolder.titleText.setTag(item);
		} else if(tmp == 4) {
			// The welcome row only wires its three buttons to fixed listeners and binds no item
			// data.
			moreHolder.firstButton.setOnClickListener(perfectDataClickListener);
			moreHolder.secondButton.setOnClickListener(establishCircleClickListener);
			moreHolder.thirdButton.setOnClickListener(addCircleClickListener);
		}
		return convertView;
	}

	/**
	 * Empty body: scroll position changes do nothing in this adapter.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Empty body: scroll state changes do nothing here either.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
}

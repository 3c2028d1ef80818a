/*
 * Feeds system messages to a list and picks one of three row layouts from each SysMsgData's
 * msgType: type 1 uses the apply layout, type 2 the invite layout, and types 3 to 30 the notice
 * layout. getView inflates a layout only when no recycled view is passed. It caches that layout's
 * child views in the matching holder, stored as the view's tag, and then binds the message at that
 * position. Rows whose message still needs an action send their button to the listener given at
 * construction, and the button carries the message on its tag. setMessages swaps the whole list
 * reference and redraws.
 */
package lww.elvoto.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.SysMsgData;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.TimeFormatUtil;
import lww.elvoto.view.XListView;

public class SysMsgAdapter extends BaseAdapter
{
	/**
	 * Raw list whose elements are cast to SysMsgData. It may be null, which getCount treats as
	 * empty.
	 */
	private ArrayList messages;
/**
 * Source of the strings, colors and drawables used while binding rows.
 */
private Activity activity;
private LayoutInflater inflater;
private XListView listView;
/**
 * One listener shared by every row's action button. It is detached from buttons whose message no
 * longer needs an action.
 */
private View.OnClickListener clickListener;
	/**
	 * Keeps the caller's list by reference, so later changes to that list appear after a
	 * notifyDataSetChanged call.
	 */
	public SysMsgAdapter(Activity ac, XListView listView, ArrayList msgs, View.OnClickListener listener){
		messages=msgs;
		activity=ac;
		this.listView=listView;
		clickListener=listener;
		inflater=LayoutInflater.from(ac);
	}
	/**
	 * Replaces the list reference and asks the list to rebind its rows. Passing null empties the
	 * list.
	 */
	public void setMessages(ArrayList msgs){
		messages=msgs;
		notifyDataSetChanged();
	}
	@Override
	public int getCount()
	{
		return messages==null?0:messages.size();
	}
	@Override
	public Object getItem(int position)
	{
		// Always returns null, and getItemId always returns 0. getView reads rows straight from
		// messages by position.
		return null;
	}
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	@Override
	public int getViewTypeCount()
	{
		
		// One more than the highest type handled, which is 30. A ListView needs each view type to
		// fall in 0 to count minus 1, so widening the type range means raising this number too.
		return 31;
	}
	@Override
	public int getItemViewType(int position)
	{
		// msgType doubles as the view type, so every message's type must lie in 0 to 30. Because
		// the recycler only hands back a view of the same type, the holder casts in getView match.
		return ((SysMsgData) messages.get(position)).msgType;
	}
	@Override
	public View getView(int position, View view, ViewGroup arg2)
	{
		ApplyViewHolder avh = null;
		InviteViewHolder ivh = null;
		NoticeViewHolder nvh = null;
		// The first if chain finds or builds the holder for this type, and the second chain binds
		// the data. Only the holder for the current type is non-null.
		int type = getItemViewType(position);
		if (type == 1)
		{
			// A null view means there is nothing to recycle. The layout is inflated, its child
			// views are looked up once and kept on the tag, so later reuse skips findViewById.
			if (view == null)
			{
				view = inflater.inflate(R.layout.applyitem, null);
				avh = new ApplyViewHolder(this);
				avh.head = (ImageView) view.findViewById(R.id.head);
				avh.name = (TextView) view.findViewById(R.id.name);
				avh.notice = (TextView) view.findViewById(R.id.notice);
				avh.from = (TextView) view.findViewById(R.id.from);
				avh.agree = (TextView) view.findViewById(R.id.agree);
				// Apply rows read their time from time1, invite rows from txtInviteTime and notice
				// rows from time2, each id in its own layout.
				avh.time = (TextView) view.findViewById(R.id.time1);
				view.setTag(avh);
			}
			else
			{
				avh = (ApplyViewHolder) view.getTag();
			}
		}
		else if (type == 2)
		{
			if (view == null)
			{
				view = inflater.inflate(R.layout.item_circle_invitemsg, null);
				ivh = new InviteViewHolder(this);
				ivh.head = (ImageView) view.findViewById(R.id.head);
				ivh.name = (TextView) view.findViewById(R.id.name);
				ivh.notice = (TextView) view.findViewById(R.id.notice);
				ivh.agree = (TextView) view.findViewById(R.id.agree);
				ivh.time = (TextView) view.findViewById(R.id.txtInviteTime);
				view.setTag(ivh);
			}
			else
			{
				ivh = (InviteViewHolder) view.getTag();
			}
		}
		else if (type > 2 && type<=30)
		{
			if (view == null)
			{
				view = inflater.inflate(R.layout.item_circle_notice, null);
				nvh = new NoticeViewHolder(this);
				nvh.head = (ImageView) view.findViewById(R.id.imgHead);
				nvh.username = (TextView) view.findViewById(R.id.username);
				nvh.circleName = (TextView) view.findViewById(R.id.circlename);
				nvh.agree = (TextView) view.findViewById(R.id.agree);
				nvh.desc = (TextView) view.findViewById(R.id.tv_desc);
				nvh.newsText = (TextView) view.findViewById(R.id.NewsText);
				nvh.newsImg = (ImageView) view.findViewById(R.id.NewsImg);
				nvh.time = (TextView) view.findViewById(R.id.time2);
				view.setTag(nvh);
			}
			else
			{
				nvh = (NoticeViewHolder) view.getTag();
			}
		}
		// The same element was cast in getItemViewType; here it is fetched again for binding.
		SysMsgData smd =(SysMsgData) messages.get(position);
		if (type == 1)
		{
			String head=smd.avatar;
			// relative avatar paths are resolved against the image server, medium size
			if(head!=null&&!head.startsWith("http")){
				// Example: avatar "u1.png" becomes imageBaseUrl plus "mid_u1.png". A null avatar
				// stays null and goes to the loader unchanged.
				head=AppConfig.imageBaseUrl+"mid_" + head;
			}
			if (avh != null)
			{
				avh.name.setText(smd.userName != null ? smd.userName : "");
				// A missing userName or content becomes an empty string, so the word null never
				// appears in the row.
				avh.notice.setText(String.format(activity.getResources().getString(R.string.friendapply), smd.content !=null?smd.content:""));
				// The from label is written when from is "1" and cleared otherwise.
				if (smd.from != null && smd.from.equals("1"))
				{
					avh.from.setText(activity.getString(R.string.from1));
				}
				else
				{
					avh.from.setText("");
				}
				// time must be the decimal text of a long. parseLong throws NumberFormatException
				// for null or any other text, and the row is then not bound.
				long time = Long.parseLong(smd.time);
				avh.time.setText(TimeFormatUtil.formatDateTime(time));
			}
			// Status 0 shows an active agree button wired to the listener, and any other status
			// shows the agreed label with no listener. Both branches set the text, listener,
			// background and color, because a recycled button would otherwise keep the previous
			// row's look and click target.
			if (smd.status == 0)
			{
				avh.agree.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_s));
				avh.agree.setTextColor(activity.getResources().getColor(R.color.white));
				avh.agree.setOnClickListener(clickListener);
				avh.agree.setText(activity.getText(R.string.agree));
			}
			else
			{
				avh.agree.setOnClickListener(null);
				avh.agree.setText(activity.getText(R.string.hasagree));
				avh.agree.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
				avh.agree.setTextColor(activity.getResources().getColor(R.color.main_bar_text));
			}
			
			// The button carries its message because View.OnClickListener only receives the
			// clicked view, and the message on the tag tells which row was tapped.
			avh.agree.setTag(smd);
			// When a recycled row's tag holds a different avatar URL, the old picture is first
			// replaced with the placeholder so it does not show while the new one loads. The tag
			// must be a String; only getView sets it.
			if (avh.head.getTag() != null && !((String) avh.head.getTag()).equals(head))
			{
				avh.head.setImageDrawable(activity.getResources().getDrawable(R.drawable.user60_60));
			}
			// Records the URL now shown, for the comparison above on the next reuse.
			avh.head.setTag(head);
			
			ImageLoader.getInstance().displayImage(head, avh.head,R.drawable.user60_60, null);
		}
		else if (type == 2)
		{
			// Same avatar rule as type 1: a relative path gets the image base URL and the mid_
			// prefix.
			String head=((SysMsgData)messages.get(position)).avatar;
			if(head!=null&&!head.startsWith("http")){
				head=AppConfig.imageBaseUrl+"mid_" + head;
			}
			if (ivh != null)
			{
				ivh.name.setText(smd.userName != null ? smd.userName : "");
				// The circle name goes inside an HTML font tag and is parsed, so it shows in
				// green. A null name becomes empty.
				ivh.notice.setText(Html.fromHtml(String.format("邀请你加入<font color='#92ba33'>%s</font>.", smd.circleName!=null?smd.circleName:"")));
				long time = Long.parseLong(smd.time);
				ivh.time.setText(TimeFormatUtil.formatDateTime(time));
			}

			// Same two-state button as type 1, and every property is reset again so that recycled
			// views stay correct.
			if (smd.status == 0)
			{
				ivh.agree.setOnClickListener(clickListener);
				ivh.agree.setText(activity.getText(R.string.agree));
				ivh.agree.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_s));
				ivh.agree.setTextColor(activity.getResources().getColor(R.color.white));
			}
			else
			{
				ivh.agree.setOnClickListener(null);
				ivh.agree.setText(activity.getText(R.string.hasagree));
				ivh.agree.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
				ivh.agree.setTextColor(activity.getResources().getColor(R.color.main_bar_text));
			}
			ivh.agree.setTag(smd);
			if (ivh.head.getTag() != null && !((String) ivh.head.getTag()).equals(head))
			{
				ivh.head.setImageDrawable(activity.getResources().getDrawable(R.drawable.user60_60));
			}
			ivh.head.setTag(head);
			ImageLoader.getInstance().displayImage(head, ivh.head,R.drawable.user60_60, null);
		}
		else if (type > 2 && type<=30)
		{
			String head=smd.avatar;
			if(head!=null&&!head.startsWith("http")){
				head=AppConfig.imageBaseUrl+"mid_" + head;
			}
			if (nvh != null)
			{
				// userName and remark are used as they are here. A null remark reaches
				// String.format, which prints it as null.
				nvh.username.setText(smd.userName);
				// Default description built from other_info. Types with a case in the switch below
				// overwrite it, so types 3, 4, 5, 11 and 13 keep this text.
				nvh.desc.setText(String.format(activity.getResources().getString(R.string.other_info), smd.remark));
				long time = Long.parseLong(smd.time);
				nvh.time.setText(TimeFormatUtil.formatDateTime(time));
				// Only type 5 shows the circle line. Every other type clears and hides it, so a
				// recycled type 5 row cannot leave the line visible.
				if (type == 5)
				{
					nvh.circleName.setText(Html.fromHtml(String.format("申请加入<font color='#92ba33'>%s</font>.", smd.circleName)));
					nvh.circleName.setVisibility(View.VISIBLE);
				}
				else
				{
					nvh.circleName.setText("");
					nvh.circleName.setVisibility(View.GONE);
				}
				// A fresh buffer on each call. Each case appends a template with %s slots and
				// formats it with the message's fields.
				StringBuffer sb=new StringBuffer();
				switch (type)
				{
					case 14:
						nvh.desc.setText(Html.fromHtml(String.format(sb.append("删除了您在圈子").append("<font color='#92ba33'>%s</font>")
								.append("的动态.").toString(), smd.circleName)));
						break;
					case 6:
						sb.append("已同意邀请加入圈子");
						sb.append("<font color='#92ba33'>%s</font>").append(".");
						nvh.desc.setText(Html.fromHtml(String.format(sb.toString(), smd.circleName)));
						break;
					case 12:
						nvh.desc.setText(Html.fromHtml(String.format(sb.append("已同意您加入圈子").append("<font color='#92ba33'>%s</font>").append(".").toString(), smd.circleName)));
						break;
					case 7:
						sb.append("已设置您为圈子").append("<font color='#92ba33'>%s</font>").append("的管理员.");
						nvh.desc.setText(Html.fromHtml(String.format(sb.toString(), smd.circleName)));
						break;
					case 8:
						sb.append("已取消您在圈子").append("<font color='#92ba33'>%s</font>").append("的管理员资格.");
						nvh.desc.setText(Html.fromHtml(String.format(sb.toString(), smd.circleName)));
						break;
					case 9:
						sb.append("已将您移出圈子").append("<font color='#92ba33'>%s</font>").append(".");
						nvh.desc.setText(Html.fromHtml(String.format(sb.toString(), smd.circleName)));
						break;
					case 10:
						sb.append("已退出圈子").append("<font color='#92ba33'>%s</font>").append(".");
						nvh.desc.setText(Html.fromHtml(String.format(sb.toString(), smd.circleName)));
						break;
					case 22:
						nvh.desc.setText(Html.fromHtml(String.format(sb.append("把圈子").append("<font color='#92ba33'>%s</font>").append("转让给你.").toString(), smd.circleName)));
						break;
					// Two slots, filled with userName and then circleName.
					case 23:
						nvh.desc.setText(Html.fromHtml(String.format(sb.append("你收到了").append("<font color='#92ba33'>%s</font>").append("在圈子").append("<font color='#92ba33'>%s</font>").append("的撒花!真幸运哇!").toString(), smd.userName, smd.circleName)));
						break;
					// Types 15, 17 and 27 to 30 pass circleName first. Types 16, 18, 19 and 20
					// pass remark (the other circle's name) first.
					case 15:
						sb.append("圈子").append("<font color='#92ba33'>%s</font>").append(" 申请加入 ").append("圈子").append("<font color='#92ba33'>%s</font>").append(".");
						String str = String.format(sb.toString(), smd.circleName, smd.remark);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 16:
						sb.append("圈子").append("<font color='#92ba33'>%s</font>").append(" 加入 ").append("圈子").append("<font color='#92ba33'>%s</font>").append("被拒绝.");
						str = String.format(sb.toString(), smd.remark, smd.circleName);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 17:
						sb.append("圈子").append("<font color='#92ba33'>%s</font>").append(" 申请退出 ").append("圈子").append("<font color='#92ba33'>%s</font>").append(".");
						str = String.format(sb.toString(), smd.circleName, smd.remark);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 18:
						sb.append("圈子").append("<font color='#92ba33'>%s</font>").append(" 成功退出 ").append("圈子").append("<font color='#92ba33'>%s</font>").append(".");
						str = String.format(sb.toString(), smd.remark, smd.circleName);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 19:
						sb.append("圈子").append("<font color='#92ba33'>%s</font>").append(" 退出 ").append("圈子").append("<font color='#92ba33'>%s</font>").append("被拒绝.");
						str = String.format(sb.toString(), smd.remark, smd.circleName);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 20:
						sb.append("圈子").append("<font color='#92ba33'>%s</font>").append(" 已加入 ").append("圈子").append("<font color='#92ba33'>%s</font>").append(".");
						str = String.format(sb.toString(), smd.remark, smd.circleName);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 21:
						sb.append("你的圈子").append("<font color='#92ba33'>%s</font>").append("已被移出圈组织.");
						// Type 21 fills its single slot from remark, not circleName.
						str = String.format(sb.toString(), smd.remark);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 24:
						sb.append("邀请你的圈子").append("<font color='#92ba33'>%s</font>").append("加入圈中圈组织.");
						str = String.format(sb.toString(), smd.circleName);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 25:
						sb.append("已同意圈子").append("<font color='#92ba33'>%s</font>").append("加入圈中圈组织.");
						str = String.format(sb.toString(), smd.circleName);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 26:
						sb.append("已拒绝圈子").append("<font color='#92ba33'>%s</font>").append("加入圈中圈组织.");
						str = String.format(sb.toString(), smd.circleName);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 27:
						sb.append("申请圈子").append("<font color='#92ba33'>%s</font>").append("关联到圈子").append("<font color='#92ba33'>%s</font>").append(".");
						str = String.format(sb.toString(), smd.circleName, smd.remark);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 28:
						sb.append("同意圈子").append("<font color='#92ba33'>%s</font>").append("关联圈子").append("<font color='#92ba33'>%s</font>").append(".");
						str = String.format(sb.toString(), smd.circleName, smd.remark);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 29:
						sb.append("拒绝圈子").append("<font color='#92ba33'>%s</font>").append("关联圈子").append("<font color='#92ba33'>%s</font>").append(".");
						str = String.format(sb.toString(), smd.circleName, smd.remark);
						nvh.desc.setText(Html.fromHtml(str));
						break;
					case 30:
						sb.append("圈子").append("<font color='#92ba33'>%s</font>").append("删除关联圈子").append("<font color='#92ba33'>%s</font>").append(".");
						str = String.format(sb.toString(), smd.circleName, smd.remark);
						nvh.desc.setText(Html.fromHtml(str));
						break;
				}
				// type 5 is an agree/agreed button, the other listed types show a check button
				if (type == 5||type==15||type==17||type==23|| type ==24 || type ==25 || type == 27 || type == 28)
				{
					nvh.agree.setVisibility(View.VISIBLE);
					// Within the visible group, only type 5 fails this test and falls through to
					// the status-based agree and agreed pair.
					if (type == 15||type==17||type==23|| type ==24 || type ==25 || type == 27 || type == 28)
					{
						nvh.agree.setText(activity.getResources().getString(R.string.check));
						nvh.agree.setOnClickListener(clickListener);
						nvh.agree.setTag(smd);
						nvh.agree.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_s));
						nvh.agree.setTextColor(activity.getResources().getColor(R.color.white));
					}
					else if(smd.status==1)
					{
						nvh.agree.setText("已同意");
						nvh.agree.setOnClickListener(null);
						nvh.agree.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
						nvh.agree.setTextColor(activity.getResources().getColor(R.color.main_bar_text));
					}
					else
					{
						nvh.agree.setText("同意");
						nvh.agree.setOnClickListener(clickListener);
						nvh.agree.setTag(smd);
						nvh.agree.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_s));
						nvh.agree.setTextColor(activity.getResources().getColor(R.color.white));
					}
				}
				else
				{
					// The button is hidden for every other type; its text, tag and listener are
					// left as they were.
					nvh.agree.setVisibility(View.GONE);
				}
				
				// Type 14 previews the deleted post. An empty picUrl shows the text with
				// expressions converted, otherwise the image is shown. picUrl must be non-null,
				// because equals is called on it.
				if (type == 14)
				{
					String imgUrl = smd.picUrl;
					if (smd.picUrl.equals(""))
					{
						nvh.newsText.setText(FaceConversionUtil.getInstance().convertExpressions(activity, smd.contentUrl,2));
						nvh.newsImg.setVisibility(View.GONE);
						nvh.newsText.setVisibility(View.VISIBLE);
					}
					else
					{
						// Same recycled-tag check as the avatar. no_image_bg serves as both the
						// image and the background while the new picture loads.
						if (nvh.newsImg.getTag() != null && !((String) nvh.newsImg.getTag()).equals(imgUrl))
						{
							nvh.newsImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_image_bg));
							nvh.newsImg.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.no_image_bg));
						}
						nvh.newsImg.setTag(imgUrl);
						ImageLoader.getInstance().displayImage(imgUrl, nvh.newsImg,R.drawable.no_image_bg, null);
						nvh.newsText.setVisibility(View.GONE);
						nvh.newsImg.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// Rows other than type 14 hide both preview views, so a recycled type 14 row
					// cannot leave its preview showing.
					nvh.newsImg.setVisibility(View.GONE);
					nvh.newsText.setVisibility(View.GONE);
				}
				// The avatar is handled as in the other layouts, after the notice body is bound.
				if (nvh.head.getTag() != null && !((String) nvh.head.getTag()).equals(head))
				{
					nvh.head.setImageDrawable(activity.getResources().getDrawable(R.drawable.user60_60));
				}
				nvh.head.setTag(head);
				ImageLoader.getInstance().displayImage(head, nvh.head,R.drawable.user60_60,null);
			}
		}
		// For a type outside 1 to 30 nothing is inflated or bound, and the view that was passed
		// in, possibly null, is returned.
		return view;
	}

}

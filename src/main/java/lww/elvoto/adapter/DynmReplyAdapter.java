/*
 * Binds CircleReply entries to rows of an XListView, reusing each row's DynmReplyViewHolder from
 * the view tag. For each reply it shows the nickname, the comment converted by FaceConversionUtil
 * and the time formatted by TimeFormatUtil. It loads the avatar and shows either the news text or
 * the news image. setItems swaps the list and asks the list to redraw.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleReply;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.TimeFormatUtil;
import lww.elvoto.view.XListView;

public class DynmReplyAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList items;
	private Context context;
	private XListView listView;
	
	public DynmReplyAdapter(Context context,XListView listView,ArrayList items){
		this.items = items;		
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The new list is held by reference; null is allowed and makes getCount report zero rows.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items==null ? 0 : items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DynmReplyViewHolder holder = null;
		
		String headUrl;
		String newsImage;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dynm_reply, null);
			holder = new DynmReplyViewHolder(this);
			holder.headView = (ImageView)convertView.findViewById(R.id.head);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			holder.noticeView = (TextView)convertView.findViewById(R.id.notice);
			holder.newsTextView = (TextView)convertView.findViewById(R.id.NewsText);
			holder.newsImageView = (ImageView)convertView.findViewById(R.id.NewsImg);
			holder.inviteTimeView = (TextView)convertView.findViewById(R.id.txtInviteTime);
			convertView.setTag(holder);
		}else {
			holder = (DynmReplyViewHolder)convertView.getTag();
		}
		
		// cp.textContent must not be null. The empty string is what selects the image branch below.
		CircleReply cp = (CircleReply)items.get(position);
		
		headUrl = cp.avatar;
		
		newsImage = cp.mediaContent;
		
		if(holder!=null){
			holder.nameView.setText(cp.nickname);
			holder.noticeView.setText(FaceConversionUtil.getInstance().convertExpressions(context, cp.comment,2));
			holder.inviteTimeView.setText(TimeFormatUtil.formatDateTime(cp.time));
			
			
			
			// When the recycled row's tag holds a different avatar URL, the default head image is
			// set before the new load, so the previous reply's avatar is not left showing. A null
			// URL differs from any stored tag and also triggers this reset.
			if(holder.headView.getTag()!=null && !((String)holder.headView.getTag()).equals(headUrl)){
				holder.headView.setImageDrawable(context.getResources().getDrawable(R.drawable.user60_60));
			}
			holder.headView.setTag(headUrl);
			ImageLoader.getInstance().displayImage(headUrl, holder.headView, R.drawable.user60_60, null);
			
			// without news text the news image is shown instead
			if(cp.textContent.equals("")){
				// On a URL change the background is reset to no_image_bg as well as the image.
				if(holder.newsImageView.getTag()!=null && !((String)holder.newsImageView.getTag()).equals(newsImage)){
					holder.newsImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image_bg));
					holder.newsImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no_image_bg));
				}
				holder.newsImageView.setTag(newsImage);
				
				ImageLoader.getInstance().displayImage(newsImage, holder.newsImageView, R.drawable.no_image_bg, null);
				
				// Both visibilities are set in each branch, because a recycled row may come from
				// the other branch.
				holder.newsTextView.setVisibility(View.GONE);
				holder.newsImageView.setVisibility(View.VISIBLE);
			}else{
				
				// The image view's tag and picture are left as they were here, so a later switch
				// back to the image branch compares against the last image URL shown.
				holder.newsTextView.setText(FaceConversionUtil.getInstance().convertExpressions(context, cp.textContent,2));
				holder.newsImageView.setVisibility(View.GONE);
				holder.newsTextView.setVisibility(View.VISIBLE);
				
			}
			
			// The time view's tag carries the CircleReply for code handling this row.
			holder.inviteTimeView.setTag(cp);
		}
		return convertView;
	}
	
}

/*
 * Lists the comments on a news item, each with an avatar, a name line, linked content and a
 * relative time, and runs the flow for deleting them. The constructor builds one yes/no popup
 * whose buttons go to DeleteConfirmListener. DeleteButtonListener shows that popup, and a
 * confirmed delete calls deleteComment, which posts the comment id with a
 * ReviewListDeleteCommentCallback. The listeners reach the popup, the context and the list through
 * package-private fields. The context must be a BaseActivity, because both the popup setup and the
 * loading dialog cast it.
 */
package lww.elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import elvoto.activity.BaseActivity;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.TimeFormatUtil;
import lww.elvoto.view.BaseTextView;
import lww.elvoto.view.MAXListview;

import org.apache.http.message.BasicNameValuePair;

public class ReviewListAdapter extends BaseAdapter {
	/**
	 * Raw list cast to ReviewListItem; null counts as zero rows.
	 */
	private ArrayList reviews;
	Context context;
 
	MAXListview listView;

	PopupWindow deletePopup;
	View.OnClickListener deleteClickListener = new DeleteButtonListener(this);
	View.OnClickListener confirmClickListener = new DeleteConfirmListener(this); 	 
	View.OnClickListener replyClickListener = new ReplyClickListener(this);

	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	
	public ReviewListAdapter(Context context, MAXListview listView,ArrayList reviews,View.OnClickListener listener) {
		this.reviews = reviews;
		this.context = context;
		this.listView = listView;
		this.clickListener = listener;
		inflater=LayoutInflater.from(context);
		// Built once and reused for every delete, so the tag on its yes button is replaced before
		// each showing.
		deletePopup = CommonUtils.showYesNoPopupWithText((Activity) context, context.getResources().getString(
				R.string.delete_news_notice),false, confirmClickListener); 		 
	}

	/**
	 * Shows the loading dialog before sending. ReviewListDeleteCommentCallback hides it again whatever the
	 * reply is.
	 */
	void deleteComment(String comment_id,String news_id) {
		((BaseActivity)context).showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl+ "/Api/News/DeleteComment";
		List nameValuePairs = new ArrayList();
		// Only comment_id goes to the server; news_id and comment_id both go to the callback.
		nameValuePairs.add(new BasicNameValuePair("comment_id", comment_id));
		
		ReviewListDeleteCommentCallback callback = new ReviewListDeleteCommentCallback(this, news_id,comment_id);
	    new HttpRequestTask(context,nameValuePairs,true,true,callback,null).execute(url);				 			
	}

	public ReviewListItem getReviewItem(int position) {
		return (ReviewListItem) reviews.get(position);
	}

	/**
	 * With refresh false the list is swapped without notifyDataSetChanged, so the caller has to
	 * notify before the list next reads the adapter.
	 */
	public void setReviews(ArrayList list,boolean refresh)
	{
		this.reviews = list;
		if(refresh)
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return reviews == null ? 0 : reviews.size();
	}

	@Override
	public Object getItem(int position) {
		return getReviewItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReviewViewHolder holder=null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.review_item, null);
			 holder=new ReviewViewHolder();
			holder.avatar=(ImageView)convertView.findViewById(R.id.head);
			holder.tagText=(TextView)convertView.findViewById(R.id.review_tag_tv);
			holder.contentText=(BaseTextView)convertView.findViewById(R.id.content);
			holder.timeText=(TextView)convertView.findViewById(R.id.time);
			holder.actionLayout=(RelativeLayout)convertView.findViewById(R.id.revll);
			             
			convertView.setTag(holder);        
		} else {       
			holder=(ReviewViewHolder)convertView.getTag();
		}
		// avatar must not be null; it becomes the mid_ form, so x/y.png turns into x/mid_y.png.
		String thumbUrl=((ReviewListItem) reviews.get(position)).avatar;
		
		thumbUrl=thumbUrl.substring(0, thumbUrl.lastIndexOf("/")+1)+"mid_"+thumbUrl.substring(thumbUrl.lastIndexOf("/")+1);
		if (holder != null) { 

			// The name line is HTML: the commenter's nickname, plus @ and the replied-to nickname
			// when replyUserId differs from userId. replyUserId must not be null.
			String title="<font color='#082566'>"+((ReviewListItem) reviews.get(position)).nickName+"</font>";
			//对是否是自己评论进行判断
			if(!((ReviewListItem) reviews.get(position)).replyUserId.equals(((ReviewListItem) reviews.get(position)).userId))
			{
				title+= "@"+"<font color='#082566'>"+((ReviewListItem) reviews.get(position)).replyNickName+"</font>";
			}
			holder.tagText.setText(Html.fromHtml(title));
			holder.contentText.setTextWithLinks(((ReviewListItem) reviews.get(position)).content, TextView.BufferType.NORMAL,2);
			holder.contentText.setTag(listView);
			// A null addTime leaves the time text empty.
			holder.timeText.setText(((ReviewListItem) reviews.get(position)).addTime !=null?
			TimeFormatUtil.formatRelativeTime(((ReviewListItem) reviews.get(position)).addTime,0):"");
			 View v=holder.actionLayout.findViewById(R.id.delete);
			 if(((ReviewListItem) reviews.get(position)).canDelete==1){
			 }
			 v.setVisibility(View.GONE);
			
			holder.actionLayout.findViewById(R.id.delete).setOnClickListener(deleteClickListener);
		}
		// DeleteButtonListener and ReplyClickListener read the review from the clicked view's
		// parent, so this tag reaches them only from buttons that are direct children of
		// actionLayout.
		holder.actionLayout.setTag(reviews.get(position));
		 //防止错位	 
		 if(holder.avatar.getTag()!=null && !((String)holder.avatar.getTag()).equals(thumbUrl))	
			 holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.user60_60));
		 // The tag keeps the bound URL, so on the next rebind a changed URL first resets the
		 // avatar to user60_60 and a recycled row doesn't show the previous picture.
		 holder.avatar.setTag(thumbUrl);
		 ImageLoader.getInstance().displayImage(thumbUrl, holder.avatar, R.drawable.user60_60,null);
		 
		return convertView;
	}
 
}

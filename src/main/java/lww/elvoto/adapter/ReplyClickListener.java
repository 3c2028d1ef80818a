/*
 * Opens NewsDetailActivity to reply to a review. The news item comes from the tag of the nname
 * view beside the adapter's list, and the review from the clicked view's parent tag. The item's
 * content, tag, videoUrl and address fields are sent as news_id, user_id, is_firend and is_top.
 * model is 1 when the session user equals the item's tag, else 2.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import elvoto.activity.NewsDetailActivity;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.datamodel.UserSession;

class ReplyClickListener implements android.view.View.OnClickListener  {
	final ReviewListAdapter adapter;

	ReplyClickListener(ReviewListAdapter adapter) {
		this.adapter = adapter;
	}
 
	//回复的时候,进入详情界面
	@Override
	public void onClick(View v) {
		
		AllNewsItem  newsItem = (AllNewsItem) ((View)adapter.listView.getParent()).findViewById(R.id.nname).getTag();
	 
		//点击回复评论
		ReviewListItem reviewItem = (ReviewListItem)((View) v.getParent()).getTag();

		Intent intent=new Intent(adapter.context,NewsDetailActivity.class);
		intent.putExtra("news_id",newsItem.content);
		intent.putExtra("user_id",newsItem.tag);
		intent.putExtra("is_firend", newsItem.videoUrl); 
		//设置 model
		int model=UserSession.getInstance().userId.equals(newsItem.tag)? 1:2; 
		intent.putExtra("model", model);
		intent.putExtra("tag", 0);
		intent.putExtra("hf_userid",reviewItem.userId);
		intent.putExtra("hf_username", reviewItem.nickName);

		//置顶状态传过去
		intent.putExtra("is_top", newsItem.address);
		
		intent.putExtra("newsdetail",newsItem);
		
		adapter.context.startActivity(intent);

}

}

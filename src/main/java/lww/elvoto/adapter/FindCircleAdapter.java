/*
 * Binds a list of FindCircleData items to item_findcircle rows. Each row shows two images, a
 * title, a description, a member count, an authority icon, a verified mark and a join button. Each
 * row's views are kept in a FindCircleViewHolder stored as the row's tag and reused when the row
 * is recycled. The title text and the join button carry the row's data item as their tag for the
 * listeners given to the constructor, and the item listener is set on the whole row. setCircles
 * swaps in a new list and asks the list to redraw.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.FindCircleData;
import app.elvoto.utils.ImageLoader;

public class FindCircleAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private ListView listView;
	private View.OnClickListener joinListener;
	private View.OnClickListener itemListener;
	/**
	 * Raw list of FindCircleData. It may be null, which getCount treats as empty, but getCircle
	 * and getView assume a valid position.
	 */
	private ArrayList circles;
	/**
	 * Width of each circle image: a third of the smaller screen side after three margins. With
	 * 1080 px and a 10 px margin, that is (1080 - 30) / 3 = 350 px, and getView sets the height to
	 * half of that, 175 px.
	 */
	private int itemWidth;
	
	public FindCircleAdapter(Context context,ListView listView,ArrayList circles,View.OnClickListener joinListener,View.OnClickListener itemListener) {
		this.circles=circles;
		this.context=context;
		this.listView=listView;
		this.joinListener=joinListener;
		this.itemListener=itemListener;
		this.inflater= LayoutInflater.from(context);
		itemWidth=(App.getMinScreenSize()-context.getResources().getDimensionPixelSize(R.dimen.image_item_margin)*3)/3;
	}
	
	public FindCircleData getCircle(int position){
		return (FindCircleData) circles.get(position);
	}
	
	/**
	 * Replaces the list reference without copying it, then asks the list to redraw.
	 */
	public void setCircles(ArrayList circles){
		this.circles=circles;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return circles == null?0:circles.size();
	}

	@Override
	public Object getItem(int position) {
		return getCircle(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindCircleViewHolder holder=null;
		// Only a new row is inflated and sized; a recycled row keeps its holder and the image size
		// set on its first bind.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.item_findcircle, null);
			holder=new FindCircleViewHolder(this);
			holder.headImage=(ImageView) convertView.findViewById(R.id.head_image);
			holder.circleImage=(ImageView) convertView.findViewById(R.id.circle_image);
			holder.titleText=(TextView) convertView.findViewById(R.id.circle_title);
			holder.descText=(TextView) convertView.findViewById(R.id.circle_desc);
			holder.joinText=(TextView) convertView.findViewById(R.id.tv_join);
			holder.authImage=(ImageView) convertView.findViewById(R.id.circle_image_auth);//加V标识
			holder.numText=(TextView) convertView.findViewById(R.id.circle_num);
			holder.authorityText=(TextView) convertView.findViewById(R.id.circle_authority);
			FrameLayout.LayoutParams lp=(android.widget.FrameLayout.LayoutParams) holder.circleImage.getLayoutParams();
			lp.width=itemWidth;
			lp.height=lp.width/2;
			holder.circleImage.setLayoutParams(lp);
			convertView.setTag(holder);
		}else {
			holder=(FindCircleViewHolder)convertView.getTag();
		}
		// The data list is read again for every field, so it must not change size while the list
		// is drawing. FindCircleData's fields hold other values than their names say; see its
		// constructor.
		String circleImageUrl=((FindCircleData)circles.get(position)).circleDesc;
		String headImageUrl=((FindCircleData)circles.get(position)).createTime;
		if(circleImageUrl.startsWith("http")){
			String prefix=circleImageUrl.substring(0,circleImageUrl.lastIndexOf("/")+1);
			String postfix=circleImageUrl.substring((circleImageUrl.lastIndexOf("/")+1));
			circleImageUrl=prefix+"mid_"+postfix;
		}
		if(headImageUrl.startsWith("http")){
			String prefix=headImageUrl.substring(0,headImageUrl.lastIndexOf("/")+1);
			String postfix=headImageUrl.substring((headImageUrl.lastIndexOf("/")+1));
			headImageUrl=prefix+"mid_"+postfix;
		}
		// A status of 1 shows the verified mark and any other value hides it, which also resets
		// recycled rows.
		if(((FindCircleData)circles.get(position)).status==1){
			holder.authImage.setVisibility(View.VISIBLE);
		} else {
			holder.authImage.setVisibility(View.GONE);
		}
		if (holder!=null) {
			holder.titleText.setText(((FindCircleData)circles.get(position)).circleLogo);
			holder.descText.setText(((FindCircleData)circles.get(position)).circleId);
			// A circleName of "1574" hides the member count; any other value shows maxMembers
			// through the cir_num format.
			if (((FindCircleData)circles.get(position)).circleName.equals("1574")) {
				holder.numText.setVisibility(View.INVISIBLE);
			} else {
				holder.numText.setVisibility(View.VISIBLE);
				holder.numText.setText(String.format(context.getResources().getString(R.string.cir_num), ((FindCircleData)circles.get(position)).maxMembers));
			}
			// memberCount picks the authority icon: 1 gives the public icon, 4 gives the private
			// one, and any other value gives the third.
			int circleAuth = ((FindCircleData)circles.get(position)).memberCount;
			if (circleAuth== 1) {
				holder.authorityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_public_logo, 0, 0, 0);
			} else if (circleAuth== 4) {
				holder.authorityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_private_logo, 0, 0, 0);
			} else {
				holder.authorityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_conform_logo, 0, 0, 0);
			}
			
			if (itemListener!=null) {
				convertView.setOnClickListener(itemListener);
			}
			holder.titleText.setTag(circles.get(position));
			// An ownerId of 1 shows a disabled joined button, and any other value shows an enabled
			// join button. Both branches set the text, background and enabled state because rows
			// are recycled.
			if (((FindCircleData)circles.get(position)).ownerId==1) {
				holder.joinText.setText("已加入");
				holder.joinText.setBackgroundResource(R.drawable.small_bt_s);
				holder.joinText.setEnabled(false);
			} else {
				holder.joinText.setText("加入");
				holder.joinText.setBackgroundResource(R.drawable.blue_s);
				holder.joinText.setEnabled(true);
			}
			holder.joinText.setTag(circles.get(position));
			holder.joinText.setOnClickListener(joinListener);
			
			// Each image keeps its last bound URL in its tag. When a recycled row is rebound to
			// another URL, the placeholder is set first so the earlier picture does not stay
			// visible while the new one loads.
			if ((String)holder.headImage.getTag()!=null&&!((String)holder.headImage.getTag()).equals(headImageUrl)) {
				holder.headImage.setImageResource(R.drawable.user60_60);
			}
			if ((String)holder.circleImage.getTag()!=null&&!((String)holder.circleImage.getTag()).equals(circleImageUrl)) {
				holder.circleImage.setImageResource(R.drawable.default_circle_logo);
			}
			
			holder.headImage.setTag(headImageUrl);
			holder.circleImage.setTag(circleImageUrl);
			ImageLoader.getInstance().displayImage(headImageUrl, holder.headImage, R.drawable.user60_60,null);
			ImageLoader.getInstance().displayImage(circleImageUrl, holder.circleImage, R.drawable.default_circle_logo,null);
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

}

/*
 * Binds received join requests (Cir_RQmsg) to rows with a circle logo, circle name and request
 * description, plus agree and refuse buttons. Both button listeners are shared by every row. The
 * description view holds the row's Cir_RQmsg as tag, and the two buttons are found through that
 * view's parent on each bind. The logo width is computed once in the constructor and applied when
 * a row is inflated.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.Cir_RQmsg;
import lww.elvoto.view.MAXListview;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ImageLoader;

/**
 * 收到的加圈申请适配器
 * 
 */
public class ReceiveCircleAdapter extends BaseAdapter {
	
	private Context				context;
	private ArrayList			items;
	private LayoutInflater		inflater;
	private OnClickListener		agreeClickListener;
	private MAXListview			listView;
	private OnClickListener		refuseClickListener;
	private String				highlightText;
	/**
	 * Logo width in pixels: a third of what is left after three image_item_margin gaps. For
	 * example, 1080 with a 10 px margin gives (1080 − 30) / 3 = 350.
	 */
	private int					itemImageWidth;
	
	public ReceiveCircleAdapter(Context con, MAXListview list, ArrayList itemList,
			OnClickListener agreeClickListener, OnClickListener refuse) {
		items = itemList;
		this.context = con;
		this.listView = list;
		this.agreeClickListener = agreeClickListener;
		this.refuseClickListener = refuse;
		inflater = LayoutInflater.from(con);
		int screenSize = App.getMinScreenSize();
		itemImageWidth = (screenSize - context.getResources()
				.getDimensionPixelSize(R.dimen.image_item_margin) * 3) / 3;
	}
	
	public int getCount() {
		return items == null ? 0 :items.size();
	}
	
	public Object getItem(int id) {
		return null;
	}
	
	public long getItemId(int id) {
		return 0;
	}
	
	public View getView(int position, View contertView, ViewGroup parent) {

		ReceiveCircleViewHolder itemHolder = null;

		if (contertView == null) {
			contertView = inflater.inflate(R.layout.receive_cir_item, null);
			itemHolder = new ReceiveCircleViewHolder(ReceiveCircleAdapter.this);
			itemHolder.circleImage = (ImageView) contertView
					.findViewById(R.id.circle_image);
			itemHolder.titleText = (TextView) contertView
					.findViewById(R.id.circle_title);
			itemHolder.contentText = (TextView) contertView
					.findViewById(R.id.content);
			
			// The height is half the width, so a logo 350 px wide is 175 px tall. The cast
			// requires the logo's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) itemHolder.circleImage
					.getLayoutParams();
			temp.width = itemImageWidth;
			temp.height = temp.width / 2;
			itemHolder.circleImage.setLayoutParams(temp);
			
			contertView.setTag(itemHolder);
		} else
			itemHolder = (ReceiveCircleViewHolder) contertView.getTag();
		
		String logoUrl = ((Cir_RQmsg) items.get(position)).imageUrl;
		// imageUrl must not be null here, or contains throws. For example, ".../c/x.png" becomes
		// ".../c/mid_x.png", and a URL already containing "mid_" is kept.
		if (!logoUrl.contains("mid_"))
			logoUrl = logoUrl.substring(0, logoUrl.lastIndexOf("/") + 1)
					+ "mid_"
					+ logoUrl.substring(logoUrl.lastIndexOf("/") + 1);
		
		ImageLoader.getInstance().displayImage(logoUrl,
				itemHolder.circleImage, R.drawable.default_circle_logo, null);
		itemHolder.titleText.setText(((Cir_RQmsg) items.get(position)).circleName);
		// Highlighting is attempted only when the search text is no longer than the displayed
		// name.
		if (highlightText != null
				&& highlightText.length() <= itemHolder.titleText.getText()
						.toString().length())
			CommonUtils.highlightText(context, itemHolder.titleText,
					highlightText, Color.RED, 15, 0, false, null);
		itemHolder.contentText
				.setText(((Cir_RQmsg) items.get(position)).description);
		// The request object travels as the description's tag. The agree and refuse buttons are
		// its siblings and are looked up again on every bind, so a recycled row gets the listeners
		// as well.
		itemHolder.contentText
		.setTag(((Cir_RQmsg) items.get(position)));
		((View) itemHolder.contentText.getParent()).findViewById(R.id.agree)
				.setOnClickListener(agreeClickListener);
		((View) itemHolder.contentText.getParent()).findViewById(R.id.refuse)
				.setOnClickListener(refuseClickListener);
		return contertView;
	}
	

	
}

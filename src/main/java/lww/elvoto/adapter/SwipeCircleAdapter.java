/*
 * Binds CirGroupItem entries into swipeable circle rows: a logo sized to a third of the narrower
 * screen side, the name, a permission icon, the member count and a status label. getItem and
 * getItemId return constants, so listeners find the entry through the title view's tag. The status
 * label is reached through the title's parent view, and its text, color, background and tag are
 * set on every bind. Only in edit mode 1 is the remove button wired.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.CirGroupItem;
import app.elvoto.utils.ImageLoader;

@SuppressWarnings({ "deprecation", "rawtypes" })
public class SwipeCircleAdapter extends BaseAdapter {

	private Context context;
	private SwipeListView swipeListView;
	private LayoutInflater inflater;
	private ArrayList circles;
	private int editMode, imageSize;
	private View.OnClickListener imageClickListener, removeClickListener;

	public SwipeCircleAdapter(Context context, SwipeListView swipeListView,
                              ArrayList circles,
                              View.OnClickListener imageClickListener,
                              View.OnClickListener removeClickListener, int editMode) {
		super();
		this.circles = circles;
		this.context = context;
		this.swipeListView = swipeListView;
		this.imageClickListener = imageClickListener;
		this.removeClickListener = removeClickListener;
		this.inflater = LayoutInflater.from(context);
		this.editMode = editMode;
		// Fits three logos across the width as (min screen side - 3 * image_item_margin) / 3, e.g.
		// (720 - 36) / 3 = 228 px; the logo height is half that.
		this.imageSize = (App.getMinScreenSize() - (int) 3 * context
				.getResources().getDimensionPixelSize(R.dimen.image_item_margin)) / 3;
	}

	@Override
	public int getCount() {
		if (this.circles == null)
			return 0;
		return this.circles.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; the bound CirGroupItem is on titleText's tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cirgroupitem, null);
			holder = new CircleHolder(this);
			holder.image = (ImageView) convertView.findViewById(R.id.circle_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.circle_title);
			holder.permissionText = (TextView) convertView
					.findViewById(R.id.circle_permission);
			holder.numText = (TextView) convertView.findViewById(R.id.circle_num);
			holder.removeButton = (Button) convertView.findViewById(R.id.remove);
			RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) holder.image
					.getLayoutParams();
			Params.width = this.imageSize;
			Params.height = Params.width / 2;
			holder.image.setLayoutParams(Params);
			convertView.setTag(holder);
		} else {
			holder = (CircleHolder) convertView.getTag();
		}
		CirGroupItem cgItem = (CirGroupItem) circles.get(position);
		// use the medium-size variant of the logo image
		String string = cgItem.logoUrl;
		// Inserts "mid_" after the last slash unless it already appears anywhere, e.g.
		// "img/logo.png" becomes "img/mid_logo.png"; with no slash the prefix goes at the start.
		// logoUrl must be non-null.
		if (!string.contains("mid_")) {
			String temp = string.substring(0, string.lastIndexOf("/") + 1);
			String fileName = string.substring(string.lastIndexOf("/") + 1);
			string = new StringBuilder(temp).append("mid_").append(fileName).toString();
		}

		ImageLoader.getInstance().displayImage(string, holder.image,
				R.drawable.default_circle_logo, null);
		holder.titleText.setText(cgItem.name);
		// Permission 1 gets the public icon, 4 the private one, and any other value the confirm
		// icon, all as left drawables.
		if (cgItem.permission == 1) {
			holder.permissionText
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.authority_public_logo, 0, 0, 0);
		} else if (cgItem.permission == 4) {
			holder.permissionText
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.authority_private_logo, 0, 0, 0);
		} else {
			holder.permissionText
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.authority_conform_logo, 0, 0, 0);
		}
		// Member count in parentheses, e.g. "(12)".
		holder.numText.setText("(" + cgItem.memberCount + ")");
		holder.titleText.setTag(cgItem);
		// Only edit mode 1 wires the remove button and clears do_circle's drawables; do_circle
		// must be a sibling of titleText in the same parent.
		if (editMode == 1) {
			holder.removeButton.setOnClickListener(removeClickListener);
			((TextView) ((View) holder.titleText.getParent()).findViewById(R.id.do_circle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		((TextView) ((View) holder.titleText.getParent()).findViewById(R.id.do_circle)).setBackgroundColor(context.getResources().getColor(R.color.transparent));
		// Status 2 shows the waiting-confirmation text; anything else clears it, so reused rows
		// drop old text.
		if (cgItem.status == 2) {
			((TextView) ((View) holder.titleText.getParent()).findViewById(R.id.do_circle)).setText(context.getResources().getString(R.string.waiting_cinfirm));
		} else {
			((TextView) ((View) holder.titleText.getParent()).findViewById(R.id.do_circle)).setText("");
		}
		((TextView) ((View) holder.titleText.getParent()).findViewById(R.id.do_circle)).setTextColor(context.getResources().getColor(R.color.blue));
		((TextView) ((View) holder.titleText.getParent()).findViewById(R.id.do_circle)).setTag(Integer.valueOf(1));
		holder.image.setOnClickListener(imageClickListener);

		return convertView;
	}
}

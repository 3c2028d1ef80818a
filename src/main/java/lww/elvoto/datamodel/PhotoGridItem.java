/*
 * Grid cell view that shows one photo with a selection icon and implements Checkable. Each cell
 * inflates its layout into itself, sizes the photo as a square, and swaps the icon whenever the
 * checked state changes.
 */
package lww.elvoto.datamodel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import lww.qqschool.R;
import lww.elvoto.App.App;

public class PhotoGridItem extends RelativeLayout implements Checkable {

	private Context context;
	private ImageView photoImage;
	private ImageView selectIcon;
	private boolean checked;

	public PhotoGridItem(Context context) {
		// Delegates with null attributes and style 0, so only the code path sets this view up.
		this(context, null, 0);
	}

	public PhotoGridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		LayoutInflater.from(this.context).inflate(
				R.layout.photoalbum_gridview_item, this);

		photoImage = (ImageView) findViewById(R.id.photo_img_view);
		// The cast requires the photo view's parent in the layout to be a FrameLayout; a different
		// parent would throw ClassCastException here.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoImage
				.getLayoutParams();
		// Splits the screen width, minus eight item spaces, into three columns: with 1080 px and a
		// 10 px space, (1080 - 80) / 3 = 333 px. App.screenWidth is read once, here.
		layoutParams.width = (App.screenWidth - getResources().getDimensionPixelSize(
				R.dimen.gridview_itemSpace) * 8) / 3;
		layoutParams.height = layoutParams.width;
		photoImage.setLayoutParams(layoutParams);

		selectIcon = (ImageView) findViewById(R.id.photo_select);
	}

	public ImageView getImageView() {
		return photoImage;
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Changes the icon as well as the flag, so toggle and list choice modes both update what
		// the user sees.
		selectIcon.setImageDrawable(checked ? 
				this.getResources().getDrawable(R.drawable.cb_on) : this.getResources().getDrawable(R.drawable.cb_normal));
	}
	
	public void setImgResID(int id) {
		// Ignores the call when the photo view was not found.
		if (photoImage != null)
			photoImage.setBackgroundResource(id);
	}

	@Override
	public void toggle() {
		this.setChecked(!checked);
	}

}

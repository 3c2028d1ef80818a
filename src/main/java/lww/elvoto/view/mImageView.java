/*
 * ImageView variant that holds an integer tag and a second click listener. That listener fires
 * only through performClick2, apart from the normal click path. Drawing failures are caught so
 * that a bad draw does not crash onDraw.
 */
package lww.elvoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class mImageView extends ImageView {
	private int idTag;

	View.OnClickListener clickListener;

	public mImageView(Context context) {
		super(context);
	}

	public mImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public mImageView(Context context, int imageWidth,
						int imageHeight) {
		super(context);
	}
	
	public void performClick2() {
		if(clickListener != null)
			clickListener.onClick(this);
	}

	public int getIdTag() {
		return idTag;
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		// Any exception from drawing is printed and that frame's image is skipped instead of being
		// rethrown.
		try{
			super.onDraw(canvas);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public void setIdTag(int idTag) {
		this.idTag = idTag;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener){
		super.setOnClickListener(listener);
	}

	public void setOnClickListener2(View.OnClickListener listener){
		clickListener = listener;
	}
}

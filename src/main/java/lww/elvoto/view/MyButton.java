/*
 * A Button that keeps a second click listener apart from the normal one; that listener runs only
 * when invokeClickListener is called, never from a tap.
 */
package lww.elvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MyButton extends Button {

	/**
	 * Set only through setOnClickListener2 and never registered with the base view; while it is
	 * null, invokeClickListener does nothing.
	 */
	OnClickListener callClickListener;

	public MyButton(Context context) {
		this(context, null);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void invokeClickListener() {
		if (callClickListener != null)
			callClickListener.onClick(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	public void setOnClickListener2(OnClickListener l) {
		callClickListener = l;
	}
}
